/*
 * A bill row for picking several bills, adding a visible selection toggle and a highlighted
 * background to BillSelectionView. setupView draws the base row, stores the tab, shows and sets
 * the toggle, then applies the selection. setViewSelected leaves a paid or pending tab exactly as
 * it is.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.R;

public class MultiBillSelectionView extends BillSelectionView {

    public MultiBillSelectionView(Context context) {
        super(context);
    }

    public MultiBillSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiBillSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupView(TapTab tab, int position, boolean checked){
        super.setupView(tab, position, checked);

        // Set after super.setupView so that setViewSelected below sees this tab.
        mCurrTab = tab;

        ToggleButton selectionToggle = this.findViewById(R.id.select_toggle);
        selectionToggle.setVisibility(View.VISIBLE);

        // The toggle takes the passed state here even when setViewSelected then returns early for
        // a paid or pending tab.
        selectionToggle.setChecked(checked);

        setViewSelected(checked);
    }

    public void setViewSelected(boolean selected){
        if(mCurrTab == null){
            return;
        }
        // Paid or pending tabs keep their current selection flag, background and toggle state, and
        // a null tab is ignored above.
        if(mCurrTab.getIsPaid() || mCurrTab.getState() == TapTab.STATE.PENDING){
            return;
        }
        mIsSelected = selected;
        RelativeLayout layout = this.findViewById(R.id.selection_layout);
        ToggleButton selectionToggle = this.findViewById(R.id.select_toggle);

        if(mIsSelected){
            layout.setBackgroundResource(R.drawable.bill_selection_highlighted);
            selectionToggle.setChecked(true);
        }
        else {
            layout.setBackgroundResource(R.drawable.bill_selection);
            selectionToggle.setChecked(false);
        }
        layout.invalidate();
    }
}
