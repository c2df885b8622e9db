/*
 * Starts App8GetReceiptDetailsRequest in onCreate, with the spinner running, for the receipt in
 * the "Receipt" extra and the current user. The two ReceiptDetailsListener callbacks stop the
 * spinner. Success puts the returned session into an ActiveTabAdapter of type RECEIPT_DETAILS, and
 * failure shows the generic-denied popup, whose first button closes the screen.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Adapter.ActiveTabAdapter;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Listener.ReceiptDetailsListener;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8GetReceiptDetailsRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

/**
 * Loads the receipt passed under "Receipt" and shows it with the active tab layout in its receipt
 * form, where the tip is the one that was paid. If it cannot be loaded a popup says so and the
 * screen closes.
 */
public class ReceiptDetailsScreen extends BaseActivity implements ReceiptDetailsListener, SimplePopup.PopupListener {

    /**
     * Left without an adapter until the receipt arrives, so the list is empty while the spinner
     * runs.
     */
    private ListView mList = null;
    private SpinnerController mSpinner = null;
    private SimplePopup mPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_details_screen);

        mList = (ListView) findViewById(R.id.receipt_details_list);
        mList.setDivider(null);
        mPopup = new SimplePopup(this, this);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.spinner), getWindow());

        // The authorization handler is passed null where PersonalInfoScreen passes itself as the
        // listener.
        App8GetReceiptDetailsRequest request = new App8GetReceiptDetailsRequest(this, new AuthorizationHandler(this, getDataModel(), null));
        request.registerListener(this);
        mSpinner.startAnimating();
        // The extra key is the capitalised "Receipt", and the caller has to use exactly that key.
        request.doGetReceiptDetailsRequest((Receipt) getIntent().getParcelableExtra("Receipt"), getDataModel().getUser());
    }

    @Override
    public void onReceiptDetailsSuccess(Session session) {
        mSpinner.stopAnimating();
        // A null tip makes the adapter show the receipt's own tip.
        mList.setAdapter(new ActiveTabAdapter(this, session, null, ActiveTabAdapter.TYPE.RECEIPT_DETAILS, this));
    }

    @Override
    public void onReceiptDetailsFailed() {
        mSpinner.stopAnimating();
        // Reuses the authorization handler's generic-denied settings as the failure message.
        mPopup.showPopup(AuthorizationHandlerNotificationSettingsCreator.makeGenericDeniedNotificationSettings(this), this);
    }

    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        // Any first-button press closes the screen, since the only popup shown here is the failure
        // one.
        mPopup.dismissPopup();
        finishActivity();
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.RECEIPT_DETAILS_SCREEN;
    }

    /**
     * The remaining popup events need no action.
     */
    @Override
    public void onPopupSecondButtonPressed(String popupId) {
    }

    @Override
    public void onPopupShown(String popupId) {
    }

    @Override
    public void onPopupCancelled(String popupId) {
    }

    @Override
    public void onPopupDismissed(String popupId) {
    }
}
