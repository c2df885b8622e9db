/*
 * Fills the loyalty section of a restaurant screen; the activity must contain views with ids
 * loyaltyLayout and loyaltyPoints.
 */
package com.sollario.shad.app8mockup2.Util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;

public class RestaurantDetailsUtil {
    public static void setupLoyaltyView(BaseActivity activity, Restaurant restaurant, View.OnClickListener l){
        LinearLayout loyaltySection = activity.findViewById(R.id.loyaltyLayout);
        TextView points = activity.findViewById(R.id.loyaltyPoints);

        // The section is hidden when there is no loyalty object or the total is zero or negative;
        // otherwise it is shown with the point total as text.
        if(restaurant.getLoyalty() == null || restaurant.getLoyalty().getLoyaltyTotalPoints() <= 0){
            loyaltySection.setVisibility(View.GONE);
        }
        else {
            loyaltySection.setVisibility(View.VISIBLE);

            points.setText(Integer.toString(restaurant.getLoyalty().getLoyaltyTotalPoints()));
        }

        // The listener is attached to the section and to each of its direct children, even when
        // the section is hidden, so a click on any child reaches the same handler.
        loyaltySection.setOnClickListener(l);

        for(int i = 0; i < loyaltySection.getChildCount(); i++){
            loyaltySection.getChildAt(i).setOnClickListener(l);
        }
    }

}
