/*
 * Wraps a cancelable dialog that shows a title and message, closed by a tap outside or by back.
 * Its window background is transparent, so only the layout's own drawing shows, and each showing
 * widens the window to match its parent.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.R;

public class PromoPopup {
    Dialog mDialog = null;
    TextView mTitleText = null;
    TextView mMessageText = null;

    public PromoPopup(Context context)
    {
        mDialog = new Dialog(context);
        mDialog.setContentView(getLayout());
        mTitleText = (TextView)mDialog.findViewById(R.id.Popup_Title);
        mMessageText = (TextView)mDialog.findViewById(R.id.Popup_Message);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPopup(String title, String message)
    {
        mTitleText.setText(title);
        mMessageText.setText(message);
        setWindowParams();
        mDialog.show();
    }

    /**
     * Copies the window's current attributes and changes only the width; the attributes are
     * applied after show().
     */
    public void setWindowParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.show();
        mDialog.getWindow().setAttributes(lp);
    }
    public void dismissPopup()
    {
        mDialog.dismiss();
    }

    /**
     * Layout set in the constructor; it has to hold Popup_Title and Popup_Message, since both are
     * looked up by id.
     */
    public int getLayout()
    {
        return R.layout.promo_popup;
    }
}
