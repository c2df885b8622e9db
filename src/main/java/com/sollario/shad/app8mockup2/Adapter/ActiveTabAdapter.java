/*
 * Turns a session's tab and tip settings into an ordered list of label/value text pairs, then
 * draws each pair as a row in a list. The labels double as row-type keys: getView routes "Header",
 * "Divider", the tip label, labels containing "Total" and everything else to separate layouts. The
 * session, the tip and the derived list are held together, and the list is rebuilt in the
 * constructor and in updateAdapter. Each row view is tagged with its row type, and a recycled view
 * is inflated again only when its tag differs from the type needed. Header and tip rows carry
 * click handlers that open other screens through the calling activity.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.ActiveTabUserGroupView;
import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.TipViewActivity;
import com.sollario.shad.app8mockup2.Analytics.ActiveTabAdapterAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.Loyalty;
import com.sollario.shad.app8mockup2.Data.MenuItem;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.Tab;
import com.sollario.shad.app8mockup2.Data.UserGroup;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.Pair;
import com.sollario.shad.app8mockup2.Util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActiveTabAdapter extends BaseAdapter {

    /**
     * Session whose tab supplies every price row; getView also reads it again for the header's
     * restaurant image, name, address and date.
     */
    private Session mCurrSession = null;
    private UserTip mUserTip = null;
    /**
     * Derived rows; because getView matches on label text, this list must be rebuilt whenever the
     * session or tip changes.
     */
    private ArrayList<Pair<String, String>> mListData = null;
    private Context mContext;
    /**
     * Decides whether the tip row is a tappable button (ACTIVE_TAB) or a plain indented line
     * (RECEIPT_DETAILS).
     */
    private TYPE mScreenType = TYPE.ACTIVE_TAB;

    /**
     * Used by the header and tip click handlers to start the next screen.
     */
    private BaseActivity mCallingActivity = null;


    public enum TYPE
    {
        ACTIVE_TAB,
        RECEIPT_DETAILS
    };
    public ActiveTabAdapter(Context context, Session s, UserTip usertip, TYPE viewType, BaseActivity callingActivity){
        mContext = context;
        mUserTip = usertip;
        mCurrSession = s;
        mScreenType = viewType;
        // getOrderStringMap reads mContext and mScreenType, so both are assigned before this call;
        // mCallingActivity is needed only later, when a row is clicked.
        mListData = getOrderStringMap(mCurrSession, mUserTip);
        mCallingActivity = callingActivity;



    }

    /**
     * Row order is header, divider, then each order item followed by its indented sub-items and a
     * divider, then the optional charges, tax, amount, payment, tip, promotion and loyalty rows,
     * and finally a divider and the Total row.
     */
    public ArrayList<Pair<String, String>> getOrderStringMap(Session s, UserTip usertip) {
        // Always two decimals with at least one integer digit, so a price of 12.5 shows as "$
        // 12.50" and 0.5 as "$ 0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<Pair<String, String>> menuStringMap = new ArrayList<>();

        menuStringMap.add(new Pair<String, String>("Header", ""));
        menuStringMap.add(new Pair<String, String>("Divider", ""));
        if (s.getUserTab() != null) {
            for (MenuItem item : s.getUserTab().getOrderItems()) {
                menuStringMap.add(new Pair<String, String>(item.getName(), "$ " + df.format(item.getPrice())));

                for (MenuItem subItem : item.getSubItems()) {
                    // Three leading spaces visually nest sub-items under their parent item.
                    menuStringMap.add(new Pair<String, String>("   " + subItem.getName(), "$ " + df.format(subItem.getPrice())));
                }


                menuStringMap.add(new Pair<String, String>("Divider", ""));
            }
        }

        BigDecimal tip = BigDecimal.ZERO;
        // The tip is computed from the user's settings on both screen types, so the receipt shows
        // the same tip amount the active tab would.
        tip = s.getUserTab().calculateTipWithUserSettings(usertip);
        BigDecimal tax = s.getUserTab().getTax();
        BigDecimal total = s.getUserTab().calculateTotalWithUserSettings(usertip);
        BigDecimal payment = s.getUserTab().getPayment();
        s.getUserTab().getSubtotal();
        BigDecimal promoDiscount = s.getUserTab().getTotalDiscount();

        // Service and delivery charges get a row only when the tab reports having them.
        if (s.getUserTab().hasServiceCharge())
        {
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+s.getUserTab().getServiceChargeLabel(), "$ " + df.format(s.getUserTab().getServiceCharge())));
        }
        if (s.getUserTab().hasDeliveryCharge())
        {
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.delivery_charge), "$ "
                    + df.format(s.getUserTab().getDeliveryCharge())));
        }

        menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_tax),"$ "+ df.format(tax)));
        menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_amount),"$ "+df.format(s.getUserTab().getAmount())));
        // compareTo ignores scale, so a payment stored as 0.00 still counts as zero and gets no
        // row; a non-zero payment is shown with a leading minus sign.
        if(payment.compareTo(BigDecimal.ZERO)!=0) {
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_payment),"$ -"+df.format(payment)));
        }
        if (mScreenType == TYPE.ACTIVE_TAB) {
            if (usertip != null) {
                // Percentage tips show the rate in the label, for example the tip text followed by
                // " (15%)", and the computed tip as the value.
                if (usertip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
                    String tipString = mContext.getString(R.string.active_tab_tip)+ " (" + usertip.getTipPercentageIntegerString() + "%)";
                    menuStringMap.add(new Pair<String, String>(tipString, "$ " + df.format(tip)));
                } else {
                    // Fixed tips display the user's entered amount directly, with "($)" in place
                    // of a percentage.
                    menuStringMap.add(new Pair<String, String>(mContext.getString(R.string.active_tab_tip)+" ($)", "$ "+df.format(usertip.getTipAmount())));
                }

            } else {
                // Without user tip settings, the tab's default percentage is shown in the label.
                String tipString =  mContext.getString(R.string.active_tab_tip) +" (" + s.getUserTab().getDefaultTipPercentageIntegerString() + "%)";
                menuStringMap.add(new Pair<String, String>(tipString, "$ " + df.format(tip)));
            }
        } else {
            // On the receipt the tip label is indented and has no " (" suffix, so getView draws it
            // as an ordinary item row.
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_tip),"$ "+df.format(tip)));
        }



        // The discount is shown without a minus sign, unlike payment and loyalty dollars.
        if(promoDiscount.compareTo(BigDecimal.ZERO)!=0) {
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+"Promotion","$ "+df.format(promoDiscount)));
        }

        // Loyalty dollars used appear as a negative amount, with the points spent in brackets.
        if(s.getUserTab().getLoyalty() != null && s.getUserTab().getLoyalty().getLoyaltyDollarsUsed() > 0)
        {
            Loyalty loyalty = s.getUserTab().getLoyalty();
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_loyalty_used)+" ("+loyalty.getLoyaltyPointsUsed()+")","$ -"
            +df.format(s.getUserTab().getLoyalty().getLoyaltyDollarsUsed())));

        }


        if(s.getUserTab().getLoyalty() != null && s.getUserTab().getLoyalty().getLoyaltyPointsGained() > 0)
        {
            Loyalty loyalty = s.getUserTab().getLoyalty();
            // Gained loyalty is shown as a point count such as "+25" rather than dollars;
            // ConstructItemView colours this row by matching the label.
            menuStringMap.add(new Pair<String, String>(getItemSpacing()+mContext.getString(R.string.active_tab_loyalty_gained),"+"
                    +Integer.toString(loyalty.getLoyaltyPointsGained())));

        }
        menuStringMap.add(new Pair<String, String>("Divider", ""));
        // The label contains "Total", which is what sends this row to the total layout.
        menuStringMap.add(new Pair<String, String>(getTotalSpacing()+"Total","$ " + df.format(total)));

        return menuStringMap;
    }

    /**
     * Shorter screens (under 1780 pixels tall) get one leading space fewer before the Total label.
     */
    public String getTotalSpacing()
    {
        String space = "";
        int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;

        if (heightPixels < 1780)
            space = "        ";
        else
            space = "         ";

        return space;
    }
    /**
     * Rebuilds the rows from the new session and tip and asks the list to redraw; without the
     * rebuild, getView would keep showing the old rows.
     */
    public void updateAdapter(Session s, UserTip usertip)
    {
        mCurrSession = s;
        mUserTip = usertip;
        mListData = getOrderStringMap(mCurrSession, mUserTip);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Pair<String, String> getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the index that indexOf finds for the pair at position i.
        return mListData.indexOf(getItem(i));
    }

    /**
     * Falls back to "Connecting..." while the tab has no date; otherwise spells out the month and
     * uses a 12-hour clock with an AM/PM marker.
     */
    public String constructDateString(Tab usertab)
    {
        /*
             Date and Time
         */
        String dateString = "Connecting...";
        if(usertab.getTabDate() != null && !usertab.getTabDate().equals(""))
        {

            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy, h:mm a");

            dateString = dateFormat.format(usertab.getTabDate());

            return dateString;
        }


        return dateString;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Pair<String, String> mi = mListData.get(position);

        // Checks run in order: exact "Header" and "Divider" first, then the tip prefix (active tab
        // only), then any label containing "Total", with everything else drawn as an item row.
        if (mi.first().equals("Header") )
        {
            // Passing an empty image URL when there is no restaurant makes ConstructHeaderView
            // show the placeholder image.
            return ConstructHeaderView(position, mi, convertView,
                    mCurrSession.getSessionRestaurant() !=null ? mCurrSession.getSessionRestaurant().getImageUrl() : "",
                    constructDateString(mCurrSession.getUserTab()));
        }else if (mi.first().equals("Divider"))
        {
            return ConstructDividerView(position, convertView);
        } else if( mScreenType == TYPE.ACTIVE_TAB && mi.first().startsWith(mContext.getString(R.string.active_tab_tip) + " ("))

        {
            return ConstructTipItemView(position, convertView, mi);
        } else if( mi.first().contains("Total"))
        {
            return ConstructTotalView(position, convertView, mi);
        }
        else
        {
            return ConstructItemView(position, convertView, mi);
        }

    }

    public View ConstructHeaderView(int pos, Pair<String, String> mi, View currentRowView, String pictureString, String dateString)
    {
        final HeaderViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled view is reused only if it was last drawn as a header; any other row type is
        // replaced with a fresh header layout.
        if(currentRowView == null || !"Header".equals(currentRowView.getTag()))
        {
            currentRowView = inflater.inflate(R.layout.active_tab_header, null);
        }
        // The holder is created on every call and never stored, so the child views are looked up
        // again on each bind.
        viewHolder = new HeaderViewHolder();
        currentRowView.setTag("Header");

        viewHolder.restaurantImage = (ImageView) currentRowView.findViewById(R.id.ActiveTabRestaurantImage);
        viewHolder.dateLabel = (TextView)currentRowView.findViewById(R.id.ActiveTabDate);
        viewHolder.restaurantName = (TextView)currentRowView.findViewById(R.id.RestaurantName);
        viewHolder.restaurantAddress = (TextView)currentRowView.findViewById(R.id.RestaurantAddress);
        viewHolder.groupButton = (Button) currentRowView.findViewById(R.id.join_button);
        viewHolder.groupImage = (ImageButton) currentRowView.findViewById(R.id.group_image);

        viewHolder.dateLabel.setText(dateString);
        viewHolder.restaurantName.setText(mCurrSession.getSessionRestaurant() != null ? mCurrSession.getSessionRestaurant().getName() : "");
        viewHolder.restaurantAddress.setText(mCurrSession.getSessionRestaurant() != null ? mCurrSession.getSessionRestaurant().getAddress() : "");

        ViewUtils.resizeHitArea(viewHolder.groupButton, 100);
        // The join button is always hidden on both screen types; its hit area is still enlarged
        // before hiding.
        viewHolder.groupButton.setVisibility(View.GONE);
        // hide button to join the group for now.


        if(!pictureString.isEmpty())
            Picasso.get().load(pictureString).fit().into(viewHolder.restaurantImage);
        else
        {
            // Clears any image left on a recycled header when there is no URL to load.
            viewHolder.restaurantImage.setImageDrawable(viewHolder.restaurantImage.getContext().getResources().getDrawable(R.drawable.light_placeholder));
        }


        // The group image appears only when the restaurant has a first promo user group; otherwise
        // it is hidden, so a recycled header never shows a stale group image.
        UserGroup userGroup = mCurrSession.getSessionRestaurant() != null ? mCurrSession.getSessionRestaurant().getFirstPromoUserGroup() : null;
        if(userGroup != null )
        {
            // construct image button
            viewHolder.groupImage.setVisibility(View.VISIBLE);

            Picasso.get().load(userGroup.getImageUrl()).fit().into(viewHolder.groupImage);
            viewHolder.groupImage.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Opens the user group screen and passes the session's restaurant under the
                    // "Restaurant" key.
                    Intent intent = new Intent(mCallingActivity, ActiveTabUserGroupView.class);
                    intent.putExtra("Restaurant", mCurrSession.getSessionRestaurant() );
                    mCallingActivity.startAppActivity(intent, SCREEN_ID.ACTIVE_TAB_SCREEN);
                }
            });
        } else
        {
            viewHolder.groupImage.setVisibility(View.GONE);
        }

        if(mScreenType == TYPE.RECEIPT_DETAILS) {
            viewHolder.groupButton.setVisibility(View.GONE);
        }
        return currentRowView;
    }

    /**
     * Draws the tip label as a button with the tip amount beside it, reusing the recycled view
     * only if its tag is "Tip".
     */
    public View ConstructTipItemView(int pos, View currentRowView, Pair<String, String> mi)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(currentRowView == null || !"Tip".equals(currentRowView.getTag()))
        {
            currentRowView = inflater.inflate(R.layout.active_tab_tip_item, null);
        }
        final TipItemHolder viewHolder = new TipItemHolder();
        currentRowView.setTag("Tip");
        viewHolder.price = (TextView) currentRowView.findViewById(R.id.ItemPrice);
        viewHolder.tipButton = (Button) currentRowView.findViewById(R.id.tipButton);
        viewHolder.tipButton.setText(mi.first());
        // Keeps the label in its original case, for example "(15%)", rather than forcing it to
        // upper case.
        viewHolder.tipButton.setAllCaps(false);
        viewHolder.tipButton.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Logs the button press to analytics before opening the tip screen, tagged with
                // the button's view tag.
                App8FirebaseAnalytics.logEvent(mContext, ActiveTabAdapterAnalyticsBundleCreator.makeActiveTabButtonPressedAnalyticsBundle(mContext, App8FirebaseAnalytics.getViewTag(viewHolder.tipButton)));
                Intent intent = new Intent(mCallingActivity, TipViewActivity.class);
                mCallingActivity.startAppActivity(intent, SCREEN_ID.ACTIVE_TAB_SCREEN);
            }

        });
            viewHolder.price.setText(mi.second());
        return currentRowView;
    }




    /**
     * Divider rows carry no data; the view is inflated or reused and then tagged.
     */
    public View ConstructDividerView(int pos, View currentRowView)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(currentRowView == null || !"Divider".equals(currentRowView.getTag()))
        {
            currentRowView = inflater.inflate(R.layout.active_tab_divider, null);
        }
        final DividerViewHolder viewHolder = new DividerViewHolder();
        currentRowView.setTag("Divider");
        return currentRowView;
    }

    /**
     * Same binding as an item row, but with the total layout and the "Total" tag, so total and
     * item views are never recycled into each other.
     */
    public View ConstructTotalView(int pos, View currentRowView, Pair<String, String> mi)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(currentRowView == null || !"Total".equals(currentRowView.getTag()))
        {
            currentRowView = inflater.inflate(R.layout.active_tab_total_item, null);
        }
        final MenuItemHolder viewHolder = new MenuItemHolder();
        viewHolder.name = (TextView) currentRowView.findViewById(R.id.ItemName);
        viewHolder.price = (TextView) currentRowView.findViewById(R.id.ItemPrice);
        viewHolder.name.setText(mi.first());
        viewHolder.price.setText(mi.second());
        currentRowView.setTag("Total");
        return currentRowView;
    }

    public View ConstructItemView(int pos, View currentRowView, Pair<String, String> mi)
    {
        final MenuItemHolder viewHolder = new MenuItemHolder();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(currentRowView == null || !"Item".equals(currentRowView.getTag()))
        {
            currentRowView = inflater.inflate(R.layout.active_tab_item, null);
        }
        viewHolder.name = (TextView) currentRowView.findViewById(R.id.ItemName);
        viewHolder.price = (TextView) currentRowView.findViewById(R.id.ItemPrice);
        viewHolder.name.setText(mi.first());
        viewHolder.price.setText(mi.second());

        // Colour is set on both branches because a recycled item view keeps whatever colour it had
        // from its previous row.
        if(mi.first().contains(mContext.getString(R.string.active_tab_loyalty_gained)))
        {
            viewHolder.name.setTextColor(mContext.getColor(R.color.Points_color));
            viewHolder.price.setTextColor(mContext.getColor(R.color.Points_color));
        }
        else
        {
            viewHolder.name.setTextColor(mContext.getColor(R.color.black));
            viewHolder.price.setTextColor(mContext.getColor(R.color.black));
        }
        currentRowView.setTag("Item");
        return currentRowView;
    }

    /**
     * Fixed indentation put in front of the summary row labels (charges, tax, amount, payment,
     * promotion, loyalty, and the receipt tip).
     */
    public String getItemSpacing()
    {
        String space = "";

        space = "            ";

        return space;
    }
    /**
     * Holders only group the looked-up child views for a single bind; none is attached to a row
     * view.
     */
    private class TipItemHolder {


        Button tipButton; // show button for tips
        TextView price; // show tip amount here

    }
    private class MenuItemHolder
    {
        TextView name;
        TextView price;
    }
    private class DividerViewHolder
    {
        ImageView divImage;
    }
    private class HeaderViewHolder
    {

        ImageView restaurantImage;
        TextView dateLabel;
        TextView restaurantName;
        TextView restaurantAddress;
        Button groupButton;
        ImageButton groupImage;
    }

}
