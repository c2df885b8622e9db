/*
 * Shows the user's favourite restaurants and fetches them again each time the screen resumes.
 * onCreate builds one favourites request with an authorization handler and registers this screen
 * as its listener. onResume fires that request for the data model's user. The success callback
 * either fills the list through a RestaurantListAdapter or swaps in the empty-state text. A
 * failure leaves the views as they were.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Adapter.RestaurantListAdapter;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.GetFavouritesListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8GetFavouritesRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

public class FavouritesScreen extends BaseNavigationActivity implements GetFavouritesListener{
    private App8GetFavouritesRequest mFavsGetRequest = null;
    private RestaurantListAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request and its listener registration are set up once per activity instance, before
        // onResume first fires the request.
        mFavsGetRequest = new App8GetFavouritesRequest(getWindow().getContext(), new AuthorizationHandler(getWindow().getContext(), getDataModel(),null));
        mFavsGetRequest.registerListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen reloads the favourites
        // rather than showing a cached list.
        mFavsGetRequest.doGetFavouriteRequest(getDataModel().getUser());
    }


    @Override
    protected int GetLayout() {
        return R.layout.activity_favourites_screen;
    }

    @Override
    protected int GetScreenNavigationID() {
        return R.id.action_home;
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.FAVOURITES_SCREEN;
    }

    @Override
    public void onGetFavouritesSuccess(ArrayList<Restaurant> favourites) {
        ListView FavouritesList = findViewById(R.id.FavouritesList);
        TextView EmptyText = findViewById(R.id.FavouritesEmptyText);

        // An empty result hides the list with INVISIBLE, which keeps its layout space. No new
        // adapter is built in that case, so any adapter from an earlier load stays attached to the
        // hidden list.
        if(favourites.isEmpty()){
            FavouritesList.setVisibility(View.INVISIBLE);
            EmptyText.setVisibility(View.VISIBLE);
        } else {
            FavouritesList.setVisibility(View.VISIBLE);
            EmptyText.setVisibility(View.INVISIBLE);

            // The last argument is null, so no location is passed here, unlike the home screen
            // list, which passes its current location.
            mAdapter = new RestaurantListAdapter(this, favourites, getDataModel().getUser(), null);
            FavouritesList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onGetFavouritesFailed() {

    }
}
