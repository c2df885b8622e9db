/*
 * Builds restaurant rows: image, name, address with an optional distance, a rewards badge and a
 * favourite toggle. Distance is worked out only when a location was given, using the unit type
 * from UnitTypeUtil. Each position gets one FavouriteOnClickHandler, created lazily and stored in
 * an array sized at construction, so every view that shows that position uses the same handler.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Location.App8DistanceCalculator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8ImageView;
import com.sollario.shad.app8mockup2.Util.FavouriteOnClickHandler;
import com.sollario.shad.app8mockup2.Util.UnitTypeUtil;

import java.util.ArrayList;

/**
 * One row per restaurant: image, name, address with the distance from the given location (none
 * when the location is null), a rewards badge and a favourite toggle.
 */
public class RestaurantListAdapter extends BaseAdapter {

    Context mContext = null;
    ArrayList<Restaurant> mRestaurants = null;
    User mUser = null;
    /**
     * May be null; then no distance is worked out and the address is shown alone.
     */
    Location mLocation = null;
    // One favourite handler per row position, built the first time that row is shown.
    FavouriteOnClickHandler[] mFavouriteHandlers = null;

    public RestaurantListAdapter(Context context, ArrayList<Restaurant> restaurants, User user, Location location) {
        mContext = context;
        mRestaurants = restaurants;
        mUser = user;
        mLocation = location;
        // Sized from the list's length here; positions index this array directly.
        mFavouriteHandlers = new FavouriteOnClickHandler[restaurants.size()];
    }

    @Override
    public int getCount() {
        return mRestaurants.size();
    }

    @Override
    public Restaurant getItem(int position) {
        return mRestaurants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.restaurant_list_item, parent, false);
        }

        Restaurant restaurant = getItem(position);
        // With no location, distance is "" and the address line below drops the " - distance"
        // part; with a distance d, address A shows as "A - d".
        String distance = mLocation == null ? "" : App8DistanceCalculator.getDistance(mLocation, restaurant, UnitTypeUtil.getUnitType(mContext));

        ((App8ImageView) convertView.findViewById(R.id.restaurant_image)).LoadimageCenterCrop(restaurant.getImageUrl(), R.drawable.light_placeholder);
        ((TextView) convertView.findViewById(R.id.restaurant_name)).setText(restaurant.getName());
        ((TextView) convertView.findViewById(R.id.restaurant_address)).setText(distance.isEmpty() ? restaurant.getAddress() : restaurant.getAddress() + " - " + distance);
        // The badge shows when the restaurant has rewards, promos or both, and is hidden with GONE
        // so it takes no space.
        convertView.findViewById(R.id.restaurant_rewards_badge).setVisibility(restaurant.hasRewards() || restaurant.hasPromos() ? View.VISIBLE : View.GONE);

        // Created once per position, so the handler built for a restaurant is reused each time its
        // row is shown again.
        if (mFavouriteHandlers[position] == null) {
            mFavouriteHandlers[position] = new FavouriteOnClickHandler(mContext, restaurant, mUser);
        }
        ToggleButton favourite = (ToggleButton) convertView.findViewById(R.id.restaurant_favourite_toggle);
        // A recycled row may come from a favourited restaurant; the handler checks it on success.
        favourite.setChecked(false);
        // The listener is chosen by position, not by the row view, so a recycled view gets the
        // handler of the restaurant it now shows.
        favourite.setOnClickListener(mFavouriteHandlers[position]);

        return convertView;
    }
}
