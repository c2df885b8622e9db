/*
 * Delivers a list of Restaurant objects when ready, or calls a no-argument failure callback.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Restaurant;

import java.util.ArrayList;

public interface RestaurantsListener {
    void OnRestaurantsReady(ArrayList<Restaurant> restaurants);
    void OnRestaurantsFailed();
}
