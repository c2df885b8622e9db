/*
 * Base screen for activities that show a bottom navigation bar and a custom action bar with
 * settings and search buttons. Subclasses supply the layout and the menu item id of their own
 * screen. onCreate sets the layout, styles the bar, checks the subclass's item and wires all
 * listeners. Each tap logs an analytics event and then opens the target activity through
 * startAppActivity with a SCREEN_ID. mCurrentActivity is set in onCreate and used by the listeners
 * as the Intent context.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sollario.shad.app8mockup2.Analytics.NavigationAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.BottomNavigationViewHelper;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class BaseNavigationActivity extends BaseActivity {

    /**
     * The returned layout must contain a view with id bottomNavigation, because onCreate looks it
     * up and uses it without a null check.
     */
    protected abstract int GetLayout();

    /**
     * Must match an item id in the bottom menu; otherwise findItem in SetSelected returns null and
     * setChecked throws.
     */
    protected abstract int GetScreenNavigationID();

    private Activity mCurrentActivity = null;

    private Button settingsBtn = null;

    private Button searchBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before any findViewById call below, since those lookups search the view set
        // here.
        setContentView(GetLayout());

        mCurrentActivity = this;

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigation);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        SetupBottomNavigationListeners(bottomNavigationView);

        bottomNavigationView.setItemIconTintList(ContextCompat.getColorStateList(getWindow().getContext(), R.color.selector_icon_tint));
        bottomNavigationView.setItemTextColor(ContextCompat.getColorStateList(getWindow().getContext(), R.color.selector_icon_tint));

        // Checking this screen's item lets the listener spot a tap on the current screen through
        // isChecked and ignore it.
        SetSelected(bottomNavigationView);

        ActionBar actionBar = getSupportActionBar();

        // With only DISPLAY_SHOW_CUSTOM set, the bar shows the custom view and not the default
        // title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.app8_action_bar_layout);

        // Looked up only after the custom action bar view is set, so the settings and search
        // buttons can be found.
        settingsBtn = (Button)findViewById(R.id.SettingsButton);

        settingsBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        NavigationAnalyticsBundleCreator.makeNavigateToSettingsAnalyticsBundle(getWindow().getContext(),
                        App8FirebaseAnalytics.getViewTag(settingsBtn)));

                Intent startIntent = new Intent(mCurrentActivity, SettingsScreen.class);

                // Settings and search both pass BASE_SCREEN, unlike the tab items, which pass
                // their own SCREEN_ID.
                startAppActivity(startIntent, SCREEN_ID.BASE_SCREEN);
            }
        });

        searchBtn = (Button)findViewById(R.id.SearchButton);

        searchBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        NavigationAnalyticsBundleCreator.makeNavigateToSearchAnalyticsBundle(getWindow().getContext(),
                        App8FirebaseAnalytics.getViewTag(searchBtn)));

                Intent startIntent = new Intent(mCurrentActivity, RestaurantMapActivity.class);
                // The map screen receives a Restaurant extra under the key "Restaurant".
                startIntent.putExtra("Restaurant", new Restaurant("", "", ""));

                startAppActivity(startIntent, SCREEN_ID.BASE_SCREEN);
            }
        });

    }

    private void SetSelected(BottomNavigationView bottomNavigationView) {

        MenuItem menuItem = bottomNavigationView.getMenu().findItem(GetScreenNavigationID());

        menuItem.setChecked(true);
    }

    private void SetupBottomNavigationListeners(BottomNavigationView bottomNavigationView) {

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        // A tap on the item that is already checked returns false, so no new
                        // activity starts for the current screen.
                        boolean isSame = item.isChecked();

                        if (isSame) {
                            return false;
                        }

                        // Both stay null for an item id not handled by the switch, so nothing is
                        // launched for it.
                        Intent nextIntent = null;

                        SCREEN_ID screenId = null;

                        switch (item.getItemId()) {

                            case R.id.action_accounts:

                                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                        NavigationAnalyticsBundleCreator.makeNavigateToAccountAnalyticsBundle(getWindow().getContext(),
                                                App8FirebaseAnalytics.getMenuItem(getApplicationContext(), item)));

                                nextIntent = new Intent(mCurrentActivity, AccountScreen.class);

                                screenId = SCREEN_ID.ACCOUNT_SCREEN;

                                break;

                            case R.id.action_home:

                                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                        NavigationAnalyticsBundleCreator.makeNavigateToHomeAnalyticsBundle(getWindow().getContext(),
                                                App8FirebaseAnalytics.getMenuItem(getApplicationContext(), item)));

                                nextIntent = new Intent(mCurrentActivity, HomeScreen.class);

                                screenId = SCREEN_ID.HOME_SCREEN;

                                break;

                            case R.id.action_receipts:

                                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                                        NavigationAnalyticsBundleCreator.makeNavigateToReceiptAnalyticsBundle(getWindow().getContext(),
                                                App8FirebaseAnalytics.getMenuItem(getApplicationContext(), item)));

                                nextIntent = new Intent(mCurrentActivity, ReceiptScreen.class);

                                screenId = SCREEN_ID.RECEIPT_SCREEN;

                                break;
                        }

                        if (nextIntent != null) {

                            // If the target activity is already in the task, CLEAR_TOP finishes
                            // the activities above it and brings that one forward instead of
                            // stacking a new copy.
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startAppActivity(nextIntent, screenId);
                        }

                        // Returning false keeps the bar from marking the tapped item here; the
                        // next screen marks it through its own SetSelected call.
                        return false;
                    }
                });
    }
}
