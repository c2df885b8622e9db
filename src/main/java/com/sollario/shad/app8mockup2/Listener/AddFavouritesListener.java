/*
 * Receives the result of adding a favourite: the Restaurant on success, nothing on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Restaurant;

public interface AddFavouritesListener {
    void onAddFavouriteFailed();
    void onAddFavouriteSuccess(Restaurant favourite);
}
