/*
 * Runs a tip picker panel that slides up from the bottom of a window. Preset buttons, or a custom
 * value confirmed with OK, become a UserTip that is passed to the TipUpdateListener, and the panel
 * then slides away. The constructor binds the views and sets up the amount/percentage toggle pair
 * and the analytics logging, then parks the panel off-screen after its first layout. animateIn and
 * animateOut block window touches during a 250 ms slide and show or hide the tap-outside view.
 * They report the result through TipShownListener.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.animation.Animator;
import android.graphics.Rect;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Analytics.TipViewAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.TipUpdateListener;
import com.sollario.shad.app8mockup2.Listener.ToggleGroupListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.TipActivityTextWatcher;

import java.util.ArrayList;

public class TipViewController implements ToggleGroupListener
{
	DataModelHolder mDataModel = null;
	View mParentView = null;
	Window mParentWindow = null;
	TipUpdateListener mListener = null;
	/**
	 * Assigned -1.0 by resetView and by the OK handler when the field holds no digit; the code
	 * here never reads it.
	 */
	private Double mOverrideTipValue = -1.0D;
	private EditText mTipEditText = null;
	Button mButtonTip15 = null;
	Button mButtonTip20 = null;
	Button mButtonTip25 = null;
	Button mButtonTip2 = null;
	Button mButtonTip4 = null;
	Button mButtonTip6 = null;
	Button okBtn = null;
	ToggleButton mAmountButton = null;
	ToggleButton mPercentageButton = null;
	TextView mCustomTextTag = null;
	TipViewController.TipShownListener mViewListener = null;
	LinearLayout mPercentageLayout = null;
	LinearLayout mAmountLayout = null;
	LinearLayout mParentLayout = null;
	View mClickView = null;
	TipActivityTextWatcher mTextWatcher = null;

	public TipViewController(View sourceView, Window parentWindow, DataModelHolder dataModel, TipViewController.TipShownListener listener)
	{
		this.mParentView = sourceView;
		this.mDataModel = dataModel;
		this.mParentWindow = parentWindow;
		this.mClickView = sourceView.findViewById(R.id.clickView);
		this.mButtonTip15 = (Button)sourceView.findViewById(R.id.tip_15_button);
		this.mButtonTip20 = (Button)sourceView.findViewById(R.id.tip_20_button);
		this.mButtonTip25 = (Button)sourceView.findViewById(R.id.tip_25_button);
		this.mButtonTip2 = (Button)sourceView.findViewById(R.id.tip_2_button);
		this.mButtonTip4 = (Button)sourceView.findViewById(R.id.tip_4_button);
		this.mButtonTip6 = (Button)sourceView.findViewById(R.id.tip_8_button);
		this.okBtn = (Button)sourceView.findViewById(R.id.tip_ok_button);
		this.mTipEditText = (EditText)sourceView.findViewById(R.id.tip_edit_text);
		this.mViewListener = listener;
		this.mAmountButton = (ToggleButton)sourceView.findViewById(R.id.amount_toggle_button);
		this.mPercentageButton = (ToggleButton)sourceView.findViewById(R.id.percentage_toggle_button);
		ArrayList<ToggleButton> toggleButtons = new ArrayList<>();
		toggleButtons.add(this.mAmountButton);
		toggleButtons.add(this.mPercentageButton);
		this.mPercentageLayout = ((LinearLayout)sourceView.findViewById(R.id.percentage_layout));
		this.mAmountLayout = ((LinearLayout)sourceView.findViewById(R.id.amount_layout));
		this.mParentLayout = ((LinearLayout)sourceView.findViewById(R.id.mainLayout));
		// This controller is passed in as the group's ToggleGroupListener; the group object itself
		// is not kept in a field.
		new App8ToggleButtonGroupController(toggleButtons, this);
		// Gaining focus logs a start-editing event. Losing it logs a stop-editing event plus the
		// field's current text as a tip-amount change, so the text is recorded once per edit
		// session.
		mTipEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeStartEditingFieldAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewID(mParentView.getResources(), view)));
						}
						else
						{
							App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeStopEditingFieldAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewID(mParentView.getResources(), view)));
							App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeTipAmountChangedAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewID(mParentView.getResources(), mTipEditText), mTipEditText.getText().toString()));
						}

					}
				});
		this.mButtonTip15.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo15AnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip15)));
						// Percentage presets are passed as fractions (0.15 means 15%), the same
						// scale the OK handler produces by multiplying by 0.01.
						TipViewController.this.updateTip(0.15D, UserTip.TIP_TYPE.PERCENTAGE);
						TipViewController.this.animateOut();
					}
				});

		this.mButtonTip20.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo20AnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip20)));
						TipViewController.this.updateTip(0.2D, UserTip.TIP_TYPE.PERCENTAGE);
						TipViewController.this.animateOut();
					}
				});

		this.mButtonTip25.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTipChangedTo25AnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip25)));
						TipViewController.this.updateTip(0.25D, UserTip.TIP_TYPE.PERCENTAGE);
						TipViewController.this.animateOut();
					}
				});

		this.mButtonTip2.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTip2DollarsAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip2)));
						// Amount presets are passed as plain currency values, with no scaling.
						TipViewController.this.updateTip(2D, UserTip.TIP_TYPE.AMOUNT);
						TipViewController.this.animateOut();
					}
				});

		this.mButtonTip4.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTip4DollarsAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip4)));
						TipViewController.this.updateTip(4D, UserTip.TIP_TYPE.AMOUNT);
						TipViewController.this.animateOut();
					}
				});

		this.mButtonTip6.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeActiveTabTip8DollarsAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(mButtonTip6)));
						TipViewController.this.updateTip(6D, UserTip.TIP_TYPE.AMOUNT);
						TipViewController.this.animateOut();
					}
				});

		this.okBtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						App8FirebaseAnalytics.logEvent(mParentView.getContext(), TipViewAnalyticsBundleCreator.makeOkButtonPressedAnalyticsBundle(mParentView.getContext(), App8FirebaseAnalytics.getViewTag(okBtn)));
						// An empty field, or text with no digit at all (for example "."), sends no
						// tip, but the panel still closes below.
						if ((mTipEditText.getText().toString().equals("")) || (!mTipEditText.getText().toString().matches(".*\\d+.*")))
							mOverrideTipValue = -1.0D;
						else if (mPercentageButton.isChecked())
						{
							// the field holds a whole percentage, the tip expects a fraction
							TipViewController.this.updateTip(Double.valueOf(mTipEditText.getText().toString()).doubleValue() * 0.01D, UserTip.TIP_TYPE.PERCENTAGE);
						}
						else if (mAmountButton.isChecked())
						{
							// In amount mode the text is used as is, so "5.5" becomes a 5.5 AMOUNT
							// tip. If neither toggle is checked, nothing is sent.
							TipViewController.this.updateTip(Double.valueOf(mTipEditText.getText().toString()).doubleValue(), UserTip.TIP_TYPE.AMOUNT);
						}

						// Runs in every branch, so OK always closes the panel whether or not a tip
						// was sent.
						TipViewController.this.animateOut();
					}
				});

		// The full-area click view catches taps outside the panel and closes it; it is only made
		// visible once animateIn finishes.
		this.mClickView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						TipViewController.this.animateOut();
					}
				});

		// Must be bound before the onToggleSelected call below, because that call writes this
		// view's text.
		this.mCustomTextTag = ((TextView)sourceView.findViewById(R.id.custom_text_tag));
		// Percentage mode is the default. The direct onToggleSelected call sets the layouts, the
		// field title and the key listener for it. mTextWatcher is still null at this point, and
		// only the amount branch adds it, so the watcher would have to be created first if the
		// default changed.
		this.mPercentageButton.setChecked(true);
		onToggleSelected(this.mPercentageButton);
		this.mTextWatcher = new TipActivityTextWatcher(this.mTipEditText);
		// start hidden below the screen once the layout has been measured
		this.mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					public void onGlobalLayout() {
						// Shifting the panel down by its own measured height puts it fully below
						// its laid-out spot. For a 400 px panel, translationY becomes 400. The
						// listener then removes itself, so later layout passes do not push the
						// panel back down while it is shown.
						mParentLayout.setTranslationY(mParentLayout.getMeasuredHeight());
						mClickView.setVisibility(View.GONE);
						mParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
	}

	public void setListener(TipUpdateListener listener)
	{
		// Until this is called, updateTip drops every tip without notice.
		this.mListener = listener;
	}

	public void animateOut()
	{
		// Drops input events already queued on the window, so a second tap cannot fire a button
		// while the panel is leaving.
		this.mParentWindow.getDecorView().cancelPendingInputEvents();
		// block touches while the animation runs
		this.mParentWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// Slides back to the off-screen offset used at start-up. A cancelled animation still
		// reaches onAnimationEnd, so touches are re-enabled either way.
		this.mParentLayout.animate().translationY(this.mParentLayout.getMeasuredHeight()).setDuration(250L).setListener(new Animator.AnimatorListener()
				{
					public void onAnimationCancel(Animator animation) {
					}

					public void onAnimationEnd(Animator animation)
					{
						mParentWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

						mClickView.setVisibility(View.GONE);
						// Runs only after the slide finishes, so the TipShownListener sees the
						// panel hidden and touchable again.
						mViewListener.onTipViewHidden();
					}

					public void onAnimationRepeat(Animator animation) {
					}

					public void onAnimationStart(Animator animation) {
					}
				});
	}

	public void animateIn()
	{
		this.mParentWindow.getDecorView().cancelPendingInputEvents();
		this.mParentWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// Clears any text from the last visit before the panel slides in.
		this.mTipEditText.setText(""); // reset
		this.mParentLayout.animate().translationY(0.0F).setDuration(250L).setListener(new Animator.AnimatorListener()
				{
					public void onAnimationCancel(Animator animation) {
					}

					public void onAnimationEnd(Animator animation)
					{
						mParentWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						// The tap-outside view turns on only after the slide ends, so a tap during
						// the animation cannot close the panel early.
						mClickView.setVisibility(View.VISIBLE);
						mViewListener.onTipViewShown();
					}

					public void onAnimationRepeat(Animator animation) {
					}

					public void onAnimationStart(Animator animation) {
					}
				});
	}

	private void updateTip(double newTipValue, UserTip.TIP_TYPE updateType)
	{
		// With no TipUpdateListener, nothing is built or sent.
		if (this.mListener == null)
		{
			return;
		}

		if (mDataModel.getActiveSession() != null)
		{
			mDataModel.getActiveSession().getSessionID();
		}

		// Wraps the value and its type in a new UserTip, so a percentage arrives as a fraction and
		// an amount as a plain value.
		this.mListener.onTipUpdated(new UserTip(newTipValue, updateType));
	}

	/**
	 * Any touch outside the panel's hit rectangle closes it and is consumed, while touches inside
	 * return false and pass on. For a panel whose rectangle spans y 800 to 1200, a touch at y 300
	 * triggers animateOut and returns true.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		Rect hitRect = new Rect();
		this.mParentLayout.getHitRect(hitRect);
		if (!hitRect.contains((int)event.getX(), (int)event.getY()))
		{
			animateOut();
			return true;
		}
		return false;
	}

	public void resetView()
	{
		// Puts the field and the stored custom value back to their empty state, the same values
		// the OK handler uses for blank input.
		this.mOverrideTipValue = -1.0D;
		this.mTipEditText.setText("");
	}

	public void onToggleSelected(ToggleButton button)
	{
		// The mode is chosen by comparing the button's on-text with the literal "Amount", so
		// changing that label switches every toggle to the percentage branch.
		if (button.getTextOn().equals("Amount"))
		{
			mAmountLayout.setVisibility(View.VISIBLE);
			mPercentageLayout.setVisibility(View.GONE);
			mCustomTextTag.setText(mParentView.getResources().getString(R.string.tip_custom_amount_field_title_text));
			mTipEditText.setText("");
			// Amount mode accepts digits and a decimal point, no sign, and attaches the text
			// watcher to the field.
			mTipEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
			mTipEditText.addTextChangedListener(mTextWatcher);
		}
		else
		{
			mAmountLayout.setVisibility(View.GONE);
			mPercentageLayout.setVisibility(View.VISIBLE);
			mCustomTextTag.setText(mParentView.getResources().getString(R.string.tip_custom_percentage_field_title_text));
			// Clearing the field keeps a value typed in one mode from being read in the other. For
			// example, "15" typed as a percentage would otherwise be sent as an amount of 15.
			mTipEditText.setText("");
			mTipEditText.removeTextChangedListener(mTextWatcher);
			// Percentage mode accepts whole digits only, with no sign and no decimal point, after
			// the watcher is detached.
			mTipEditText.setKeyListener(DigitsKeyListener.getInstance(false, false));
		}
	}

	/**
	 * Receives slide-end callbacks: onTipViewShown from animateIn and onTipViewHidden from
	 * animateOut, each called once touches are re-enabled.
	 */
	public static abstract interface TipShownListener
	{
		public abstract void onTipViewShown();
		public abstract void onTipViewHidden();
	}
}
