/*
 * Shows one selectable row for each session on a table's tab so a user can choose which bills to
 * act on. Selection is kept as a list of session ids rather than positions, so it survives
 * updateAdapter swapping in a new tab. Within this class the id list is only cleared;
 * getSelectedIDs hands out the same list object, so changes made through it alter which rows draw
 * as selected. Sessions marked pay-later get a highlighted background.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.TapSession;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.BillSelectionView;

import java.util.ArrayList;

public class BillSelectionAdapter extends BaseAdapter {

    TableTab mTab = null;
    BillSelectionScreen mParentAct = null;
    Context mContext = null;
    /**
     * Session ids of the selected rows; matching is done by id through contains.
     */
    ArrayList<String> mSelectedIDs = null;

    public BillSelectionAdapter(TableTab tableTab, BillSelectionScreen parentAct, Context context)
    {
        mTab = tableTab;
        mParentAct = parentAct;
        mContext = context;
        mSelectedIDs = new ArrayList<>();
    }

    /**
     * Expects a row that contains a selection_layout; the background is set on both branches so a
     * recycled row drops its old highlight.
     */
    public void setBackground(View v, boolean payLater)
    {
            RelativeLayout selectionLayout = (RelativeLayout) v.findViewById(R.id.selection_layout);
            if (payLater) {
                selectionLayout.setBackgroundResource(R.drawable.bill_selection_highlighted);

            } else
            {
                selectionLayout.setBackgroundResource(R.drawable.bill_selection);

            }
            selectionLayout.invalidate();
    }

    @Override
    public int getCount() {
        return mTab.getAllSessions().size();
    }

    @Override
    public Object getItem(int i) {

        return mTab.getAllSessions().get(i);
    }

    @Override
    public long getItemId(int i) {
        return mTab.getAllSessions().indexOf(getItem(i));
    }

    /**
     * Keeps the current selection, so ids still present in the new tab stay selected.
     */
    public void updateAdapter(TableTab tableTab)
    {
        mTab = tableTab;
        notifyDataSetChanged();
    }

    public void resetAllSelection()
    {

        mSelectedIDs.clear();
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedIDs()
    {
        return mSelectedIDs;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentRowView = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as-is because every row uses the same layout.
        if (currentRowView == null)
            currentRowView = inflater.inflate(R.layout.bill_selection_item, null);

        TapSession tapSession = (TapSession) getItem(position);

        TapTab usertab = tapSession.getTapTab();

        boolean isSelected = false;
        if(mSelectedIDs.contains(usertab.getSessionId()))
        {
            isSelected = true;
        }

        // The inflated row's root must be a BillSelectionView for this cast to succeed.
        BillSelectionView billSelection = (BillSelectionView)currentRowView;

        billSelection.setupView(usertab, position, isSelected);
        setBackground(currentRowView, ((TapSession) getItem(position)).isUserMenuOrderPayLater());

        return currentRowView;
    }

    /**
     * Gives the same answer getView uses for drawing, based on whether the session id at this
     * position is in the selected list.
     */
    public boolean isSelected(int position)
    {
        TapTab selectedUserTab = ((TapSession)getItem(position)).getTapTab();

        if (mSelectedIDs.contains(selectedUserTab.getSessionId()))
        {
            return true;
        }

        return false;
    }


}
