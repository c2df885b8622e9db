package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Analytics.RestaurantDetailsScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.CheckInRequestController;
import com.sollario.shad.app8mockup2.Controller.PromoViewController;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Listener.App8LocationListener;
import com.sollario.shad.app8mockup2.Location.App8DistanceCalculator;
import com.sollario.shad.app8mockup2.Location.App8FusedLocationChecker;
import com.sollario.shad.app8mockup2.Location.App8LocationChecker;
import com.sollario.shad.app8mockup2.NotificationSettings.RestaurantDetailsNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8CheckInPayload;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.RestaurantDetailsUtil;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.sollario.shad.app8mockup2.Util.TKMenuParamLoader;
import com.sollario.shad.app8mockup2.Util.UnitTypeUtil;
import com.squareup.picasso.Picasso;

// Displays the details of a selected Restaurant from the Restaurant List Screen

public class RestaurantDetailsScreen extends BaseActivity implements SimplePopup.PopupListener, App8LocationListener {

    // -----------------------------------------------------------------------
    private int ACCURACY_REQUEST_CODE = 17;
    private Restaurant mCurrRestaurant = null;
    private Activity mCurrentActivity = null;
    private Button mCheckInBtn = null;
    private Button mActiveTabBtn = null;
    private SimplePopup mNotification = null;
    private AuthorizationHandler mAuthHandler = null;
    private TextView mRestaurantDistanceAddress = null;
    private TextView mRestaurantDistanceAddress2 = null;
    private SpinnerController mSpinner = null;
    private App8FusedLocationChecker mLocationChecker = null;
    private LinearLayout mRestaurantLayout = null;
    PromoViewController mPromoController = null;

    static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    CheckInRequestController mReqController = null;

    TKMenuParamLoader mTKLoader = null;

    // -----------------------------------------------------------------------
    //
    // Activity Lifecycle Methods
    //

    @Override
    public void onResume() {
        super.onResume();

        // Here we update the buttons in case of any updates to our current app state
        if (getDataModel() != null) {
            // Buttons are refreshed on every resume because the active session may have started or
            // ended on another screen.
            updateButtons(getDataModel().getActiveSession());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // -----------------------------------------------------------------------
    //
    // BaseActivity Methods
    //

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.RESTAURANT_DETAILS_SCREEN;
    }

    // -----------------------------------------------------------------------
    //
    // Public Methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the view
        setContentView(R.layout.activity_restaurant_details_screen);
        mCurrentActivity = this;
        // Extract the restaurant from the List and Map Screens
        mCurrRestaurant = getIntent().getExtras().getParcelable("Restaurant");

        // getExtras() must carry a Restaurant parcelable under "Restaurant". The list, map and
        // loyalty screens all pass it under that key, and the screen cannot run without it.
        if (mCurrRestaurant == null) {
            throw new AssertionError("DataModel is missing values for Restaurant Details Screen : Restaurant");
        }

        mAuthHandler = new AuthorizationHandler(this.getWindow().getContext(), getDataModel(), null);
        mPromoController = new PromoViewController(findViewById(R.id.promo_parent_layout), mCurrRestaurant, this);
        // Populate the UI elements with information
        PopulateView(mCurrRestaurant);

        // Setup the layout
        mSpinner = new SpinnerController((ProgressBar)findViewById(R.id.RestaurantDetailsSpinner), this.getWindow());

        // Sets up the button telling the user to check in or start their bill
        mCheckInBtn = findViewById(R.id.PDPCheckInButton);
        mCheckInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGPSFlow();
            }
        });

        mActiveTabBtn = findViewById(R.id.PDPActiveTabButton);
        // The active tab button stays hidden until updateButtons sees a session for this
        // restaurant.
        mActiveTabBtn.setVisibility(View.GONE); // Hide the button until we know we're checked in
        mActiveTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Firebase logging broadcast
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        RestaurantDetailsScreenAnalyticsBundleCreator.makeActiveTabLaunchedAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(mActiveTabBtn),
                                App8FirebaseAnalytics.getActiveTabID(getDataModel())));

                // Only navigate when there is an active session
                if(getDataModel().getActiveSession() != null){
                    // Pay-later sessions go to bill selection with the session restaurant's ID and
                    // table number, and HOME_SCREEN is passed as the origin. Nothing happens if
                    // the session has no restaurant.
                    Session cachedSession = getDataModel().getActiveSession();
                    if(cachedSession.isUserMenuOrderPayLater()) {
                        if(cachedSession.getSessionRestaurant() != null) {
                            Intent newScreen = new Intent(mCurrentActivity, BillSelectionScreen.class);
                            newScreen.putExtra("restID", cachedSession.getSessionRestaurant().getID());
                            newScreen.putExtra("tableNum", cachedSession.getUserOrderTableNumber());
                            startAppActivity(newScreen, SCREEN_ID.HOME_SCREEN);
                        }
                    } else {
                        // All other sessions open the active tab, with this screen as the origin.
                        Intent newScreen = new Intent(mCurrentActivity, ActiveTabScreen.class);
                        startAppActivity(newScreen, SCREEN_ID.RESTAURANT_DETAILS_SCREEN);
                    }
                }
            }
        });
        // We've shown the join screen before
        App8UserCacheManager.cacheJoinScreenShown(this, true);

        mRestaurantLayout = findViewById(R.id.restaurant_layout);

        mNotification = new SimplePopup(getWindow().getContext(), this);

        // Obtain a location checker
        mLocationChecker = new App8FusedLocationChecker(getApplicationContext(), this);

        // request cached location when loads activity
        mLocationChecker.getCachedLocation();

        // Shares the screen's spinner, so check-in requests show the same loading state.
        mReqController = new CheckInRequestController(this, this.getWindow().getContext(), mSpinner, false);

        View.OnClickListener loyaltyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLoyaltyInfo();
            }
        };
        RestaurantDetailsUtil.setupLoyaltyView(this, mCurrRestaurant, loyaltyListener);

        // Setup the menu loader and go straight to the menu when opened for mobile ordering
        mTKLoader = new TKMenuParamLoader(this);
        // Deep links can ask to open the menu at once. "tableNum" is null when the intent does not
        // supply it.
        boolean isDeepLinkedToAutoOrder = getIntent().getBooleanExtra("isMobileOrdering", false);
        if(isDeepLinkedToAutoOrder){
            String tableNum = getIntent().getStringExtra("tableNum");
            mTKLoader.goToTKMenu(tableNum, mCurrRestaurant, getDataModel(), false, mSpinner, mNotification);
        }
    }

    public void goToLoyaltyInfo() {
        // Firebase logging broadcast
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), RestaurantDetailsScreenAnalyticsBundleCreator.
                makeDiamondClickedBundle(this, getDataModel().getUser().getID()));
        // starting new loyaltyInfoScreen
        Intent newScreen = new Intent(RestaurantDetailsScreen.this, LoyaltyInfoScreen.class);
        newScreen.putExtra("Restaurant", mCurrRestaurant);
        startAppActivity(newScreen, SCREEN_ID.RESTAURANT_DETAILS_SCREEN);
    }

    /**
     * A configured check-in distance of -1 skips location entirely. On API 27 and lower, when
     * accuracy settings are not yet right, this only asks the user to change them. The answer
     * comes back through onActivityResult with ACCURACY_REQUEST_CODE, which calls this method
     * again.
     */
    public void doGPSFlow() {
        // a check in distance of -1 means checking in regardless of location
        if (getDataModel().getConfiguration().getCheckInDistance() == -1) {
            checkIn();
        } else {
            // accuracy flow is needed on Android 8.1 (API 27) and lower
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && !mLocationChecker.getAccuracySettings(mCurrentActivity)) {
                 //check for location accuracy on lower versions of Android
                 mLocationChecker.checkForAccuracyMode(ACCURACY_REQUEST_CODE, this);
            } else {
                // onLocationUpdated stops this spinner for every outcome, so each start here is
                // matched by a stop there.
                mSpinner.startAnimating(); // show the loading spinner while the location is checked
                // check whether the device is within the check in distance of the restaurant
                mLocationChecker.checkRelationalLocation(getDataModel().getConfiguration().getCheckInDistance(), mCurrRestaurant.getRestaurantLocation());
            }
        }
    }

    // callback for remote location requests
    @Override
    public void onLocationUpdated(App8LocationChecker.LOCATION_STATE state, Location location) {
        mSpinner.stopAnimating();

        if(state == App8LocationChecker.LOCATION_STATE.DISABLED)
        {
            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeLocationDisabledNotificationSettings(this.getWindow().getContext()), this);
        }
        // System Location is Enabled but we don't have permission
        else if(state == App8LocationChecker.LOCATION_STATE.DENIED) {
            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeLocationDeniedNotificationSettings(this.getWindow().getContext()), this);
        }
        // make sure in range to restaurant
        else if (location == null || !checkDistance(location))
        {
            // A missing fix is treated the same as being too far away: both are logged and shown
            // the out-of-range popup.
            App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                    RestaurantDetailsScreenAnalyticsBundleCreator.makeOutOfRangeNotificationAnalyticsBundle(
                            getWindow().getContext(), App8FirebaseAnalytics.getSessionID(getDataModel())));

            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeOutOfRangeNotificationSettings(this.getWindow().getContext()), this);
        }
        // start checking in
        else
        {
            checkIn();
        }
    }
    // called from cached request
    @Override
    public void onCachedLocationReceived(App8LocationChecker.LOCATION_STATE state, Location location){
        // Append the distance to the restaurant after the address
        mRestaurantDistanceAddress.setText(mRestaurantDistanceAddress.getText() +
                App8DistanceCalculator.getDistance(location, mCurrRestaurant, UnitTypeUtil.getUnitType(this)));

        // Repeated for additional layout (phones have two, tablets have one)
        mRestaurantDistanceAddress2.setText(mRestaurantDistanceAddress2.getText() +
                App8DistanceCalculator.getDistance(location, mCurrRestaurant, UnitTypeUtil.getUnitType(this)));
    }

    /**
     * Returns true only when the device is strictly closer than the configured distance. The
     * distance from Location.distanceTo is in metres, so the configured value is compared as
     * metres. With 100, a distance of 99.9 passes and 100.0 fails.
     */
    public boolean checkDistance(Location deviceLocation)
    {
        final int checkInDistance = getDataModel().getConfiguration().getCheckInDistance();
        float distanceToRestaurant = deviceLocation.distanceTo(mCurrRestaurant.getRestaurantLocation());

        if (distanceToRestaurant >= checkInDistance)
        {
            return false;
        }

        return true;
    }

    /* Checks in and creates a new session or queues up the logged in user */
    public void checkIn()
    {
        // TAP restaurants pick a table first instead of sending a check-in request straight away.
        if(mCurrRestaurant.getRestaurantType() == Restaurant.restaurant_type.TAP)
        {
            goToTableEntry();
        }
        else
        {
            mReqController.doCheckInRequest(mCurrRestaurant, getDataModel().getUser());
        }
    }

    /**
     * Both address fields end with " / " so that onCachedLocationReceived can append the distance.
     * Each time that callback fires, it appends another distance.
     */
    public void PopulateView(Restaurant currRestaurant){

        ((TextView)findViewById(R.id.PDPRestaurantTitle)).setText(currRestaurant.getName());
        ((TextView)findViewById(R.id.PDPRestaurantTitle2)).setText(currRestaurant.getName());

        // Create the distance / address view - includes the address and a separator to pad the view
        mRestaurantDistanceAddress = findViewById(R.id.PDPRestaurantAddressDistance);
        mRestaurantDistanceAddress.setText(currRestaurant.getAddress() + " / ");

        // Repeated for additional layout (phones have two, tablets have one)
        mRestaurantDistanceAddress2 = findViewById(R.id.PDPRestaurantAddressDistance2);
        mRestaurantDistanceAddress2.setText(currRestaurant.getAddress() + " / ");

        final TextView descriptionText = findViewById(R.id.PDPDescription);
            // This listener is never removed, so it runs on every layout pass of the view tree; it
            // sets the limit only when it changes, since setMaxLines asks for another layout.
            // Screens shorter than 640 dp keep the layout's own line limit.
            descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int maxLines = -1;

                @Override
                public void onGlobalLayout() {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);

                    float density = getResources().getDisplayMetrics().density;
                    // Height in dp is pixels divided by density. For example, 1920 px at density
                    // 3.0 gives 640 dp, which gets the larger limits.
                    float dpHeight = outMetrics.heightPixels / density;
                    if(dpHeight >= 640.0f) {
                        // With no promos and no rewards there is more room, so 10 lines are
                        // allowed instead of 6.
                        int lines = !mCurrRestaurant.hasPromos() && !mCurrRestaurant.hasRewards() ? 10 : 6;
                        if(lines != maxLines) {
                            maxLines = lines;
                            descriptionText.setMaxLines(lines);
                        }
                    }
                }
            });
            // The text is set after the listener is attached, so the first layout for this text
            // already applies the line limit.
            descriptionText.setText(currRestaurant.getDescription());


        ImageView restaurantImage = findViewById(R.id.PDPRestaurantImage);
        // An empty image URL shows the bundled placeholder instead of loading one.
        if(!currRestaurant.getImageUrl().isEmpty()){
            Picasso.get().load(currRestaurant.getImageUrl())
                    .fit()
                    .centerCrop(Gravity.BOTTOM)
                    .into(restaurantImage);
        }   else{
            restaurantImage.setImageDrawable(restaurantImage.getContext().getResources().getDrawable(R.drawable.light_placeholder));
        }

        // Use a marquee ellipsize for the description on Android 8.0 and lower
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            descriptionText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * A session at this restaurant swaps the check-in button for the active tab button. Otherwise
     * the label is chosen in this order: mobile ordering, then JOINABLE or TAP, then the
     * restaurant's own start-bill label if it is not empty, then the default.
     */
    public void updateButtons(Session sess){

        // If a session exists and it matches our restaurant
        if(sess != null && sess.getSessionRestaurant() != null && sess.getSessionRestaurant().getID().equals(mCurrRestaurant.getID())){
            mCheckInBtn.setVisibility(View.GONE);
            mActiveTabBtn.setVisibility(View.VISIBLE);
        }
        else{
            mCheckInBtn.setVisibility(View.VISIBLE);
            mActiveTabBtn.setVisibility(View.GONE);
            // Set the text of the button based on the restaurant type
            if(mCurrRestaurant.isMobileOrdering()){
                mCheckInBtn.setText(R.string.restaurant_order_here);
            }else if(mCurrRestaurant.getRestaurantType() == Restaurant.restaurant_type.JOINABLE || mCurrRestaurant.getRestaurantType() == Restaurant.restaurant_type.TAP){
                mCheckInBtn.setText(R.string.restaurant_check_in_button_text);
            }
            else{
                if(!mCurrRestaurant.getStartBillLabel().equals("")){
                    mCheckInBtn.setText(mCurrRestaurant.getStartBillLabel());
                }else{
                    mCheckInBtn.setText(R.string.restaurant_start_bill_button_text);
                }
            }

        }

        // Make sure the check in switch is only on if the rest is enabled or in development
        if( (sess == null &&
                (mCurrRestaurant.getStatus() == getApplicationContext().getResources().getInteger(R.integer.RESTAURANT_STATUS_ENABLED))) ||
                mCurrRestaurant.getStatus() == getApplicationContext().getResources().getInteger(R.integer.RESTAURANT_STATUS_TEST)) {
            // Enabled when there is no session and the status is enabled, or whenever the status
            // is test, even while a session exists.
            mCheckInBtn.setEnabled(true);
        }
        else {
            mCheckInBtn.setEnabled(false);
        }
    }

    void goToTableEntry(){
        // Stops the spinner before leaving. Spinners started by the location flow would otherwise
        // stay up under the table entry screen.
        mSpinner.stopAnimating();

        Intent newScreen = new Intent(mCurrentActivity, TableEntryScreen.class);

        // Pass our currentRestaurant to the table entry screen
        newScreen.putExtra("Restaurant", mCurrRestaurant);
        startAppActivity(newScreen, SCREEN_ID.RESTAURANT_DETAILS_SCREEN);
    }

    @Override
    public void onPopupDismissed(String popupTag) {}

    @Override
    public void onPopupFirstButtonPressed(String popupTag) {
        // Both popup buttons only close the popup; no popup here triggers further action.
        mNotification.dismissPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code goes to the base class. A result carrying "COMPLETECHECKIN"
        // finishes a check-in through the request controller.
        if(requestCode != ACCURACY_REQUEST_CODE){

            super.onActivityResult(requestCode, resultCode, data);

            if (data != null && data.hasExtra("COMPLETECHECKIN")){
                App8CheckInPayload checkInPayload = data.getParcelableExtra("COMPLETECHECKIN");
                mReqController.handleCheckInPayload(checkInPayload);
            }
        }else{
            // Location accuracy is set to highest, can request the location
            if(requestCode == ACCURACY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                // Accuracy was raised, so the GPS flow is run again from the start. A cancelled
                // dialog does nothing.
                doGPSFlow();
            }
        }
    }

    @Override
    public void onPopupShown(String popupTag) {

    }

    @Override
    public void onPopupSecondButtonPressed(String popupTag) {
        mNotification.dismissPopup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPopupCancelled(String popupTag) {

    }
}
