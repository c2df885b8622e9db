package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Analytics.AccountScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.UpdateTipListener;
import com.sollario.shad.app8mockup2.Listener.UserDetailsListener;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8UpdateTipRequest;
import com.sollario.shad.app8mockup2.Requests.App8UserDetailsRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.EndPointGetter;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.math.BigDecimal;

/**
 * User Account view
 * This View brings together the UI for a Users personal details
 * It allows the user to view and overview details
 * It gets user information using the User Details Request object
 * The user can navigate to various other screens from here
 *
 */

public class AccountScreen extends BaseNavigationActivity implements
        UserDetailsListener, AuthorizationListener, UpdateTipListener,
        ViewTreeObserver.OnGlobalLayoutListener, SimplePopup.PopupListener{

    private EditText mTipEditText = null; //Tip UI field

    private App8UserDetailsRequest mUserDetReq = null; //Object to retrieve User details
    private AuthorizationHandler mAuthHandler = null; //Auth handler
    private SpinnerController mSpinner = null; //Spinner UI object
    private Activity mCurrentActivity = null; //Reference to current activity
    private App8UpdateTipRequest mUpdateTipReq = null; //Tip updating object

    private Button mNameButton = null; //User's initials UI element

    private Button paymentOptBtn = null;

    /**
     * This is true from the layout pass that sees the keyboard open until the close is handled in
     * onGlobalLayout.
     */
    private Boolean mKeyboardOpened = false;

    private Button mGroupButton = null;
    private Button mReferralButton = null;
    private Button mViewAccountButton = null;



    // Cached value for tip
    // If tip change fails, can revert value by storing this
    private String mFailureCachedTip = "0";

    //Pop-up object
    protected SimplePopup mPopup = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        mCurrentActivity = this; //Current Activity assigned as this

        LinearLayout globalLayout = (LinearLayout)findViewById(R.id.MainLayout);

        //Create tip update request
        mUpdateTipReq = new App8UpdateTipRequest( getWindow().getContext(),
                new AuthorizationHandler( getWindow().getContext(), getDataModel(), this ) );
        // The tip request gets its own AuthorizationHandler, separate from mAuthHandler below.
        // Both report back to this activity.
        mUpdateTipReq.registerListener(this);


        //Payment options button
        paymentOptBtn = (Button) findViewById(R.id.AccountPaymentOptionsButton);

        mTipEditText = (EditText)findViewById( R.id.AccountTipEditText ); //Store Tip edittext element

        //Create authorization handler
        mAuthHandler = new AuthorizationHandler( getWindow().getContext(), getDataModel(), this );

        //Listener for clicking referralButton, move to referral screen
        mReferralButton = (Button)findViewById(R.id.AccountReferralButton);
        mReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent referralIntent = new Intent(mCurrentActivity , ReferralScreen.class);
                startAppActivity(referralIntent, SCREEN_ID.BASE_SCREEN);
            }
        });

        //Initialise the popup object
        mPopup = new SimplePopup(this, this);
        //Create user details object
        mUserDetReq = new App8UserDetailsRequest( this, mAuthHandler );
        mUserDetReq.registerListener(this);

        //Listener for clicking paymentBTN, move to payment screen
        paymentOptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        AccountScreenAnalyticsBundleCreator.makePaymentOptionButtonPressedAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(paymentOptBtn)));

                Intent paymentIntent = new Intent(mCurrentActivity , CreditCardOverlay.class);
                paymentIntent.putExtra("TYPE", "EDIT");
                startAppActivity(paymentIntent, SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN);
            }
        });

        //Listener for clicking groupBTN, move to group screen
        mGroupButton = (Button) findViewById(R.id.AccountGroupMembershipButton);
        mGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent groupIntent = new Intent(mCurrentActivity , UserGroupsScreen.class);
                startAppActivity(groupIntent, SCREEN_ID.ACCOUNT_SCREEN);
            }
        });

       //Listener for clicking viewAccountBTN, move to edit details screen
        mViewAccountButton = (Button)findViewById(R.id.AccountViewAccountButton);
        mViewAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPersonalDetails();
            }
        });

        //Spinner animation while retrieving user details
        mSpinner = new SpinnerController( (ProgressBar)findViewById(R.id.AccountSpinner), getWindow() );

        //Store reference to name buttons UI object
        mNameButton = (Button)findViewById(R.id.NameButton);

        //Disable clicking button
        mNameButton.setClickable(false);

        // Show endpoint text
        LinearLayout endpointLayout = (LinearLayout)findViewById(R.id.endpointLayout);
        // The endpoint and version labels appear only when the endpoint is neither the prod URL
        // nor the demo URL.
        if(EndPointGetter.getEndpoint(this).equals(getString(R.string.base_prod_url)) || EndPointGetter.getEndpoint(this).equals(getString(R.string.base_demo_url))) {
            endpointLayout.setVisibility(View.GONE);
        } else {
            endpointLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.endpointLabel)).setText(EndPointGetter.getEndpoint(this));
            // If the package lookup fails, the error is only logged and the version label keeps
            // its layout text.
            try {
                ((TextView) endpointLayout.findViewById(R.id.versionLabel)).setText("Vers.: " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * The analytics event is logged before the personal details screen is opened.
     */
    private void goToPersonalDetails(){
        App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                AccountScreenAnalyticsBundleCreator.makeEditPersonalInfoButtonPressedAnalyticsBundle(getWindow().getContext(),
                        App8FirebaseAnalytics.getViewTag(mViewAccountButton)));
        Intent personalDetailsIntent = new Intent(mCurrentActivity , PersonalInfoScreen.class);
        //starts activity
        startAppActivity(personalDetailsIntent, SCREEN_ID.ACCOUNT_SCREEN );
    }

    /**
     * Reference for current Screen ID
     * @return SCREEN_ID
     */
    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.ACCOUNT_SCREEN;
    }

    /**
     * Configure view here
     */
    public void onResume() {
        super.onResume();

        // Instantly hide the parent layout on resume
        ((LinearLayout)findViewById( R.id.parent_account_layout )).setAlpha( 0 );

        //Animate the spinner
        mSpinner.startAnimating();

        // The result arrives later through onUserDetailsSuccess or onUserDetailsFailed. Until
        // then, the view below is filled from the cached user while the layout stays hidden.
        mUserDetReq.doGetUserDetailsRequest( getDataModel().getUser() ); //Commence user details request

        // Configure the view with latest user data
        configureView(getDataModel().getUser());

        // Register for keyboard events
        View root = findViewById(R.id.accountRoot);
        // This listener is added here and removed in onPause, so keyboard detection runs only
        // while the screen is resumed. Keep the two calls paired.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    public void onPause(){
        super.onPause();
        // Reset the flag so that a closed-keyboard layout after resuming is not taken as the end
        // of a tip edit.
        mKeyboardOpened = false;

        // Deregister keyboard listener
        View root = findViewById(R.id.accountRoot);
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    // Configure the view in order to keep the view updated
    public void configureView(User user){
        //Configure and show all views
        ((TextView)findViewById(R.id.AccountUserName)).setText( user.getFirstName() + " " + user.getLastName() );
        // The tip is stored as a fraction and shown as a whole number. For example, 0.15 shows as
        // "15", and toBigInteger drops any remainder, so 0.155 also shows "15".
        mTipEditText.setText(getDataModel().getUser().getTip().multiply(new BigDecimal(100)).toBigInteger().toString());
        mNameButton.setText(user.getInitial());

        // Group button is only shown to testers who belong to a group
        if ( getDataModel().getUser().isTester() && getDataModel().getUser().getUserGroup().size() > 0 ) {
            mGroupButton.setVisibility( View.VISIBLE );
        } else {
            mGroupButton.setVisibility( View.GONE );
        }
    }

    /**
     * When a user Details request is successful:
     * Stop the spinner animating
     * Fade the entire parent view in (alpha 1)
     * Store the user object in the data model
     * Configure the view
     * @param user
     */
    @Override
    public void onUserDetailsSuccess(User user) {
        // This fades back in the layout that onResume hid by setting its alpha to 0.
        mSpinner.stopAnimating();
        ((LinearLayout)findViewById(R.id.parent_account_layout)).animate().alpha(1).setDuration(250);

        /* Set the value of the initial button to reflect the model value, as well as the tip and name fields */
        getDataModel().setUser( user );
        // The user must be stored before configureView, because configureView reads the tip and
        // groups from the data model rather than from its argument.
        configureView(getDataModel().getUser());
    }

    /**
     * If a request fails, then stop the spinner and fade the UI back in
     * Show the profile unavailable text and reset the other strings to empty
     */
    @Override
    public void onUserDetailsFailed() {
        // The view is faded in even on failure, so the screen is never left invisible.
        mSpinner.stopAnimating();
        ((LinearLayout)findViewById(R.id.parent_account_layout)).animate().alpha(1).setDuration(250);

        ((TextView)findViewById(R.id.AccountUserName)).setText( R.string.account_profile_unavailable);
        mNameButton.setText("");
        mTipEditText.setText("");

    }

    /**
     * Stop the spinner once authorisation has occurred
     */
    @Override
    public void onAuthorizationOccurred() {
        mSpinner.stopAnimating();
    }

    @Override
    public void onAccessDenied() {
        // stop animating the spinner and fade the view back in, so the screen is never left invisible
        mSpinner.stopAnimating();
        ((LinearLayout)findViewById(R.id.parent_account_layout)).animate().alpha(1).setDuration(250);
    }

    @Override
    public void onGenericDenied() {
        mSpinner.stopAnimating();
    }

    @Override
    public void onProfileLocked() {
        //Don't do anything here
    }

    /**
     * Called when the layout changes, used to detect the keyboard opening or closing.
     * When the user finishes tip entry, the cursor is hidden and the tip update request is sent
     * if the value has changed.
     */
    @Override
    public void onGlobalLayout() {
        View root = findViewById(R.id.accountRoot); //Root object
        Rect r = new Rect(); //Bounding rectangle
        root.getWindowVisibleDisplayFrame(r); //Get bounding rectangle state
        // This is the part of the root view hidden below the visible frame. For example, a height
        // of 1920 with a visible bottom of 1100 gives 820, which is over 500 and counts as the
        // keyboard being open.
        int heightDiff = root.getRootView().getHeight()-r.bottom; //See the height difference
        //If this height is small, then the keyboard is closed. If it is large, it is open.
        //500 is a nominally large difference

        if ( heightDiff > 500 ){
            //If keyboard is open, can make cursor visible
            mTipEditText.setCursorVisible( true );
            //Cache the entry here, on the first pass that sees the keyboard open, before any typing. SO we can use this in case the request fails.
            if (!mKeyboardOpened) {
                mFailureCachedTip = mTipEditText.getText().toString();
            }
            // onGlobalLayout fires on every layout pass, so this flag lets the closed branch act
            // only after an open has been seen.
            mKeyboardOpened = true;

            // This event is logged on every layout pass that sees the keyboard open.
            App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                    AccountScreenAnalyticsBundleCreator.makeStartEditingTextFieldAnalyticsBundle(getWindow().getContext(),
                            App8FirebaseAnalytics.getViewTag(mTipEditText)));
        }
        else{
            // Keyboard is closed
            if(mKeyboardOpened) {
                // This branch is reached only for the first closed-keyboard layout after an open.
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        AccountScreenAnalyticsBundleCreator.makeStopEditingTextFieldAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mTipEditText)));

                // Configure the view
                mTipEditText.setCursorVisible(false);

                // Don't perform the request if the text value hasn't changed.
                if ( !(mTipEditText.getText()==null) && mTipEditText.getText().toString().equals(mFailureCachedTip) ) {
                    // If the text matches the value cached when the keyboard opened, nothing is
                    // sent.
                    mKeyboardOpened = false;
                    return;
                }

                // The default "0" is what gets sent when the field is empty. The field is then
                // also set to "0".
                String tipStr = "0";
                if (mTipEditText.getText().toString().isEmpty()) {
                    //Empty tip box is set to zero
                    mTipEditText.setText("0");
                } else {
                    tipStr = mTipEditText.getText().toString();
                }
                // Initiate a tip update request
                mUpdateTipReq.doUpdateTipRequest(getDataModel().getUser(), new BigDecimal(tipStr));
                // The data model is updated right away, before the request result is known.
                getDataModel().getUser().setTip(tipStr);
                // Clearing the flag stops later closed-keyboard layouts from sending the tip
                // again.
                mKeyboardOpened = false;
                //Analytics
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        AccountScreenAnalyticsBundleCreator.makeChangedTipAmountAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewID(getResources(), root),mTipEditText.getText().toString()));

            }
        }
    }

    @Override
    public void onTipUpdated() {
        // Nothing to do here
    }

    @Override
    public void onTipUpdateFailed(int statusCode) {
        // The server kept the old tip, so the user object goes back to the tip cached when the edit
        // began (empty only when the details failed to load). Only an HTTP conflict reverts the
        // field; other status codes leave the new tip in the field.
        if (!mFailureCachedTip.isEmpty()) {
            getDataModel().getUser().setTip(mFailureCachedTip);
        }
        if ( statusCode == mCurrentActivity.getResources().getInteger(R.integer.ERROR_HTTP_CONFLICT) ) {
            //Set the tip to cached tip
            mTipEditText.setText(mFailureCachedTip);
            // Need to stop spinner here
            mSpinner.stopAnimating();
            // Show popup to say that the profile is locked
            mPopup.showPopup(AuthorizationHandlerNotificationSettingsCreator.makeProfileLockedNotificationSettings(this), this);
        }
    }

    //If popup button one is pressed then dismiss the pop-up
    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        // Both popup buttons only dismiss the popup. No other action follows.
        mPopup.dismissPopup();
    }
    //If popup button two is pressed then dismiss the pop-up
    @Override
    public void onPopupSecondButtonPressed(String popupId) {
        mPopup.dismissPopup();
    }



    /**
     * Get the layout resource
     * @return The resource ID for this layout
     */
    @Override
    protected int GetLayout() {
        return R.layout.activity_account_screen;
    }

    @Override
    // Get the current screen navigation ID
    protected int GetScreenNavigationID() {
        return R.id.action_accounts;
    }

    @Override
    public void onPopupShown(String popupId) {

    }
    //Pop-up dismissed for any reason
    @Override
    public void onPopupDismissed(String popupId) {

    }
    //Pop-up cancelled for any reason
    @Override
    public void onPopupCancelled(String popupId) {

    }
}
