/*
 * Shows the user's saved payment cards in one of two modes, chosen from the "TYPE" intent extra:
 * EDIT or SELECTION. Each onResume fetches the options from the server behind the spinner. A
 * successful fetch stores the list on the user, rebuilds the adapter for the current mode and
 * keeps the previously checked card checked. Selecting a card records it and finishes the
 * activity. setPassbackValues then returns the data model, and in selection mode also returns the
 * chosen card, both in the result intent and through the caller's ResultReceiver. The add button
 * opens PaymentRegistrationScreen in "ADD" mode.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Adapter.CreditCardAdapter;
import com.sollario.shad.app8mockup2.Analytics.CreditCardOverlayScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Listener.CardSelectedListener;
import com.sollario.shad.app8mockup2.Listener.PaymentOptionsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8PaymentOptionsRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.ArrayList;

public class CreditCardOverlay extends BaseActivity implements PaymentOptionsListener, CardSelectedListener {
    public enum OVERLAY_TYPE {
        EDIT,
        SELECTION
    }

    TextView mTitleText = null;
    Button mAddButton = null;
    ListView mCardList = null;
    SpinnerController mSpinner = null;
    TextView mEmptyListText = null;

    App8PaymentOptionsRequest mPayOptsReq = null;

    CreditCardOverlay mCurrentActivity = null;

    OVERLAY_TYPE mType;

    PaymentOption mSelectedOption = null;

    /**
     * Defaults to EDIT; onCreate overwrites this from the launching intent.
     */
    public CreditCardOverlay() {
        mType = OVERLAY_TYPE.EDIT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_overlay);
        mCurrentActivity = this;
        mTitleText = (TextView) findViewById(R.id.Credit_Card_List_Title_Text);
        mAddButton = (Button) findViewById(R.id.Credit_Card_Add_Button);
        mCardList = (ListView) findViewById(R.id.Credit_Card_List);
        mEmptyListText = (TextView) findViewById(R.id.empty_card_list_text);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle analyticsBundle = CreditCardOverlayScreenAnalyticsBundleCreator.makeAddButtonPressAnalyticsBundle(getWindow().getContext(), App8FirebaseAnalytics.getViewTag(mAddButton));
                App8FirebaseAnalytics.logEvent(getWindow().getContext(), analyticsBundle);

                Intent registrationIntent = new Intent(mCurrentActivity, PaymentRegistrationScreen.class);
                registrationIntent.putExtra("TYPE", "ADD");
                startAppActivity(registrationIntent, getScreenID());
            }
        });

        // Built with an AuthorizationHandler over the shared data model; registering this activity
        // routes results to onGetPaymentOptionsSuccess or onGetPaymentOptionsFailed.
        mPayOptsReq = new App8PaymentOptionsRequest(getWindow().getContext(), new AuthorizationHandler(getWindow().getContext(), getDataModel(), null));
        mPayOptsReq.registerListener(this);

        ProgressBar progress = (ProgressBar) findViewById(R.id.Credit_Card_Spinner);

        mSpinner = new SpinnerController(progress, getWindow());

        // Only the exact value "SELECTION" picks selection mode; a missing or different TYPE gives
        // EDIT.
        String type = getIntent().getExtras().getString("TYPE");
        if (type != null && type.equals("SELECTION")) {
            mType = OVERLAY_TYPE.SELECTION;
            mCardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        else {
            mType = OVERLAY_TYPE.EDIT;
            mCardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        mCurrentActivity = this;
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch runs on every resume, so returning from the registration screen reloads the
        // list; the empty-list text stays hidden while loading.
        mEmptyListText.setVisibility(View.INVISIBLE);
        mSpinner.startAnimating();
        mPayOptsReq.doGetPaymentOptionsRequest(getDataModel().getUser());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the choice on stop means a later passback cannot return a card picked on an
        // earlier visit.
        mSelectedOption = null;
    }

    @Override
    public void onGetPaymentOptionsSuccess(ArrayList<PaymentOption> options) {
        mSpinner.stopAnimating();
        // show the empty-list text if there are no options
        if(options.size() == 0) {
            mEmptyListText.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyListText.setVisibility(View.INVISIBLE);
        }

        // get the index of the option that was selected
        int curIndex = -1;
        // The checked card is read from the old adapter before it is replaced, and the position is
        // bounded by that adapter's count. indexOf then finds the card in the new list using
        // PaymentOption.equals: if the card checked at position 2 is now first, curIndex becomes
        // 0, and a card no longer present gives -1.
        if(mCardList.getCheckedItemPosition() != ListView.INVALID_POSITION && mCardList.getCheckedItemPosition() < mCardList.getAdapter().getCount()) {
            curIndex = options.indexOf(mCardList.getAdapter().getItem(mCardList.getCheckedItemPosition()));
        }
        // The fetched list replaces the user's stored payment options.
        getDataModel().getUser().setPayOptions(options);

        CreditCardAdapter cardAdapter;
        if(mType == OVERLAY_TYPE.EDIT) {
            // EDIT mode uses CARD_EDIT items with an empty selected ID; selection mode uses
            // CARD_VIEW and passes the "SELECTED_ID" extra through to the adapter.
            cardAdapter = new CreditCardAdapter(mCardList.getContext(), options, this, CreditCardAdapter.ADAPTER_TYPE.CARD_EDIT, "", this);
        }
        else {
            String selectedId = getIntent().getStringExtra("SELECTED_ID");
            cardAdapter = new CreditCardAdapter(mCardList.getContext(), options, this, CreditCardAdapter.ADAPTER_TYPE.CARD_VIEW, selectedId, this);
        }
        mCardList.setAdapter(cardAdapter);
        // Re-checks the card only when it was found in the new list.
        if(curIndex != -1) {
            mCardList.setItemChecked(curIndex, true);
        }
    }

    @Override
    public void onGetPaymentOptionsFailed() {
        mSpinner.stopAnimating();
        // let them add a new card if the request failed
        mEmptyListText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPassbackValues() {
        // The data model is always returned. The card is added only in selection mode with a card
        // picked, and it is also sent to the "RECEIVER" extra with result code 1 under the key
        // "PaymentOpt".
        Intent passback = new Intent();
        passback.putExtra(getString(R.string.app8_data_model_key), getDataModel());
        if(mType == OVERLAY_TYPE.SELECTION && mSelectedOption != null) {
            passback.putExtra(getString(R.string.app8_pay_option_key), mSelectedOption);

            ResultReceiver receiver = getIntent().getParcelableExtra("RECEIVER");
            Bundle resultsBundle = new Bundle();
            resultsBundle.putParcelable("PaymentOpt", mSelectedOption);
            receiver.send(1, resultsBundle);
        }
        setResult(RESULT_OK, passback);
    }

    @Override
    public void onCardSelected(PaymentOption selectedOption) {
        // The card is stored before finishing so setPassbackValues can include it; the activity
        // closes on selection in both modes.
        mSelectedOption = selectedOption;
        finishActivity();
    }
}
