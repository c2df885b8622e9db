/*
 * Shows a bottom-anchored tip picker dialog and hands the chosen tip back to its caller. Preset
 * buttons and the OK button (with a typed custom value) each build a UserTip and pass it to
 * onUpdateTip. That method either sends the tip through a ResultReceiver from the intent or stores
 * it in the data model, then starts the slide-out close. The two toggle buttons switch between
 * percentage and amount entry, which changes the visible preset row, the field label and what the
 * field accepts. Closing always goes through finishActivity, which blocks touches, plays the
 * slide-out animation and only finishes when it ends.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Analytics.TipViewAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.App8ToggleButtonGroupController;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Data.UserTip.TIP_TYPE;
import com.sollario.shad.app8mockup2.Listener.ToggleGroupListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.TipActivityTextWatcher;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TipViewActivity extends BaseActivity implements ToggleGroupListener
{

	/**
	 * Holds this activity so the animation listener can reach the private onAnimationEnd.
	 */
	TipViewActivity mCurrActivity = null;
	
	/**
	 * Reset to -1 on stop and on an empty OK press; setPassbackValues adds the tip-update flag
	 * only when it differs from -1.
	 */
	private Double mOverrideTipValue = -1.0;
	private EditText mTipEditText = null;
	Button 		mButtonTip15 = null;
	Button 		mButtonTip20 = null;
	Button 		mButtonTip25 = null;
	Button 		mButtonTip2 = null;
	Button 		mButtonTip4 = null;
	Button 		mButtonTip6 = null;
	Button 		okBtn = null;
	ToggleButton mPercentageButton = null;
	ToggleButton mAmountButton = null;
	
	TextView mCustomTextTag = null;
	
	LinearLayout mPercentageLayout = null;
	LinearLayout mAmountLayout = null;
	
	LinearLayout mParentLayout = null;
	
	TipActivityTextWatcher mTextWatcher = null;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	 {		
		 // Must run before super.onCreate and setContentView, because Android rejects window
		 // feature requests once content is set.
		 getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_tip_view);
	     
	     mCurrActivity = this;

	     mButtonTip15 = (Button)findViewById(R.id.tip_15_button);
	     mButtonTip20 = (Button)findViewById(R.id.tip_20_button);
	     mButtonTip25 = (Button)findViewById(R.id.tip_25_button);
	     mButtonTip2 = (Button)findViewById(R.id.tip_2_button);
	     mButtonTip4 = (Button)findViewById(R.id.tip_4_button);
	     mButtonTip6 = (Button)findViewById(R.id.tip_8_button);
	     okBtn   = (Button)findViewById(R.id.tip_ok_button);
	     mTipEditText = (EditText)findViewById(R.id.tip_edit_text);
	     mAmountButton = (ToggleButton)findViewById(R.id.amount_toggle_button);

	     mPercentageButton = (ToggleButton)findViewById(R.id.percentage_toggle_button);
	   
	     // The group controller is given both toggles, and this activity as listener, so that
	     // selecting one reports through onToggleSelected.
	     ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
	     toggleButtons.add(mAmountButton);
	     toggleButtons.add(mPercentageButton);
	     
	     mPercentageLayout = (LinearLayout)findViewById(R.id.percentage_layout);
	     mAmountLayout = (LinearLayout)findViewById(R.id.amount_layout);
	     mParentLayout = (LinearLayout)findViewById(R.id.mainLayout);
	     
	     //Add callbacks for group switching
	     new App8ToggleButtonGroupController(toggleButtons, this);
	     
         // Logs a start-editing event when the custom field gains focus; on losing focus it logs
         // stop-editing and also the field's current text as the changed tip amount.
         mTipEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus) {
                	 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                 TipViewAnalyticsBundleCreator.makeStartEditingFieldAnalyticsBundle(getWindow().getContext(),
                                		 App8FirebaseAnalytics.getViewID(getResources(), v)));
                 } else {
                	 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                 TipViewAnalyticsBundleCreator.makeStopEditingFieldAnalyticsBundle(getWindow().getContext(),
                                		 App8FirebaseAnalytics.getViewID(getResources(), v)));

                	 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                 TipViewAnalyticsBundleCreator.makeTipAmountChangedAnalyticsBundle(getWindow().getContext(),
                                		 App8FirebaseAnalytics.getViewID(getResources(), mTipEditText),
                                         mTipEditText.getText().toString()));
                 }
             }
         });

	     
	     mButtonTip15.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo15AnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip15)));

				 // Percentages are stored as fractions, so 15% becomes 0.15.
				 onUpdateTip(new UserTip(0.15, TIP_TYPE.PERCENTAGE));
			 }
		 });
	     
	     mButtonTip20.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo20AnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip20)));
				 onUpdateTip(new UserTip(0.20, TIP_TYPE.PERCENTAGE));
			 }
		 });
	     
	     mButtonTip25.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo25AnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip25)));

				 onUpdateTip(new UserTip(0.25, TIP_TYPE.PERCENTAGE));
			 }
		 });
	     
	     
	     mButtonTip2.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTip2DollarsAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip2)));

				 // Fixed-amount presets carry the dollar value directly with the AMOUNT type.
				 onUpdateTip(new UserTip(2.0, TIP_TYPE.AMOUNT));
			 }
		 });
	     
	     mButtonTip4.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTip4DollarsAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip4)));

				 onUpdateTip(new UserTip(4.0, TIP_TYPE.AMOUNT));
			 }
		 });
	     
	     mButtonTip6.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeActiveTabTip8DollarsAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mButtonTip6)));

				 onUpdateTip(new UserTip(6.0, TIP_TYPE.AMOUNT));
			 }
		 });
	     
	     okBtn.setOnClickListener(new OnClickListener()
		 {
			 @Override
			 public void onClick(View arg0) 
			 {
				 App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        TipViewAnalyticsBundleCreator.makeOkButtonPressedAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(okBtn)));

				 // Only input that is not empty and holds at least one digit is used; anything
				 // else closes the dialog without sending a tip.
				 if (!mTipEditText.getText().toString().equals("") && mTipEditText.getText()
						 .toString().matches(".*\\d+.*")) {

					// The checked toggle decides how the typed number is read. For example "18" in
					// percentage mode becomes 0.18 PERCENTAGE, while "3.5" in amount mode becomes
					// 3.5 AMOUNT. If neither toggle is checked, the dialog just closes.
					if (mPercentageButton.isChecked()) {
						onUpdateTip(new UserTip(Double.valueOf(mTipEditText
								.getText().toString()) * .01, TIP_TYPE.PERCENTAGE));

					} else if (mAmountButton.isChecked()) {

						 onUpdateTip(new UserTip(Double.valueOf(mTipEditText.getText()
								   .toString()), TIP_TYPE.AMOUNT));
						
					} else {
						finishActivity();
					}
				 } else {
					 
					 mOverrideTipValue = -1d;
					 finishActivity();
					 
				 }
			 }
		 });
	     
	     // Not-touch-modal lets touches outside this window go to the windows behind it instead of
	     // being caught here.
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	    		 			  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);	    
	     // Must be looked up before the onToggleSelected call below, which writes the field label
	     // into it.
	     mCustomTextTag = (TextView)findViewById(R.id.custom_text_tag);
	     
	     // Percentage mode is the starting state: the toggle is checked and its layout and input
	     // rules are applied.
	     mPercentageButton.setChecked(true);
	     onToggleSelected(mPercentageButton);

	     getWindow().setGravity(Gravity.BOTTOM);
	     
	     // Disables the system transition, since the dialog runs its own slide animations.
	     overridePendingTransition(0, 0);
	     
		 mTextWatcher = new TipActivityTextWatcher(mTipEditText);
		 
	 }
	 
	 /**
	  * A null tip is ignored and leaves the dialog open. Otherwise the tip is delivered and the
	  * dialog always closes. With a "Receiver" extra the caller gets it as result code 1 under the
	  * "UserTip" key; without one, it is written straight into the shared data model.
	  */
	 public void onUpdateTip(UserTip tip)
	 {
		 if(tip == null)
			 return;
		 
	    if(getIntent().hasExtra("Receiver"))
	    {
	    	Bundle bundle = new Bundle();
	    		   bundle.putParcelable("UserTip", tip);
	    	((ResultReceiver)getIntent().getParcelableExtra("Receiver")).send(1, bundle);
	    }
	    else
	    {
	 	   getDataModel().setUserTip(tip);
	    }

	    finishActivity();
	 }
	 
	 /**
	  * Replaces the immediate finish with an animated one. The real finish is deferred to the
	  * animation's end callback.
	  */
	 @Override
	public void finishActivity()
	 {
		 
		 Animation animation = AnimationUtils.loadAnimation(getWindow().getContext(), R.anim.dialog_slide_out_anim);
		 
		 animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mCurrActivity.onAnimationEnd();
			}
		});

		 // Drops queued input and makes the window untouchable, so taps during the slide-out
		 // cannot trigger a second tip or close.
		 getWindow().getDecorView().cancelPendingInputEvents();
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
	    		  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	     mParentLayout.startAnimation(animation);	     

	 }
	 
	 /**
	  * Runs when the slide-out ends. It performs the base class finish and suppresses the system
	  * exit transition.
	  */
	 private void onAnimationEnd()
	 {
		 super.finishActivity();
		 overridePendingTransition(0, 0);
	 }
	 
	 /**
	  * A touch outside the dialog layout's hit rectangle closes the dialog and is consumed;
	  * touches inside are left unhandled.
	  */
	 @Override
	public boolean onTouchEvent(MotionEvent event)
	{ 
		Rect dialogBounds = new Rect();
		mParentLayout.getHitRect(dialogBounds);
		
		if (!dialogBounds.contains((int)event.getX(), (int)event.getY())) 
		{
			finishActivity();
			 return true;
		}
		
	    return false;
	} 
	 
	 /**
	  * Clears the untouchable flag that an earlier finishActivity may have set, so a restarted
	  * dialog accepts input again, then plays the slide-in.
	  */
	 @Override
	          protected void onStart() 
	 {           super.onStart();
		         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE); 
	     
	     Animation animation = AnimationUtils.loadAnimation(getWindow().getContext(), R.anim.dialog_slide_in_anim);    
	     mParentLayout.startAnimation(animation);
	 }
	 
	 /**
	  * Resets the override marker and clears the typed value, so the field comes back empty after
	  * the dialog is stopped.
	  */
	 @Override
	public void onStop()
	{
		super.onStop();
		
		mOverrideTipValue = -1d;
		mTipEditText.setText("");
	}

	@Override
	public void setPassbackValues()
	{
		if(mOverrideTipValue != -1.0)
		{
			getIntent().putExtra(getString(R.string.app8_tip_update_key), true);
		}
		
		setResult(RESULT_OK,getIntent());
	}

	@Override
	public SCREEN_ID getScreenID()
	{
		return SCREEN_ID.TIP_VIEW_SCREEN;
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * The mode is chosen by the toggle's on-text: "Amount" selects amount mode and every other
	 * toggle selects percentage mode. Each switch clears the field.
	 */
	@Override
	public void onToggleSelected(ToggleButton button)
	{
		if(button.getTextOn().equals("Amount"))
		{
			mAmountLayout.setVisibility(View.VISIBLE);
			mPercentageLayout.setVisibility(View.GONE);
			
			mCustomTextTag.setText(getString(R.string.tip_custom_amount_field_title_text));
			mTipEditText.setText("");
			
			// Amount mode accepts unsigned decimals and attaches the text watcher. Percentage mode
			// removes the watcher and accepts unsigned whole numbers only, so the watcher is never
			// attached twice across switches.
			mTipEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
			mTipEditText.addTextChangedListener(mTextWatcher);
			
		}
		else
		{
			mAmountLayout.setVisibility(View.GONE);
			mPercentageLayout.setVisibility(View.VISIBLE);
			
			mCustomTextTag.setText(getString(R.string.tip_custom_percentage_field_title_text));
			mTipEditText.setText("");
			mTipEditText.removeTextChangedListener(mTextWatcher);		
			
			mTipEditText.setKeyListener(DigitsKeyListener.getInstance(false, false));

		}
	}

}
