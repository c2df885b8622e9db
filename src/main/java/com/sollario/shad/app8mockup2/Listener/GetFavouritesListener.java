/*
 * Delivers favourites as a list of Restaurant objects on success, or reports failure without data.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Restaurant;

import java.util.ArrayList;

public interface GetFavouritesListener {
    void onGetFavouritesSuccess(ArrayList<Restaurant> favourites);
    void onGetFavouritesFailed();
}
