/*
 * Main restaurant list screen. onStart fades the content out, starts the spinner, and gets a
 * location through permissions and the fused checker when Play services are available, otherwise
 * it requests restaurants with no location. Location updates and pull-to-refresh both lead to
 * doRequests. OnRestaurantsReady stores the list in resArray and the data model, then either
 * completes a pending deep link or installs the adapter and click handler. It then reapplies the
 * search text and reward filter through updateRestaurantList, which the SearchController also
 * drives via onUpdateList. onResume reloads user details; their callback switches the header
 * between the active-tab button and the search bar depending on whether a session is active. The
 * same onResume shows the suspended-user popup once.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.shad.app8mockup2.Adapter.RestaurantListAdapter;
import com.sollario.shad.app8mockup2.Analytics.HomeScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SearchController;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.DeepLinkPayload;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.App8LocationListener;
import com.sollario.shad.app8mockup2.Listener.RestaurantsListener;
import com.sollario.shad.app8mockup2.Listener.SearchBarListener;
import com.sollario.shad.app8mockup2.Listener.UserDetailsListener;
import com.sollario.shad.app8mockup2.Location.App8FusedLocationChecker;
import com.sollario.shad.app8mockup2.Location.App8LocationChecker;
import com.sollario.shad.app8mockup2.NotificationSettings.HomeScreenNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8RestaurantsRequest;
import com.sollario.shad.app8mockup2.Requests.App8UserDetailsRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.InventoryRetrievalController;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.sollario.shad.app8mockup2.Util.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends BaseNavigationActivity implements RestaurantsListener,
        App8LocationListener, SwipeRefreshLayout.OnRefreshListener, SearchBarListener, SimplePopup.PopupListener, UserDetailsListener {
    /**
     * This is passed to requestPermissions. onRequestPermissionsResult does not compare it, so any
     * permission result is handled the same way.
     */
    private static final int REQUEST_FINE_LOCATION = 0;

    //general components
    private SpinnerController mSpinner = null;
    private ListView restaurantList;
    private App8FusedLocationChecker mFusedChecker = null;
    private SwipeRefreshLayout mRefreshLayout = null;
    private Button mActiveTabButton = null;
    /**
     * This holds the last fix from onLocationUpdated and stays null until then. It is handed to
     * every list adapter and to doRequests, so without it the requests and lists run with no
     * location.
     */
    private Location mCurrLocation = null;

    //search bar
    private LinearLayout mSearchBarLayout = null;
    private EditText mSearchEditText = null;
    private ImageButton mClearButton = null;
    private SearchController mSearchController = null;
    private ToggleButton mRewardFilter = null;
    private TextView mNoSearchResultText = null;
    private SimplePopup mNotification = null;
    private TextView mNoRestaurantText = null;
    private InventoryRetrievalController mInventoryController = null;
    private App8UserDetailsRequest mDetailsReq = null;

    //restaurants
    App8RestaurantsRequest restaurantRequest = null;
    /**
     * This holds the full, unfiltered list from the last successful load. updateRestaurantList
     * filters a copy into a new list and never changes resArray itself.
     */
    List<Restaurant> resArray = null;

    /**
     * This is set to this in onCreate so the anonymous click listeners can build intents with it
     * as the context.
     */
    Activity mCurrentActivity = null;

    /**
     * Order matters here: onRequestPermissionsResult reads grantResults[1], which is the
     * coarse-location entry.
     */
    String[] permissionsRequired = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};


    // Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init spinner
        ProgressBar loadingProgressBar = (ProgressBar) findViewById(R.id.HomeSpinner);
        mSpinner = new SpinnerController(loadingProgressBar, getWindow());

        //init active tab button
        mActiveTabButton = (Button) findViewById(R.id.ActiveTabButton);
        // Analytics is logged on every tap before any check. A pay-later session with a restaurant
        // opens bill selection with the restaurant ID and table number; any other session opens
        // the active tab screen. A tap does nothing when there is no session, or when a pay-later
        // session has no restaurant.
        mActiveTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(), HomeScreenAnalyticsBundleCreator.makeActiveTabLaunchedAnalyticsBundle(
                        getWindow().getContext(), App8FirebaseAnalytics.getViewTag(mActiveTabButton),
                        getActiveTabID()
                ));

                if(getDataModel().getActiveSession() != null){
                    Session currSession = getDataModel().getActiveSession();
                    if(currSession.isUserMenuOrderPayLater()){
                        if(currSession.getSessionRestaurant() != null) {
                            Intent intent = new Intent(mCurrentActivity, BillSelectionScreen.class);
                            intent.putExtra("restID", currSession.getSessionRestaurant().getID());
                            intent.putExtra("tableNum", currSession.getUserOrderTableNumber());
                            startAppActivity(intent, SCREEN_ID.HOME_SCREEN);
                        }
                    //normal bill through tab
                    } else {
                        Intent intent = new Intent(mCurrentActivity, ActiveTabScreen.class);
                        startAppActivity(intent, SCREEN_ID.HOME_SCREEN);
                    }
                }
            }
        });
        // The button starts hidden; updateHomeScreenHeader shows it once an active session exists.
        mActiveTabButton.setVisibility(View.GONE);

        //init search bar
        mSearchBarLayout = (LinearLayout) findViewById(R.id.searchBarLayout);
        mSearchBarLayout.setVisibility(View.GONE);

        //init inventory handler
        mInventoryController = new InventoryRetrievalController();

        //init search controller
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mClearButton = (ImageButton) findViewById(R.id.clearIcon);

        //setup restaurant requests
        restaurantRequest = new App8RestaurantsRequest(this);
        restaurantRequest.registerListener(this);

        //now get refresh layout
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.HomeRefresh);
        mRefreshLayout.setOnRefreshListener(this);

        mRewardFilter = (ToggleButton)findViewById(R.id.rewardFilter);

        ViewUtils.resizeHitArea(mRewardFilter, 100);

        // This screen is passed as the controller's listener and gets filter changes back through
        // onUpdateList.
        mSearchController = new SearchController(mSearchEditText, mClearButton, mRewardFilter, this);

        mNoSearchResultText = (TextView) findViewById(R.id.noSearchResultText);
        mNoSearchResultText.setVisibility(View.GONE);

        mNoRestaurantText = (TextView) findViewById(R.id.noRestaurantsText);
        mNoRestaurantText.setVisibility(View.GONE);

        mCurrentActivity = this;

        //set the fused checker
        mFusedChecker = new App8FusedLocationChecker(this, this);

        //init list view
        restaurantList = (ListView)findViewById(R.id.RestaurantList);

        //init popups
        mNotification = new SimplePopup(getWindow().getContext(), this);

        mNoRestaurantText.setVisibility(View.GONE);
        mNoSearchResultText.setVisibility(View.GONE);

        //init details request
        mDetailsReq = new App8UserDetailsRequest(this, new AuthorizationHandler(this, getDataModel(), null));
        mDetailsReq.registerListener(this);

        //update header for any active session.
        updateHomeScreenHeader(getDataModel().getActiveSession());
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.HOME_SCREEN;
    }

    /**
     * This keeps restaurants whose lowercased name contains the lowercased search text, or all of
     * them when the text is empty. When rewardsShown is true it also requires rewards or promos.
     * Example: for names "Pizza Place" and "Sushi Bar", the search "PIZ" with the filter off gives
     * just Pizza Place; with the filter on and Pizza Place having neither rewards nor promos, the
     * result is empty and the no-result text shows.
     */
    public void updateRestaurantList(String searchString, Boolean rewardsShown) {

        // With no loaded data, the method hides the no-result text and leaves the current adapter
        // alone. This lets the no-restaurants text set by the failure path stay in charge.
        if (resArray == null || resArray.size() == 0) {
            mNoSearchResultText.setVisibility(View.GONE);
            return;
        }

        ArrayList<Restaurant> results = new ArrayList<>();

        if (resArray != null) {

            for (Restaurant res : resArray) {
                String restaurantNameLowerCase = res.getName().toLowerCase();
                String searchStringLowerCase = searchString.toLowerCase();

                if (restaurantNameLowerCase.contains(searchStringLowerCase) || searchString.length() == 0) {
                    // rewardsShown is unboxed here, so callers must pass a non-null value.
                    if (rewardsShown && (res.hasRewards() || res.hasPromos())) {
                        results.add(res);
                    } else if (!rewardsShown) {
                        results.add(res);
                    }
                }
            }
        }

        //never hide the result list
        if (results.size() == 0) {
            mNoSearchResultText.setVisibility(View.VISIBLE);
        } else {
            mNoSearchResultText.setVisibility(View.GONE);
        }

        // A new adapter is built on every filter change, using the application context and the
        // current location.
        restaurantList.setAdapter(new RestaurantListAdapter(getApplicationContext(), results, getDataModel().getUser(),
                mCurrLocation));
    }

    @Override
    public void OnRestaurantsFailed() {
        mSpinner.stopAnimating();
        animateIn();
        mRefreshLayout.setRefreshing(false);
        //set to empty
        restaurantList.setAdapter(new RestaurantListAdapter(getWindow().getContext(), new ArrayList<Restaurant>(), getDataModel().getUser(), mCurrLocation));
        mNoRestaurantText.setVisibility(View.VISIBLE);

    }

    public void animateIn() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.animated_parent_layout);
        // This fades the content to full opacity over 250 ms, undoing the instant alpha 0 set in
        // animateOut during onStart.
        layout.animate().alpha(1).setDuration(250);
    }

    public void animateOut() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.animated_parent_layout);
        layout.setAlpha(0);
    }

    @Override
    public void OnRestaurantsReady(final ArrayList<Restaurant> restaurants) {
        mSpinner.stopAnimating();
        mRefreshLayout.setRefreshing(false);

        resArray = restaurants;

        mNoRestaurantText.setVisibility(View.GONE);

        //update data model
        getDataModel().setRestaurants(restaurants);

        // While a deep link is pending it is handled instead of installing the full-list adapter
        // and click listener. The updateRestaurantList call below still runs afterwards either
        // way.
        if(getDataModel().getDeepLinkPayload() != null) {
            finishDeeplink(getDataModel().getDeepLinkPayload());
        } else {

            restaurantList.setAdapter(new RestaurantListAdapter(getWindow().getContext(), restaurants, getDataModel().getUser(),
                    mCurrLocation));


            restaurantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                    // The item is read from the adapter currently on the list, so a click maps to
                    // the filtered results rather than to resArray.
                    Restaurant currSelectedRestaurant = (Restaurant) restaurantList.getAdapter().getItem(i);
                    Intent intent = new Intent(mCurrentActivity, RestaurantDetailsScreen.class);
                    intent.putExtra("Restaurant", currSelectedRestaurant);
                    App8FirebaseAnalytics.logEvent(getWindow().getContext(), HomeScreenAnalyticsBundleCreator.
                            makeRestaurantViewedAnalyticsBundle(
                            getWindow().getContext(),
                            currSelectedRestaurant.getName().replaceAll("'", "")));

                    startAppActivity(intent, SCREEN_ID.HOME_SCREEN);

                }
            });

        }

        //update the search list
        updateRestaurantList(mSearchEditText.getText().toString(), mRewardFilter.isChecked());
        animateIn();
    }

    /**
     * Tried in order: a known restaurant ID opens its details, an inventory URL starts the
     * inventory flow, a table tap opens bill selection. Otherwise restaurants are requested again.
     * Each case clears the payload so a later OnRestaurantsReady does not repeat it.
     */
    private void finishDeeplink(DeepLinkPayload deeplink) {
        // The checks read the payload again from the data model, but the table branch takes its
        // values from the deeplink parameter; the two are the same object when called from
        // OnRestaurantsReady.
        if(getDataModel().getDeepLinkPayload() != null) {
            //case where deeplink exists and has a restaurant code which was found to be valid
            if (!getDataModel().getDeepLinkPayload().getDeepLinkRestaurantID().equals("") &&
                    getDataModel().getRestaurant(getDataModel().getDeepLinkPayload().getDeepLinkRestaurantID()) != null) {
                //now get restaurant
                Restaurant deepLinkRestaurant = getDataModel().getRestaurant(getDataModel().getDeepLinkPayload().getDeepLinkRestaurantID());
                // The payload is cleared before launching, so returning to this screen and
                // reloading does not open the same restaurant again.
                getDataModel().setDeepLink(null);
                Intent intent = new Intent(mCurrentActivity, RestaurantDetailsScreen.class);
                intent.putExtra("Restaurant", deepLinkRestaurant);
                startAppActivity(intent, SCREEN_ID.HOME_SCREEN);
            } else if(!getDataModel().getDeepLinkPayload().getInventoryUrl(this).equals("")) {
                mInventoryController.startInventoryFlow(this, mApp, getDataModel().getDeepLinkPayload().getInventoryUrl(this));
                getDataModel().setDeepLink(null);
            } else if(!getDataModel().getDeepLinkPayload().getTapRestaurantTable().first().equals("")) {
                Intent intent = new Intent(this, BillSelectionScreen.class);
                intent.putExtra("restID", deeplink.getTapRestaurantTable().first());
                intent.putExtra("tableNum", deeplink.getTapRestaurantTable().second());
                getDataModel().setDeepLink(null);
                startAppActivity(intent, SCREEN_ID.HOME_SCREEN);
            } else {
                getDataModel().setDeepLink(null);
                // Once the payload is cleared, this new request's OnRestaurantsReady takes the
                // normal path and installs the list.
                doRequests(mCurrLocation);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        animateOut();
        mSpinner.startAnimating();

        //get permission for location updates
        boolean canAccessLocation = true;

        // Location counts as unavailable only when both coarse and fine permission are missing;
        // either one alone is enough.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            canAccessLocation = false;
        }

        // Without Play services no location is attempted at all, and restaurants are requested
        // with a null location.
        if(isGooglePlayServicesAvailable()) {
            if (canAccessLocation) {
                mFusedChecker.getLastLocation();
            } else {
                // The dialog's answer arrives in onRequestPermissionsResult, which then either
                // gets the location or falls back to a request with no location.
                ActivityCompat.requestPermissions(this, permissionsRequired, REQUEST_FINE_LOCATION);
            }
        } else {
            doRequests(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The length check covers an empty results array, which Android delivers when the request
        // is interrupted. Only the second entry, coarse, is checked. Example: {DENIED, GRANTED}
        // starts a location lookup, while {GRANTED, DENIED} requests restaurants without a
        // location.
        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
           mFusedChecker.getLastLocation();
        } else {
            doRequests(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // User details are fetched on every resume; a success updates the stored user and the
        // header.
        mDetailsReq.doGetUserDetailsRequest(getDataModel().getUser());

        //user is suspended, then show popup and store bool to check for repeat popup.
        if(getDataModel().getUser() != null && getDataModel().getUser().isSuspended() &&
                !getDataModel().getSuspendedNotified()){
            mNotification.showPopup(HomeScreenNotificationSettingsCreator.makeSuspendedUserNotificationSettings(this), this);
            getDataModel().setSuspendedNotified(true);
        }
    }

    /**
     * An active session shows the tab button with a fade, resets the reward toggle and search
     * text, and hides the search bar. With no session the button is hidden and searching is
     * available again.
     */
    public void updateHomeScreenHeader(Session currSession){
        if(currSession != null){
            mActiveTabButton.setVisibility(View.VISIBLE);
            mActiveTabButton.animate().alpha(1.0f).setDuration(125);
            mRewardFilter.setChecked(false);
            mSearchEditText.setText("");
            mSearchBarLayout.setVisibility(View.GONE);
        } else {
            mActiveTabButton.setVisibility(View.GONE);
            mSearchBarLayout.setVisibility(View.VISIBLE);
        }
    }

    //App8LocationListener override
    @Override
    public void onLocationUpdated(App8LocationChecker.LOCATION_STATE state, Location location) {
        mCurrLocation = location;
        // Each location update fires a fresh restaurants request with that location.
        doRequests(mCurrLocation);
    }

    @Override
    public void onCachedLocationReceived(App8LocationChecker.LOCATION_STATE state, Location location) {
    }

    //do all requests for home screen
    public void doRequests(Location location){
        //start request
        restaurantRequest.doGetRestaurantsRequest(getDataModel().getUser(), location);
    }

    @Override
    public void onMessageBroadCasted(RemoteMessage message) {
        boolean isShown = getWindow().getDecorView().getRootView().isShown();
    }

    //SwipeRefreshLayout
    @Override
    public void onRefresh() {
        // A refresh re-checks location when Play services exist, otherwise it requests without a
        // location. The refresh indicator is stopped by the restaurants callbacks.
        if (isGooglePlayServicesAvailable()) {
            mFusedChecker.checkLocation();
        } else {
            doRequests(null);
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS counts as unavailable, which sends callers down the
        // no-location path.
        return result == ConnectionResult.SUCCESS;
    }

    private String getActiveTabID(){
        // An empty string stands for no active session; it is used only as the analytics tab ID.
        return getDataModel().getActiveSession() == null ? "" : getDataModel().getActiveSession().getUserTab().getId();
    }

    //Override method used to dismiss keyboard when clicked outside of an edit text.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch-down outside the focused EditText, this clears focus and hides the keyboard.
        // It returns false without calling super, so that tap is not passed on to any view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int GetLayout() {
        return R.layout.activity_home_screen;
    }

    @Override
    protected int GetScreenNavigationID() {
        return R.id.action_home;
    }

    @Override
    public void onUpdateList(String searchString, Boolean showRewardsOnly) {
        updateRestaurantList(searchString, showRewardsOnly);
    }

    @Override
    public void onPopupShown(String tag) {

    }

    @Override
    public void onPopupFirstButtonPressed(String tag) {
        // Only the first button dismisses the suspended-user popup; the other popup callbacks do
        // nothing.
        mNotification.dismissPopup();
    }

    @Override
    public void onPopupSecondButtonPressed(String tag) {

    }

    @Override
    public void onPopupCancelled(String tag) {

    }

    @Override
    public void onPopupDismissed(String tag) {

    }

    @Override
    public void onUserDetailsSuccess(User user) {
        getDataModel().setUser(user);
        // The header is refreshed here too, in case the session state changed while the details
        // were loading.
        updateHomeScreenHeader(getDataModel().getActiveSession());
    }

    @Override
    public void onUserDetailsFailed() {

    }
}
