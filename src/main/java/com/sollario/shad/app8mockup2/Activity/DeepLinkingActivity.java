/*
 * Short-lived entry point for deep links that works out where a link should lead and then finishes
 * itself. It takes the link from the intent URI, or falls back to a payload already pending in the
 * app's data holder. When the app is launched and has a user, it dispatches on the kind of
 * payload: a restaurant ID, a tap table, or an inventory URL. Otherwise it resets the data model,
 * stores the payload and restarts from MainActivity. Restaurant links rebuild a back stack that
 * depends on the screen currently shown. Handled links clear the pending payload so they are not
 * opened twice.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.Data.DeepLinkPayload;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.InventoryRetrievalController;
import com.sollario.shad.app8mockup2.Util.Pair;

public class DeepLinkingActivity extends BaseActivity {

    App8App mApp = null;
    InventoryRetrievalController mInventoryRetrievalController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_linking);
        // The application object gives the shared data holder and the launched flag used below.
        mApp = (App8App)this.getApplication().getApplicationContext();
        mInventoryRetrievalController = new InventoryRetrievalController();

        Intent intent = getIntent();
        Uri data = intent.getData();
        DeepLinkPayload payload = null;

        // A non-empty URI wins and replaces any pending payload in the data holder.
        if(data != null && !data.toString().equals("")) {
            payload = new DeepLinkPayload(data);
            mApp.getDataHolder().setDeepLink(payload);
        }
        else {
            // check data model object
            payload = mApp.getDataHolder().getDeepLinkPayload();
            // With no URI and nothing pending there is nothing to route, so the activity closes at
            // once.
            if(payload == null) {
                finishActivity();
                return;
            }
        }

        // The in-app path needs all three: launched, a data holder, and a logged-in user; anything
        // less takes the cold-start path.
        if(mApp.isLaunched() && mApp.getDataHolder() != null && mApp.getDataHolder().getUser() != null) {
            handleAppAlreadyStartedPathway(payload);
        }
        else {
            handleAppStartWithDeepLinkPathway(payload);
        }

        // Only this trampoline activity is closed; the screens started above remain.
        finish();
    }

    private void handleAppAlreadyStartedPathway(DeepLinkPayload payload) {
        // The checks run in priority order: restaurant ID, then the first tap-table value, then
        // the inventory URL. A payload with both a restaurant ID and a table is handled as a
        // restaurant link, and one with none of the three does nothing.
        if(!payload.getDeepLinkRestaurantID().equals("")) {
            handleRDPDeeplink(payload);
        }
        else if(!payload.getTapRestaurantTable().first().equals("")) {
            handleTapTabDeepLink(payload);
        }
        else if(!payload.getInventoryUrl(DeepLinkingActivity.this).equals("")) {
            handleInventoryDeeplink(payload);
        }
    }

    private void handleAppStartWithDeepLinkPathway(DeepLinkPayload payload) {
        Intent basePath = new Intent(this, MainActivity.class);
        // The payload is stored after the reset, so the link stays pending for the flow
        // MainActivity starts.
        mApp.resetDataModel(this.getDataModel().getConfiguration());
        this.getDataModel().setDeepLink(payload);
        startActivity(basePath);
    }

    private void handleTapTabDeepLink(DeepLinkPayload payload) {
        Intent tapTabIntent = new Intent(this, BillSelectionScreen.class);
        Pair<String, String> tapData = payload.getTapRestaurantTable();
        tapTabIntent.putExtra("restID", tapData.first());
        tapTabIntent.putExtra("tableNum", tapData.second());
        // The pending payload is cleared before navigating, so the link is not handled again.
        mApp.getDataHolder().setDeepLink(null);
        startAppActivity(tapTabIntent, SCREEN_ID.BASE_SCREEN);
    }

    private void handleRDPDeeplink(DeepLinkPayload payload) {
        // The current screen decides the back stack. Login, sign-up, onboarding and choose-account
        // only keep the payload pending. Receipt screens put the receipt under the details screen,
        // and account-related screens put the account screen under it. The other listed screens go
        // straight from home to details, and unlisted screens ignore the link.
        switch( getDataModel().getCurrentScreenID()) {
            case HOME_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case LOGIN_SCREEN:
                getDataModel().setDeepLink(payload);
                break;
            case SIGN_UP_SCREEN:
                getDataModel().setDeepLink(payload);
                break;
            case ONBOARDING_SCREEN:
                getDataModel().setDeepLink(payload);
                break;
            case CHOOSE_ACCOUNT_SCREEN:
                getDataModel().setDeepLink(payload);
                break;
            case RECEIPT_SCREEN:
                handleReceiptRedirects(payload);
                break;
            case RECEIPT_DETAILS_SCREEN:
                handleReceiptRedirects(payload);
                break;
            case RESTAURANT_DETAILS_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case ACCOUNT_SCREEN:
                handleAccountScreenRedirect(payload);
                break;
            case PERSONAL_INFO_SCREEN:
                handleAccountScreenRedirect(payload);
                break;
            case CREDIT_CARD_OVERLAY_SCREEN:
                handleAccountScreenRedirect(payload);
                break;
            case PAYMENT_REGISTRATION_SCREEN:
                handleAccountScreenRedirect(payload);
                break;
            case CHANGE_PASSWORD_SCREEN:
                handleAccountScreenRedirect(payload);
                break;
            case SETTINGS_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case ACTIVE_TAB_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case CHECK_IN_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case RESTAURANT_MAP_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            case WEB_VIEW_SCREEN:
                handleHomeRestaurantDetailsRedirect(payload);
                break;
            default:
                break;
        }
    }

    private void handleInventoryDeeplink(DeepLinkPayload payload) {
        // Starts the inventory flow with the payload's URL, then clears the pending link.
        mInventoryRetrievalController.startInventoryFlow(this, mApp, payload.getInventoryUrl(this));
        mApp.getDataHolder().setDeepLink(null);
    }

    /**
     * This does nothing when the restaurant ID is not known locally. Otherwise it clears the
     * payload, so the new home does not open it again, rebuilds home in a new task and puts the
     * details screen on top, so Back leads to home.
     */
    private void handleHomeRestaurantDetailsRedirect(DeepLinkPayload payload) {
        if (mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()) != null) {
            Intent rdPath = new Intent(this, RestaurantDetailsScreen.class);
            rdPath.putExtra("Restaurant", mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()));
            Intent hsPath = new Intent(this, HomeScreen.class);
            hsPath.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mApp.getDataHolder().setDeepLink(null);
            // Each start passes the screen being left: BASE_SCREEN for the new home, HOME_SCREEN
            // for the details screen opened on top of it.
            startAppActivity(hsPath, SCREEN_ID.BASE_SCREEN);
            startAppActivity(rdPath, SCREEN_ID.HOME_SCREEN);
        }

    }

    private void handleReceiptRedirects(DeepLinkPayload payload) {
        // Works like the home redirect but places ReceiptScreen between home and details, so Back
        // goes details, receipt, home. An unknown restaurant leaves the payload pending and opens
        // nothing.
        if (mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()) != null) {
            Intent rdPath = new Intent(this, RestaurantDetailsScreen.class);
            rdPath.putExtra("Restaurant", mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()));
            Intent hsPath = new Intent(this, HomeScreen.class);
            hsPath.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mApp.getDataHolder().setDeepLink(null);
            Intent rcpt = new Intent(this, ReceiptScreen.class);
            rcpt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startAppActivity(hsPath, SCREEN_ID.BASE_SCREEN);
            startAppActivity(rcpt, SCREEN_ID.HOME_SCREEN);
            startAppActivity(rdPath, SCREEN_ID.RECEIPT_SCREEN);
        }
    }

    private void handleAccountScreenRedirect(DeepLinkPayload payload) {
        // Same pattern with AccountScreen in the middle, so Back from details returns to the
        // account screen before home. An unknown restaurant opens nothing and leaves the payload
        // pending.
        if (mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()) != null) {
            Intent rdPath = new Intent(this, RestaurantDetailsScreen.class);
            rdPath.putExtra("Restaurant", mApp.getDataHolder().getRestaurant(payload.getDeepLinkRestaurantID()));
            Intent hsPath = new Intent(this, HomeScreen.class);
            hsPath.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mApp.getDataHolder().setDeepLink(null);
            Intent acc = new Intent(this, AccountScreen.class);
            acc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startAppActivity(hsPath, SCREEN_ID.BASE_SCREEN);
            startAppActivity(acc, SCREEN_ID.HOME_SCREEN);
            startAppActivity(rdPath, SCREEN_ID.ACCOUNT_SCREEN);
        }
    }
}
