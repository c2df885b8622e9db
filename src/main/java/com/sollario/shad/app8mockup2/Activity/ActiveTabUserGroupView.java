/*
 * Shows the image and name of the first promo user group of a Restaurant passed in the intent
 * under "Restaurant". Any touch closes the screen.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8ImageView;

public class ActiveTabUserGroupView extends BaseActivity
{
    Restaurant mCurrRestaurant = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_tab_user_group_view);

        Bundle b = getIntent().getExtras();
        // The intent must carry extras. A missing Restaurant stops the screen with an
        // AssertionError.
        mCurrRestaurant = b.getParcelable("Restaurant");
        if(mCurrRestaurant == null)
        {
            throw new AssertionError("Intent is missing values for JoinFriendOverlay : Restaurant");
        }

        App8ImageView groupImage = findViewById(R.id.group_image);
        // The view and the group may each be missing, so both are checked before loading the
        // image, and again before setting the name.
        if(groupImage != null && mCurrRestaurant.getFirstPromoUserGroup() != null)
        {
            groupImage.LoadImage(mCurrRestaurant.getFirstPromoUserGroup().getImageUrl(), -1);
        }

        TextView groupName = findViewById(R.id.group_name);
        if(groupName != null && mCurrRestaurant.getFirstPromoUserGroup() != null)
        {
            groupName.setText(mCurrRestaurant.getFirstPromoUserGroup().getName());
        }
    }

    @Override
    public SCREEN_ID getScreenID()
    {
        return SCREEN_ID.ACTIVE_TAB_USER_GROUP_SCREEN;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Any touch-down goes back, so the screen behaves as an overlay that closes on tap. The
        // event is still passed on below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onBackPressed();
        }

        return super.dispatchTouchEvent(ev);
    }
}
