/*
 * Asks for a table number for the restaurant passed in the launching intent and routes the user to
 * the next step. For restaurants with pay-now mobile ordering, TKMenuParamLoader takes over and a
 * take-out path with no table is also offered; all other restaurants open BillSelectionScreen with
 * the table number. The screen listens to the error popup it hands to the loader and closes it on
 * either button. A touch outside a focused text field hides the keyboard.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8EditText;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.sollario.shad.app8mockup2.Util.TKMenuParamLoader;

public class TableEntryScreen extends BaseActivity implements SimplePopup.PopupListener {

    private SpinnerController mSpinner = null;
    private Restaurant mCurrRestaurant = null;
    /**
     * Kept so the anonymous click listener can build an Intent from the activity, since this
     * inside the listener is the listener itself.
     */
    private Activity mCurrentActivity = null;
    private App8EditText mTableET = null;
    private Button mEnterBtn = null;
    private TKMenuParamLoader mTKLoader = null;
    private SimplePopup mErrPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_table_entry_screen);

        mSpinner = new SpinnerController((ProgressBar)findViewById(R.id.progressBar), getWindow());

        Bundle extras = getIntent().getExtras();
        // The key is "Restaurant" here, but the extra passed on to BillSelectionScreen uses
        // "restaurant".
        mCurrRestaurant = extras.getParcelable("Restaurant");

        mCurrentActivity = this;

        mTKLoader = new TKMenuParamLoader(this);
        mErrPopup = new SimplePopup(this, this);

        LinearLayout TKLayout = (LinearLayout)findViewById(R.id.takeOutLayout);
        // The take-out row shows only when both checks hold, the same test the enter button uses
        // to pick its path.
        if (mCurrRestaurant.isMobileOrdering() && mCurrRestaurant.getOrderingType() == Restaurant.ordering_type.MOBILE_ORDERING_PAY_NOW){
            TKLayout.setVisibility(View.VISIBLE);
        } else {
            TKLayout.setVisibility(View.GONE);
        }


        mTableET = (App8EditText)findViewById(R.id.tableEntryET);

        mEnterBtn = (Button)findViewById(R.id.tableNumBtn);

        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text does nothing; the watcher below also keeps the button disabled in
                // that case.
                if (!mTableET.getText().toString().equals("")) {

                    if (mCurrRestaurant.isMobileOrdering() && mCurrRestaurant.getOrderingType() == Restaurant.ordering_type.MOBILE_ORDERING_PAY_NOW) {

                        // Table path for pay-now mobile ordering; the fourth argument is false
                        // here and true for the take-out button, which passes an empty table
                        // number.
                        mTKLoader.goToTKMenu(mTableET.getText().toString(),
                            mCurrRestaurant,
                            getDataModel(),
                            false, mSpinner,
                            mErrPopup);
                    } else {
                        Intent intent = new Intent(mCurrentActivity, BillSelectionScreen.class);
                        intent.putExtra("restaurant", mCurrRestaurant);
                        intent.putExtra("restID", mCurrRestaurant.getID());
                        intent.putExtra("tableNum", mTableET.getText().toString());

                        // Stops the spinner before leaving, then finishes this screen so back does
                        // not return to it.
                        mSpinner.stopAnimating();
                        startAppActivity(intent, SCREEN_ID.BASE_SCREEN);
                        finishActivity();
                    }
                }

            }
        });

        View tapView = ((View)findViewById(R.id.tapView));

        tapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on this view closes the screen without choosing anything.
                finishActivity();
            }
        });

        mTableET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTableET.getText().toString().equals("")){
                    mEnterBtn.setEnabled(false);
                }else{
                    mEnterBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the watcher runs only when the text changes, not for the empty
        // starting text.
        mEnterBtn.setEnabled(false);



        Button takeOutBtn = (Button)findViewById(R.id.takeoutBtn);
        takeOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTKLoader.goToTKMenu("",
                        mCurrRestaurant,
                        getDataModel(),
                        true, mSpinner,
                        mErrPopup);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed(){
        View v = getCurrentFocus();

        // Drops focus from the table field before the default back handling runs.
        if (v instanceof App8EditText){
            v.clearFocus();
        }

        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Capture touch events anywhere and dismiss any keyboards that might be visible onscreen
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // find out which view currently has focus; if it is a subclass of EditText and the touch is outside it, drop the focus
            if (mAutoHandleKeyboard) {
                // mAutoHandleKeyboard gates this check; a focused text field must exist and the
                // touch must fall outside its on-screen bounds.
                View f = getCurrentFocus();
                if (f instanceof EditText) {
                    final Rect dropRect = new Rect();
                    f.getGlobalVisibleRect(dropRect);
                    if (!dropRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        f.clearFocus();
                        // hide the keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(f.getWindowToken(), 0);

                        // Returning true consumes the touch, so a tap that only dismisses the
                        // keyboard does not also reach the view under it.
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPopupFirstButtonPressed(String ID) {
        // Either popup button closes the error popup; the popup ID is not checked.
        mErrPopup.dismissPopup();
    }

    @Override
    public void onPopupSecondButtonPressed(String ID) {
        mErrPopup.dismissPopup();
    }

    @Override
    public void onPopupCancelled(String ID) {

    }

    @Override
    public void onPopupDismissed(String ID) {

    }

    @Override
    public void onPopupShown(String ID) {

    }
}
