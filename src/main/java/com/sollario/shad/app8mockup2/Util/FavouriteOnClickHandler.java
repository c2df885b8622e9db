package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AddFavouritesListener;
import com.sollario.shad.app8mockup2.Requests.App8AddFavouriteRequest;

import java.lang.ref.WeakReference;

public class FavouriteOnClickHandler implements View.OnClickListener, AddFavouritesListener
{
    Restaurant                mCurrRestaurant = null;
    App8AddFavouriteRequest   mFavRequest     = null;
    User                      mUser           = null;
    /**
     * Held weakly so a pending request does not keep the button alive.
     */
    WeakReference<ToggleButton>    mInnerViewRef    = null;

    public FavouriteOnClickHandler(Context context, Restaurant currRestaurant, User user)
    {
        // The app's data model is given so that "Log in" can reset it; no listener is given.
        mFavRequest = new App8AddFavouriteRequest(context, new AuthorizationHandler(context, ((App8App) context.getApplicationContext()).getDataHolder(), null));
        mFavRequest.registerListener(this);
        mCurrRestaurant = currRestaurant;
        mUser           = user;
    }

    @Override
    public void onClick(View v)
    {
        //NOTE: Have to store this and set it later, toggles automatically, can't dictate easily when to toggle
        if (v instanceof ToggleButton)
        {
            mInnerViewRef = new WeakReference<ToggleButton>((ToggleButton)v);
        }

        // Every click sends an add request, whatever the button's checked state.
        mFavRequest.doAddFavouriteRequest(mUser, mCurrRestaurant);

    }

//NOTE: Will only go through on a successful request !
    @Override
    public void onAddFavouriteSuccess(Restaurant favouritedRestaurant)
    {
        // The button may already be gone by the time the response arrives.
        if (mInnerViewRef != null && mInnerViewRef.get() != null) mInnerViewRef.get().setChecked(true);
    }

    @Override
    public void onAddFavouriteFailed()
    {
        //NOTE: fail silently, put the button back in its default state
        if (mInnerViewRef != null && mInnerViewRef.get() != null) mInnerViewRef.get().setChecked(false);
    }
}
