/*
 * Looks up an inventory URL for a launched app with a logged-in user, then opens the screen that
 * fits the result. startInventoryFlow stores the activity, app and URL in fields, builds one
 * request object that reports back to this controller, and sends the request. onInventoryRetrieved
 * later reads those stored fields to build its intents, so startInventoryFlow must have run before
 * any callback arrives.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.InventoryTagListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8InventoryTagRequest;

public class InventoryRetrievalController implements InventoryTagListener {

    App8App mApp = null;
    String mInventoryUrl = "";
    BaseActivity mContext = null;
    App8InventoryTagRequest mTagRequest = null;

    public InventoryRetrievalController() {}

    public void startInventoryFlow(BaseActivity context, App8App app, String inventoryUrl){
        // Returns before any field is written when the app is not launched or there is no data
        // holder or user, so a rejected call leaves state from an earlier call in place.
        if(app.isLaunched() == false || app.getDataHolder() == null || app.getDataHolder().getUser() == null){
            return; // should do nothing if we are not logged in and launched
        }

        mApp = app;
        mInventoryUrl = inventoryUrl;
        mContext = context;

        // The request is built and registered only once per controller; later calls reuse it with
        // the new URL, and its AuthorizationHandler keeps the context from the first call.
        if(mTagRequest == null){
            mTagRequest = new App8InventoryTagRequest(mContext, new AuthorizationHandler(mContext, mApp.getDataHolder(), null));
            mTagRequest.registerListener(this);
        }

        // Route through the appropriate screen
        mTagRequest.doGetInventoryRequest(mInventoryUrl, mApp.getDataHolder().getUser());
    }

    @Override
    public void onInventoryRetrieved(String tableNum, String restaurantUid, String locationUid, Boolean isMobileOrdering, Restaurant restaurant) {
        // isMobileOrdering is a boxed Boolean, so a null value throws here when unboxed; mobile
        // ordering that is not pay-later opens the menu path, and every other result opens bill
        // selection.
        if(isMobileOrdering && restaurant.getOrderingType() != Restaurant.ordering_type.MOBILE_ORDERING_PAY_LATER){
            Intent intent = new Intent(mContext, HomeScreen.class);
            // The home intent clears the task so that the restaurant menu, started next with the
            // restaurant, a mobile-ordering flag and the table number, sits above a fresh
            // HomeScreen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Intent menuIntent = new Intent(mContext, RestaurantDetailsScreen.class);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            menuIntent.putExtra("Restaurant", restaurant);
            menuIntent.putExtra("isMobileOrdering", true);
            menuIntent.putExtra("tableNum", tableNum);
            mContext.startAppActivity(intent, SCREEN_ID.BASE_SCREEN);
            mContext.startAppActivity(menuIntent, SCREEN_ID.BASE_SCREEN);
        }
        else {
            Intent intent = new Intent(mContext, BillSelectionScreen.class);
            // Bill selection gets the same inventory URL that was sent in the request, under the
            // resource-defined extra key.
            intent.putExtra(mContext.getString(R.string.inventory_url_parcel_tag), mInventoryUrl);
            mContext.startAppActivity(intent, SCREEN_ID.BASE_SCREEN);
        }
    }

    @Override
    public void onInventoryFailed() {

    }
}
