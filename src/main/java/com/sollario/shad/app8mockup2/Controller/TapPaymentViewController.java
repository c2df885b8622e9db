/*
 * Runs the payment flow for a tap tab on top of PaymentViewController. startTapActiveTabPayment
 * stores the tab, tip and data model and builds the view, then handlePayment or
 * handleGooglePayment sends the payment through the multi-pay request when the tab is a
 * CombinedTab, or through the tap request otherwise. Both requests report back here through
 * onPayBillSuccess and onPayBillError, which stop the spinner and then either close the view and
 * notify the result listener, or pass a 3DS challenge on. The loyalty amount sent is always either
 * all available points or zero.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.content.Context;
import android.view.ViewGroup;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.PaymentResultListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8MultiPayRequest;
import com.sollario.shad.app8mockup2.Requests.App8TapPayRequest;

import org.json.JSONObject;

public class TapPaymentViewController extends PaymentViewController {

	/**
	 * Both requests register this controller as their listener in the constructor, so their
	 * results arrive at onPayBillSuccess and onPayBillError.
	 */
	App8TapPayRequest mTapPayRequest = null;
	App8MultiPayRequest mMultiPayRequest = null;
	/**
	 * Set by startTapActiveTabPayment; the payment and result methods dereference it, so that call
	 * must come first.
	 */
	TapTab mCurrTab = null;
	UserTip mTapUserTip = null;

	public TapPaymentViewController(ViewGroup root, Context context, DataModelHolder dataModel, BaseActivity baseActivity, PaymentResultListener resultListener) {
		super(root, context, dataModel, baseActivity, resultListener);

		mTapPayRequest = new App8TapPayRequest(mMainView.getContext());
		mTapPayRequest.registerListener(this);
		mMultiPayRequest = new App8MultiPayRequest(mMainView.getContext());
		mMultiPayRequest.registerListener(this);
	}

	/**
	 * Pays with the card chosen in the drop-down. For example, with loyalty in use and 120 points
	 * available, all 120 are sent; otherwise 0 is sent.
	 */
	public void handlePayment(){
		mSpinner.startAnimating();

		PaymentOption selected = (PaymentOption)mCreditDropDown.getSelectedItem();
		int loyaltyToUse = usesLoyalty() ? mCurrTab.getLoyalty().getLoyaltyAvailablePoint() : 0;
		if (mCurrTab instanceof CombinedTab){
			mMultiPayRequest.doTapMultiPayRequest((CombinedTab)mCurrTab, mTapUserTip, mDataModel.getUser(), selected, loyaltyToUse);
		}
		else{
			mTapPayRequest.doTapPayBillRequest(mCurrTab, mTapUserTip, mDataModel.getUser(), selected, loyaltyToUse);
		}
	}

	public void startTapActiveTabPayment(TapTab activeTab, DataModelHolder dataModel, UserTip tapUserTip, Restaurant primaryRestaurant){
		mDataModel = dataModel;
		mCurrTab = activeTab;
		mTapUserTip = tapUserTip;

		// With no data model the fields are still stored, but the view is not built.
		if (mDataModel == null){
			return;
		}

		setupView(activeTab, tapUserTip, primaryRestaurant);
	}

	public void onPayBillSuccess(RatingLists ratingLists)
	{
		mSpinner.stopAnimating();
		// The view closes before the result listener is told of success.
		forceViewOut();
		int pointsEarned = 0;
		// Points are reported only when the tab has loyalty.
		if (mCurrTab.hasLoyalty()) {
			// The tab is given the same usesLoyalty flag that decided whether points were spent.
			pointsEarned = mCurrTab.getPointsEarned(usesLoyalty());
		}

		mResultListener.onPaymentSuccess(ratingLists, pointsEarned);
	}

	public void onPayBillError(int errorCode, JSONObject responseData)
	{
		mSpinner.stopAnimating();
		// A 3DS challenge carrying error.url is handed to handle3DSError with the same loyalty
		// amount, and the view stays in. Any other error closes the view and reports failure. The
		// multi-pay request hands over the "error" object itself, the tap request the whole body.
		if (errorCode == mContext.getResources().getInteger(R.integer.ERROR_3DS_CHALLENGE))
		{
			// If "error" exists but is not an object, optJSONObject returns null, and the check
			// below falls through to the failure path.
			JSONObject response3DS = responseData.has("error") ? responseData.optJSONObject("error") : responseData;
			if (response3DS != null && response3DS.has("url"))
			{
				int loyaltyToUse = usesLoyalty() ? mCurrTab.getLoyalty().getLoyaltyAvailablePoint() : 0;
				handle3DSError(response3DS, loyaltyToUse);
				return;
			}
		}

		forceViewOut();
		mResultListener.onPaymentFailed(errorCode, responseData);
	}

	@Override
	public void handleGooglePayment(String token) {
		// The superclass handling runs first, then the token goes to the request that matches the
		// tab type; unlike handlePayment, no drop-down card option is sent.
		super.handleGooglePayment(token);

		mSpinner.startAnimating();

		int loyaltyPointsToUse = usesLoyalty() ? mCurrTab.getLoyalty().getLoyaltyAvailablePoint() : 0;

		if (mCurrTab instanceof CombinedTab){
			mMultiPayRequest.doTapMultiGooglePayRequest((CombinedTab)mCurrTab, mTapUserTip, mDataModel.getUser(), loyaltyPointsToUse, token);
		}
		else{
			mTapPayRequest.doTapGooglePayRequest(mCurrTab, mTapUserTip, mDataModel.getUser(), loyaltyPointsToUse, token);
		}
	}
}
