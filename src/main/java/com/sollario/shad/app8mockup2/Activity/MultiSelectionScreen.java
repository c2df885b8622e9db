/*
 * Lists every session of the passed table and lets the user toggle the unpaid, non-pending ones
 * into mSelectedIDs. Pressing Pay sends those ids, the user and the table to
 * App8CombinedTabRequest while the spinner runs. The request answers through the
 * CombinedTabListener callbacks: success opens TapSingleBillScreen with the combined tab, and
 * failure shows a popup whose first button closes this screen. Selection is held in mSelectedIDs,
 * and both the row looks and Pay's enabled state follow from it.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Listener.CombinedTabListener;
import com.sollario.shad.app8mockup2.NotificationSettings.TapTableNotificationSettings;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8CombinedTabRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.MultiBillSelectionView;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.ArrayList;

/**
 * Lets the user pick several open bills of the table passed under "table" and pay them together.
 * The picked sessions are combined by the server into one CombinedTab, which TapSingleBillScreen
 * shows and pays through the multi-pay request. The result always carries "shouldRefresh", so
 * BillSelectionScreen reloads the table; once the combined bill screen returns, the picks are
 * stale and this screen closes too.
 */
public class MultiSelectionScreen extends BaseActivity implements CombinedTabListener, SimplePopup.PopupListener {

    /**
     * Read from the "table" extra in onCreate, and the adapter reads it on every call, so the
     * screen needs that extra to be present.
     */
    private TableTab mTable = null;
    /**
     * Session ids in the order they were picked; the click handler toggles them, so an id never
     * appears twice.
     */
    private ArrayList<String> mSelectedIDs = new ArrayList<>();
    private Button mPayBtn = null;
    private App8CombinedTabRequest mCombinedReq = null;
    private SpinnerController mSpinner = null;
    private SimplePopup mPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_selection_screen);
        mTable = getIntent().getParcelableExtra("table");

        ListView list = (ListView) findViewById(R.id.multi_selection_list);
        list.setDivider(null);
        // The adapter keeps no copy of the sessions; counts and items come straight from mTable
        // each time.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mTable.getAllSessions().size();
            }

            @Override
            public TapTab getItem(int position) {
                return mTable.getAllSessions().get(position).getTapTab();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the selected look is set from mSelectedIDs on every bind
                // rather than kept in the view; the root of the row layout has to be a
                // MultiBillSelectionView for the cast below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MultiSelectionScreen.this).inflate(R.layout.multi_bill_selection_item, parent, false);
                }
                TapTab tab = getItem(position);
                ((MultiBillSelectionView) convertView).setupView(tab, position, mSelectedIDs.contains(tab.getSessionId()));
                return convertView;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TapTab tab = (TapTab) parent.getItemAtPosition(position);
                // Paid and pending bills cannot be picked.
                if (tab.getIsPaid() || tab.getState() == TapTab.STATE.PENDING) {
                    return;
                }
                // With nothing picked, tapping session "a" adds it and enables Pay; tapping it
                // again removes it and, since the list is then empty, disables Pay.
                boolean select = !mSelectedIDs.contains(tab.getSessionId());
                if (select) {
                    mSelectedIDs.add(tab.getSessionId());
                } else {
                    mSelectedIDs.remove(tab.getSessionId());
                }
                ((MultiBillSelectionView) view).setViewSelected(select);
                mPayBtn.setEnabled(!mSelectedIDs.isEmpty());
            }
        });

        mPayBtn = (Button) findViewById(R.id.multi_selection_pay_button);
        mPayBtn.setEnabled(false);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSpinner and mCombinedReq are assigned further down in onCreate, which works
                // because no click can arrive before onCreate returns.
                mSpinner.startAnimating();
                mCombinedReq.doGetCombinedSession(getDataModel().getUser(), mSelectedIDs, mTable);
            }
        });

        // The authorization handler is passed null where PersonalInfoScreen passes itself as the
        // listener; results come back through the registered CombinedTabListener.
        mCombinedReq = new App8CombinedTabRequest(this, new AuthorizationHandler(this, getDataModel(), null));
        mCombinedReq.registerListener(this);
        mPopup = new SimplePopup(this, this);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.spinner), getWindow());
    }

    @Override
    public void onCombinedTabSuccess(CombinedTab combinedTab) {
        mSpinner.stopAnimating();
        // The combined tab is passed alone, so the restaurant is taken from the table; the child
        // is started under the same id that getScreenID reports.
        Intent intent = new Intent(this, TapSingleBillScreen.class);
        intent.putExtra("currTab", combinedTab);
        intent.putExtra("restaurant", mTable.getRestaurant());
        startAppActivity(intent, SCREEN_ID.BILL_SELECTION_SCREEN);
    }

    @Override
    public void onCombinedTabFailed(String message) {
        // The server's message is not shown; the popup asks for a table refresh, and its first
        // button closes this screen.
        mSpinner.stopAnimating();
        mPopup.showPopup(TapTableNotificationSettings.makeTableNeedsRefreshNotification(this), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the child finishes without setting a result, so that check comes
        // before hasExtra.
        if (requestCode == 1 && data != null && data.hasExtra("shouldRefresh")) {
            finishActivity();
        }
    }

    @Override
    public void setPassbackValues() {
        // Hands back the launching intent with its own extras plus the shouldRefresh flag.
        super.setPassbackValues();
        getIntent().putExtra("shouldRefresh", true);
        setResult(RESULT_OK, getIntent());
    }

    /**
     * There is no screen id of its own for this screen; it is part of bill selection.
     */
    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.BILL_SELECTION_SCREEN;
    }

    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        mPopup.dismissPopup();
        finishActivity();
    }

    /**
     * Only the first popup button has an action here; the other popup events are ignored.
     */
    @Override
    public void onPopupSecondButtonPressed(String popupId) {
    }

    @Override
    public void onPopupShown(String popupId) {
    }

    @Override
    public void onPopupCancelled(String popupId) {
    }

    @Override
    public void onPopupDismissed(String popupId) {
    }
}
