/*
 * Wraps one reusable Dialog that shows a title, an HTML message and up to two buttons, set up from
 * a NotificationSettings each time it is shown, and reports each interaction to a PopupListener
 * along with the current popup id. The constructor builds the dialog once and wires the button,
 * cancel and dismiss callbacks, which read mPopupId and mListener only when the event fires, so
 * later settings retarget them. showPopup and showPassivePopup both go through setupView before
 * show(). The passive variant hides the buttons and posts a three-second runnable that dismisses
 * the dialog if it is still showing, and the dismiss listener cancels that pending runnable.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.BuildConfig;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

import java.util.Locale;

public class SimplePopup {

	Dialog mDialog = null;
	TextView mTitleText = null;
	TextView mMessageText = null;
	Button mPopupFirstButton = null;
	Button mPopupSecondButton = null;
	/**
	 * Id from the settings last passed to setupView; every listener callback reports this value,
	 * and it stays empty until the first show.
	 */
	String mPopupId = "";
	/**
	 * Read at event time by every callback, so registerListener changes where later events go.
	 */
	PopupListener mListener = null;
	Handler mPassiveHandler = null;
	Runnable mPassiveRunnable = null;

	private NotificationSettings mNotificationSettings = null;

	public SimplePopup(Context context, PopupListener listener){

		// With localization off, the default locale and the app resources are forced to English
		// before the layout is inflated, so the popup's strings come from the English resources.
		if (!BuildConfig.ENABLE_LOCALIZATION)
		{
			Resources resources = context.getResources();
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration configuration = new Configuration();
			configuration.locale = locale;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}

		mDialog = new Dialog(context);
		mDialog.setContentView(getLayout());

		mTitleText = (TextView)mDialog.findViewById(R.id.Popup_Title);
		mMessageText = (TextView)mDialog.findViewById(R.id.Popup_Message);

		mPopupFirstButton = (Button)mDialog.findViewById(R.id.Popup_Button1);
		mPopupSecondButton = (Button)mDialog.findViewById(R.id.Popup_Button2);

		// The back key cancels but outside taps do not; showPassivePopup later allows outside taps
		// as well.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mListener = listener;

		mPopupFirstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onPopupFirstButtonPressed(mPopupId);
			}
		});

		mPopupSecondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onPopupSecondButtonPressed(mPopupId);
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onPopupCancelled(mPopupId);
			}
		});

		// Passive popup removal
		mPassiveHandler = new Handler();
		// The isShowing check makes a timer that fires after the popup has already closed do
		// nothing.
		mPassiveRunnable = new Runnable() {
			public void run() {
				if(mDialog.isShowing())
				{
					dismissPopup();
				}
			}
		};

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any close, whether by back key, outside tap, dismissPopup or the timer, removes
				// the pending timer, so an old timer cannot close a popup shown again within three
				// seconds.
				mPassiveHandler.removeCallbacks(mPassiveRunnable);
				mListener.onPopupDismissed(mPopupId);
			}
		});
	}

	public void registerListener(PopupListener listener){
		mListener = listener;
	}

	/**
	 * The cancel rules are set again because the same dialog may have been shown passively before,
	 * which turned on outside-tap cancel.
	 */
	private void showPopup(NotificationSettings notificationSettings){
		setupView(notificationSettings);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		mDialog.show();
		mListener.onPopupShown(mPopupId);
	}

	/**
	 * Swaps in the given listener first, so this popup's callbacks go to it.
	 */
	public void showPopup(NotificationSettings notificationSettings, PopupListener listener){
		registerListener(listener);
		showPopup(notificationSettings);
	}

	public void showPassivePopup(NotificationSettings notificationSettings){

		setupView(notificationSettings);

		// Runs after setupView and overrides the button visibility it chose from isPermanent and
		// isDoubleBtn.
		mPopupFirstButton.setVisibility(View.GONE);
		mPopupSecondButton.setVisibility(View.GONE);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);

		mDialog.show();
		mListener.onPopupShown(mPopupId);
		final int dismissPassivePopupTimer = 3000;
		// Dismisses after 3000 ms unless the popup closes first, in which case the dismiss
		// listener removes this post.
		mPassiveHandler.postDelayed(mPassiveRunnable, dismissPassivePopupTimer);
	}

	/**
	 * Resets the views from the settings on each call because the dialog and its views are reused;
	 * both buttons are made visible first so hidden state from an earlier popup does not carry
	 * over.
	 */
	private void setupView(NotificationSettings notificationSettings){
		mNotificationSettings = notificationSettings;

		mPopupId = notificationSettings.popupId;

		mTitleText.setText(notificationSettings.title);
		mMessageText.setText(Html.fromHtml(notificationSettings.message));

		mPopupFirstButton.setText(notificationSettings.button1Text);
		mPopupSecondButton.setText(notificationSettings.button2Text);

		mPopupFirstButton.setVisibility(View.VISIBLE);
		mPopupSecondButton.setVisibility(View.VISIBLE);

		// Permanent popups get no buttons; otherwise isDoubleBtn decides whether the second one
		// stays. For example, isPermanent false and isDoubleBtn false leave only the first button.
		if(notificationSettings.isPermanent)
		{
			mPopupFirstButton.setVisibility(View.GONE);
			mPopupSecondButton.setVisibility(View.GONE);
		}
		else if(!notificationSettings.isDoubleBtn)
		{
			mPopupSecondButton.setVisibility(View.GONE);
		}
		else if(notificationSettings.isDoubleBtn)
		{
			mPopupSecondButton.setVisibility(View.VISIBLE);
		}

		if(notificationSettings.title.equals(""))
		{
			mTitleText.setVisibility(View.GONE);
		}
		else
		{
			mTitleText.setVisibility(View.VISIBLE);
		}

		// A size of 0 keeps the current size, and any other value is applied in dip. Sizes set by
		// an earlier popup are not reset, so they remain when later settings pass 0.
		if(notificationSettings.titleFontSize != 0)
		{
			mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, notificationSettings.titleFontSize);
		}
		if(notificationSettings.messageFontSize != 0)
		{
			mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, notificationSettings.messageFontSize);
		}

		setWindowParams();
	}

	/**
	 * Copies the current window attributes and changes only the width, so the dialog spans the
	 * full width while its other attributes stay as they were.
	 */
	public void setWindowParams(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.copyFrom(mDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;

		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * Clears the stored settings, then dismisses, which fires the dismiss listener and
	 * onPopupDismissed with the last popup id.
	 */
	public void dismissPopup(){
		mPassiveHandler.removeCallbacks(null);
		mNotificationSettings = null;
		mDialog.dismiss();
	}

	public interface PopupListener{
		void onPopupCancelled(String popupId);
		void onPopupShown(String popupId);
		void onPopupDismissed(String popupId);
		void onPopupFirstButtonPressed(String popupId);
		void onPopupSecondButtonPressed(String popupId);
	}
	/**
	 * Returns the settings last set up, or null before any show; only dismissPopup clears it, and
	 * other ways of closing leave it set.
	 */
	public NotificationSettings getNotificationSettings(){
		return mNotificationSettings;
	}

	public int getLayout(){
		return R.layout.popup;
	}
}
