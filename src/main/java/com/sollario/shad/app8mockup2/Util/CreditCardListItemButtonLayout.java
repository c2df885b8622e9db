/*
 * Constraint layout for a credit card list item that holds the card type code given through
 * setCCType.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CreditCardListItemButtonLayout extends ConstraintLayout
{
    String mCCType = "";
    Boolean mPressHandled = false;

    public CreditCardListItemButtonLayout(Context context)
    {
        super(context);
    }

    public CreditCardListItemButtonLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Stores the code as given; null is not rejected.
     */
    public  void setCCType(String type)
    {
        mCCType = type;
    }
}
