/*
 * Base for the app's screens, tying each one to App8App. On recreation it puts back the data model
 * saved in onSaveInstanceState. Between onStart and onStop it receives push messages, and each
 * start records its screen ID in the model. startAppActivity and startAppActivityWithFlags add the
 * from-screen extra and block touches until the next onResume re-enables them. Going back from the
 * task root resets the model, and tapping outside a focused EditText hides the keyboard.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sollario.shad.app8mockup2.BuildConfig;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Listener.MessageBroadCastListener;
import com.sollario.shad.app8mockup2.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements MessageBroadCastListener
{
    protected App8App mApp = null;
    protected boolean mAutoHandleKeyboard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast relies on App8App being the application class.
        mApp = (App8App)getApplication().getApplicationContext();

        if (savedInstanceState != null)
        {
            // Restore value of members from saved state if available we need to do this first before
            // anything else in the on create
            DataModelHolder savedModel = savedInstanceState.getParcelable("DataModel");
            // The saved copy replaces the app's current holder before any subclass code reads the
            // model.
            if(savedModel != null)
            {
                mApp.restoreDataModel(savedModel);
                savedInstanceState.remove("DataModel");
            }
        }

        // With localization off, the app resources are forced to English for every screen.
        if(!BuildConfig.ENABLE_LOCALIZATION)
        {
            Resources res = getApplicationContext().getResources();
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            // Swaps the default title for the custom action bar layout.
            actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.app8_clear_action_bar_layout);
        }


    }

    /**
     * Passing false stops dispatchTouchEvent from clearing focus and hiding the keyboard.
     */
    public void setAutoHandleKeyboard(boolean flag)
    {
        mAutoHandleKeyboard = flag;
    }


    public DataModelHolder getDataModel()
    {
        // Read through the app every time, so a reset or restored holder is picked up.
        return mApp.getDataHolder();
    }

    /**
     * The whole holder is written under "DataModel", the key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save the data model so it survives recreation
        savedInstanceState.putParcelable("DataModel", getDataModel());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mApp.registerListener(this);
        // Records the current screen each time a screen starts, so the model holds the most
        // recently started one.
        getDataModel().setCurrentScreenID(this.getScreenID());
    }

    @Override
    protected void onResume()
    {
        // Undoes the touch block set by startAppActivity when this screen comes back.
        enableEvents();
        super.onResume();
    }

    //Stop receiving broadcast messages while stopped
    @Override
    protected void onStop()
    {
        super.onStop();
        // This pairs with the registration in onStart.
        mApp.removeListener(this);
    }


    public void disableEvents()
    {
        if (getWindow() != null)
        {
            // With FLAG_NOT_TOUCHABLE set, the window ignores all touches until enableEvents
            // clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void enableEvents()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void startAppActivityWithFlags(Intent newIntent, SCREEN_ID fromScreen, int intentFlags)
    {
        disableEvents();

        newIntent.putExtra(getString(R.string.app8_from_screen_key), fromScreen);
        // setFlags replaces any flags already on the intent.
        newIntent.setFlags(intentFlags);
        startActivity(newIntent);
    }

    //Always use this call to start an activity
    public void startAppActivity(Intent newIntent, SCREEN_ID fromScreen)
    {
        disableEvents();

        newIntent.putExtra(getString(R.string.app8_from_screen_key), fromScreen);
        // Always request code 1, which is the code ActiveTabScreen.onActivityResult checks for.
        startActivityForResult(newIntent, 1);
    }

    public SCREEN_ID getFromScreenID()
    {
        Bundle bundle = getIntent().getExtras();
        return (SCREEN_ID) bundle.get("FROM_SCREEN");
    }

    public void setPassbackValues()
    {

    }

    /**
     * Subclasses can override setPassbackValues to act before the screen finishes.
     */
    public void finishActivity()
    {
        setPassbackValues();

        finish();

    }

    public SCREEN_ID getScreenID()
    {
        return SCREEN_ID.BASE_SCREEN;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Leaving the last screen of the task resets the model to its configuration alone and
        // clears the launched flag.
        if(isTaskRoot())
        {
            mApp.resetDataModel(getDataModel().getConfiguration());
            mApp.setIsLaunched(false);
        }

        setPassbackValues();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mAutoHandleKeyboard)
        {
            View v = getCurrentFocus();
            if (v instanceof EditText)
            {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The raw screen coordinates of the touch are compared with the field's on-screen
                // rectangle. A touch outside it clears focus and hides the keyboard.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is still dispatched, so the touched view gets it as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing by default; subclasses override it to react to push messages.
     */
    @Override
    public void onMessageBroadCasted(RemoteMessage message)
    {

    }

}
