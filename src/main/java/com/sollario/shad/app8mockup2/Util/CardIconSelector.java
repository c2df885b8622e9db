/*
 * Maps a two-letter card type code to its icon drawable: a white variant for the selected state
 * and a black one for the deselected state, for the codes "VI", "MC", "AM" and "NN". Any other
 * code yields null, so callers must handle a missing icon. A null cardType throws because equals
 * is called on it.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sollario.shad.app8mockup2.R;

public class CardIconSelector
{

    public static Drawable getCardSelectedIcon(String cardType, Context context)
    {
        if (cardType.equals("VI"))
        {
            return context.getDrawable(R.drawable.visa_icon_white);
        }
        else if (cardType.equals("MC"))
        {
            return context.getDrawable(R.drawable.mastercard_icon_white);
        }
        else if (cardType.equals("AM"))
        {
            return context.getDrawable(R.drawable.amex_icon_white);
        }
        else if (cardType.equals("NN"))
        {
            return context.getDrawable(R.drawable.discover_icon_white);
        }
        else
        {
            return null;
        }
    }

    /**
     * Accepts the same codes as getCardSelectedIcon, so the two methods must be changed together
     * to stay in step.
     */
    public static Drawable getCardDeselectedIcon(String cardType, Context context)
    {
        if (cardType.equals("VI"))
        {
            return context.getDrawable(R.drawable.visa_icon_black);
        }
        else if (cardType.equals("MC"))
        {
            return context.getDrawable(R.drawable.mastercard_icon_black);
        }
        else if (cardType.equals("AM"))
        {
            return context.getDrawable(R.drawable.amex_icon_black);
        }
        else if (cardType.equals("NN"))
        {
            return context.getDrawable(R.drawable.discover_icon_black);
        }
        else
        {
            return null;
        }
    }
}
