/*
 * Lists a user's saved payment cards, showing each card's masked name, a mark on the default card
 * and the card's type. In CARD_EDIT mode each row shows an edit icon, and tapping a row opens the
 * payment registration screen to edit that card. In other cases a tap passes the card to the
 * listener instead. The card whose id equals the selected id is marked checked on the parent list.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Analytics.CreditCardAdapterAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Listener.CardSelectedListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.CreditCardListItemButtonLayout;

import java.util.List;

public class CreditCardAdapter extends BaseAdapter {

    List<PaymentOption> mPaymentOptions = null;
    Context mContext = null;
    BaseActivity mCurrentActivity = null;
    /**
     * Defaults to CARD_EDIT but is always replaced by the constructor argument.
     */
    ADAPTER_TYPE mType = ADAPTER_TYPE.CARD_EDIT;
    /**
     * Compared with each card's id through equals in getView, so it must not be null.
     */
    String mSelectedId = "";
    CardSelectedListener mListener = null;

    public enum ADAPTER_TYPE {
        CARD_VIEW,
        CARD_EDIT
    };

    public CreditCardAdapter(Context context, List<PaymentOption> paymentOptions, BaseActivity currentActivity, ADAPTER_TYPE type, String selectedId, CardSelectedListener listener)
    {
        mPaymentOptions = paymentOptions;
        mContext = context;
        mCurrentActivity = currentActivity;
        mType = type;
        mSelectedId = selectedId;
        mListener = listener;
    }
    @Override
    public int getCount() {
        return mPaymentOptions.size();
    }

    @Override
    public PaymentOption getItem(int position) {
        return mPaymentOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mPaymentOptions.indexOf(getItem(position));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentRowView = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every row uses the same layout, so any recycled view can be rebound directly.
        if (currentRowView == null)
            currentRowView = inflater.inflate(R.layout.credit_card_list_item, null);

        PaymentOption option = mPaymentOptions.get(position);

        // The layout root must be a CreditCardListItemButtonLayout; it is given the card type for
        // its own display.
        CreditCardListItemButtonLayout listItem = (CreditCardListItemButtonLayout) currentRowView;
        listItem.setCCType(option.getCardType());

        // The parent must be a ListView, because the selected card is marked through its
        // checked-item state.
        ListView list = (ListView)parent;

        ViewHolder holder = new ViewHolder();

        holder.cardName = (TextView)currentRowView.findViewById(R.id.credit_card_item_name);

        // Keeping the name and icon out of focus stops them from taking touch focus away from the
        // row itself.
        holder.cardName.setFocusable(false);
        holder.cardName.setFocusableInTouchMode(false);

        holder.defaultCheck = (ImageView)currentRowView.findViewById(R.id.default_tag);

        // INVISIBLE rather than GONE keeps the row layout the same width whether or not the card
        // is the default.
        holder.defaultCheck.setVisibility(option.isDefault() ? View.VISIBLE : View.INVISIBLE);

        currentRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs both CARD_EDIT mode and a current activity; if either is missing,
                // the tap goes to the listener when one is set, and otherwise does nothing.
                if(mCurrentActivity !=null && mType == ADAPTER_TYPE.CARD_EDIT) {
                    App8FirebaseAnalytics.logEvent(mCurrentActivity.getApplicationContext(), CreditCardAdapterAnalyticsBundleCreator.makeSelectOtherPaymentButtonPressedAnalyticsBundle(mCurrentActivity.getApplicationContext(), "credit_card_list_item_image_button"));
                    Intent intent = new Intent(mCurrentActivity, PaymentRegistrationScreen.class);
                    // The card is passed with the "PaymentOption" key and TYPE set to "EDIT" so
                    // the registration screen opens in edit mode.
                    intent.putExtra("PaymentOption", option);
                    intent.putExtra("TYPE", "EDIT");
                    mCurrentActivity.startAppActivity(intent, SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN);
                } else if(mListener != null )
                {
                    mListener.onCardSelected(option);
                }

            }
        });

        holder.buttonEdit = (ImageView)currentRowView.findViewById(R.id.credit_card_list_item_image_button);

        if(mType == ADAPTER_TYPE.CARD_EDIT)
            holder.buttonEdit.setVisibility(View.VISIBLE);
        else
            holder.buttonEdit.setVisibility(View.GONE);

        holder.icon = (ImageView)currentRowView.findViewById(R.id.credit_card_list_item_icon);

        holder.icon.setFocusable(false);
        holder.icon.setFocusableInTouchMode(false);

        holder.cardName.setText(option.getMaskedCardName());

        // Only sets the matching row as checked; rows that do not match are left unchanged here.
        if (mSelectedId.equals(option.getCardID()))
            list.setItemChecked(position, true);
        return currentRowView;
    }

    private class ViewHolder {

        TextView cardName;
        ImageView buttonEdit;
        ImageView icon;
        ImageView defaultCheck;
    }
}
