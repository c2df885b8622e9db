/*
 * A join-table list row that shows its checked state with a checkmark icon. Both constructors pass
 * the checked and unchecked credit-card backgrounds and the friend-name view id up to
 * CheckableListItemConstraintLayout.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sollario.shad.app8mockup2.R;

public class JoinTableCheckableListItemConstraintLayout extends CheckableListItemConstraintLayout {
    public JoinTableCheckableListItemConstraintLayout(Context context) {
        super(R.drawable.credit_card_item_background_checked, R.drawable.credit_card_item_background, R.id.JoinFriendName, context);
    }

    public JoinTableCheckableListItemConstraintLayout(Context context, AttributeSet attr) {
        super(R.drawable.credit_card_item_background_checked, R.drawable.credit_card_item_background, R.id.JoinFriendName, context, attr);
    }

    /**
     * Stores the flag in the inherited mChecked and swaps the icon image; it does not call
     * super.setChecked.
     */
    public void setChecked(boolean checked){
        mChecked = checked;
        // The row layout must contain join_friend_item_icon, or findViewById returns null and
        // setImageResource throws.
        ImageView checkbox = this.findViewById(R.id.join_friend_item_icon);

        if(checked){
            checkbox.setImageResource(R.drawable.checkmark_checked);
        }
        else {
            checkbox.setImageResource(R.drawable.checkmark_unchecked);
        }
    }
}
