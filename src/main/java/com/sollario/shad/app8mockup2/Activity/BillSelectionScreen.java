/*
 * Shows the open bills at one restaurant table and keeps them current through a websocket on the
 * "tap" endpoint. The screen starts from a restaurant ID and table number in the intent, or from
 * an inventory tag that a tag request first resolves into those values. doSocketRequest connects
 * and registers for the table; once the server answers "registered", the table request fetches the
 * tab, and onTapTableSuccess fills the header, buttons and list through updateView and
 * updateAdapter. Later "update" events patch mCurrTab in place. mCurrTab is shared state read by
 * the click handlers, refresh and resume, so those paths expect a tab to have loaded already.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.shad.app8mockup2.Adapter.BillSelectionAdapter;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.TapSession;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.InventoryTagListener;
import com.sollario.shad.app8mockup2.Listener.TapTableListener;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.NTNotificationSettings;
import com.sollario.shad.app8mockup2.NotificationSettings.SelectTableNotificationsSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8InventoryTagRequest;
import com.sollario.shad.app8mockup2.Requests.App8TapTableRequest;
import com.sollario.shad.app8mockup2.Util.App8ImageView;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.EndPointGetter;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;
import com.sollario.shad.app8mockup2.Util.RestaurantDetailsUtil;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.sollario.shad.app8mockup2.Util.TKMenuParamLoader;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillSelectionScreen extends BaseActivity implements TapTableListener, SimplePopup.PopupListener, SwipeRefreshLayout.OnRefreshListener, InventoryTagListener {

    /**
     * Kept so the anonymous listeners and runnables below can use the activity as a Context, where
     * a bare this would mean the inner class.
     */
    private BillSelectionScreen mCurrentActivity = null;
    private ListView mList = null;
    App8TapTableRequest mReq = null;
    SpinnerController mSpinner = null;
    /**
     * Null until the first table response reaches updateView, which is the only place that assigns
     * it.
     */
    TableTab mCurrTab = null;
    App8ImageView mRestImage = null;
    TextView mScreenMessage = null;
    SimplePopup mErrorNotification = null;
    /**
     * Set by onActivityResult and consumed once in onResume, which reloads the table and clears
     * it.
     */
    Boolean mShouldRefresh = false;
    TextView mRestName = null;
    TextView mRestAddress = null;
    /**
     * May be replaced in doSocketRequest, and is closed and set to null before a single bill is
     * opened.
     */
    Socket mSocket = null;
    /**
     * Created lazily by the first updateAdapter call; "update" events that arrive before then are
     * dropped.
     */
    BillSelectionAdapter mAdapter = null;
    App8InventoryTagRequest mTagReq = null;
    ConstraintLayout mNoBillLayout = null;
    TKMenuParamLoader mMenuParamLoader = null;
    Button mMultipayBtn = null;
    Button mMenuBtn = null;
    /**
     * Session ID from an inventory tag. It is non-empty only from onInventoryRetrieved until the
     * next onTapTableSuccess, which tries to open that bill and then clears it.
     */
    String mDeepLinkSessionID = "";
    SwipeRefreshLayout mRefLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_selection_screen);
        mCurrentActivity = this;
        mList = (ListView) findViewById(R.id.card_list);
        mList.setDivider(null);
        mList.setDividerHeight(0);
        mNoBillLayout = (ConstraintLayout) findViewById(R.id.noBillLayout);
        mNoBillLayout.setVisibility(View.GONE);
        mMenuBtn = (Button) findViewById(R.id.menuBtn);
        mMenuBtn.setVisibility(View.GONE);

        // The socket is built here but not connected. doSocketRequest reuses it because it is not
        // connected.
        try {
            IO.Options opts = new IO.Options();
            opts.transports = new String[]{"websocket"};
            mSocket = IO.socket(EndPointGetter.getEndpoint(this) + "tap", opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        mReq = new App8TapTableRequest(this);
        mReq.registerListener(this);
        mTagReq = new App8InventoryTagRequest(this, new AuthorizationHandler(this, getDataModel(), null));
        mTagReq.registerListener(this);
        mMenuParamLoader = new TKMenuParamLoader(this);
        mMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay-later restaurants order through the in-app menu for this table; other
                // restaurants open their menu URL in a web view. The button stays hidden until
                // updateView has set mCurrTab, so mCurrTab is non-null here.
                if (mCurrTab.getRestaurant().getOrderingType() == Restaurant.ordering_type.MOBILE_ORDERING_PAY_LATER) {
                    mMenuParamLoader.goToTKMenu(mCurrTab.getTableNumber(), mCurrTab.getRestaurant(), getDataModel(), false, mSpinner, mErrorNotification);

                } else {
                    Intent intent = new Intent(mCurrentActivity, WebViewActivity.class);
                    intent.putExtra("url", mCurrTab.getRestaurant().getMenuURL(mCurrentActivity));
                    startAppActivity(intent, SCREEN_ID.BILL_SELECTION_SCREEN);
                }
            }
        });

        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.progress), getWindow());

        mScreenMessage = (TextView) findViewById(R.id.screen_message);
        mRestImage = (App8ImageView) findViewById(R.id.RestaurantImage);

        mRefLayout = (SwipeRefreshLayout) findViewById(R.id.ref_layout);
        mRefLayout.setOnRefreshListener(this);
        // The content stays hidden until a table response calls showViewElements. If the intent
        // carries neither entry path below, nothing loads and it stays hidden.
        hideViewElements();
        // Direct restaurant and table extras connect at once. An inventory tag URL is resolved
        // first by mTagReq, and onInventoryRetrieved continues from there.
        if (getIntent().hasExtra("restID") && getIntent().hasExtra("tableNum")) {
            doSocketRequest(getIntent().getStringExtra("restID"), getIntent().getStringExtra("tableNum"), getDataModel().getUser(), true);
        } else if (getIntent().hasExtra(getString(R.string.inventory_url_parcel_tag))) {
            mSpinner.startAnimating();
            mTagReq.doGetInventoryRequest(getIntent().getStringExtra(getString(R.string.inventory_url_parcel_tag)), getDataModel().getUser());
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bills in the PENDING state cannot be opened.
                if (mCurrTab.getAllSessions().get(position).getTapTab().getState() == TapTab.STATE.PENDING) {
                    return;
                }

                // The socket is dropped before leaving. A later onResume refresh or a
                // pull-to-refresh builds a new one in doSocketRequest.
                if (mSocket != null) {
                    mSocket.close();
                }
                mSocket = null;
                Restaurant r = getIntent().getParcelableExtra("restaurant");

                Intent intent = new Intent(mCurrentActivity, TapSingleBillScreen.class);
                intent.putExtra("currTab", mCurrTab.getAllSessions().get(position).getTapTab());
                intent.putExtra("restaurant", mCurrTab.getRestaurant());
                // Positions are passed one-based, so the first bill in the list is sent as 1.
                intent.putExtra("currPos", position + 1);
                startAppActivity(intent, SCREEN_ID.BASE_SCREEN);
            }

        });


        mRestImage.LoadImage("", R.drawable.light_placeholder);
        mErrorNotification = new SimplePopup(this, this);

        mRestName = (TextView) findViewById(R.id.RestaurantTitle);
        mRestAddress = (TextView) findViewById(R.id.RestaurantAddress);
        if (mCurrTab != null && mCurrTab.getRestaurant() != null) {
            mRestName.setText(mCurrTab.getRestaurant().getName());
            mRestAddress.setText(mCurrTab.getRestaurant().getAddress());
            setupLoyalty(mCurrTab.getRestaurant());
        }

        ImageButton backBtn = (ImageButton) findViewById(R.id.btnBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Hidden until updateView finds multipay enabled for the restaurant. The whole table is
        // passed so several bills can be chosen.
        mMultipayBtn = (Button) findViewById(R.id.selectionToggle);
        mMultipayBtn.setVisibility(View.GONE);

        mMultipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, MultiSelectionScreen.class);
                intent.putExtra("table", mCurrTab);
                startAppActivity(intent, SCREEN_ID.BILL_SELECTION_SCREEN);
            }
        });
    }

    /**
     * A null restaurant leaves the loyalty view untouched. A tap on the view opens loyalty info
     * for the current table's restaurant.
     */
    public void setupLoyalty(Restaurant rest) {
        if (rest == null) {
            return;
        }
        RestaurantDetailsUtil.setupLoyaltyView(this, rest, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLoyaltyInfo();
            }
        });
    }

    public void goToLoyaltyInfo() {
        Intent intent = new Intent(this, LoyaltyInfoScreen.class);
        intent.putExtra("Restaurant", mCurrTab.getRestaurant());
        startAppActivity(intent, SCREEN_ID.BILL_SELECTION_SCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldRefresh && mCurrTab != null) {
            doSocketRequest(mCurrTab.getRestaurant().getID(), mCurrTab.getTableNumber(), getDataModel().getUser(), true);
        }
        mShouldRefresh = false;
    }

    /**
     * Stores the first session flagged as the user's pay-later menu order as the data model's
     * active session; if none is flagged, the previous active session stays. That session's ID
     * goes with later tab requests in the "registered" handler and onInventoryRetrieved.
     */
    public void setActiveSession(TableTab tab) {
        for (TapSession t : tab.getAllSessions()) {
            if (t.isUserMenuOrderPayLater()) {
                getDataModel().setActiveSession(t);
                break;
            }
        }
    }

    /**
     * startSpinner is false for pull-to-refresh, where the swipe indicator already shows progress.
     * The tab itself is only fetched once the server answers "registered", not when this method
     * returns.
     */
    public void doSocketRequest(final String restId, final String tableNum, final User user, boolean startSpinner) {
        if (mReq == null) {
            return;
        }

        // Only a connected socket is replaced. An unconnected one, such as the one built in
        // onCreate or left after sessionMoved, is reused, its old listeners replaced by those below.
        if (mSocket != null && mSocket.connected()) {
            mSocket.close();
            mSocket = null;
        }

        if (mSocket == null) {
            try {
                IO.Options opts = new IO.Options();
                opts.transports = new String[]{"websocket"};
                mSocket = IO.socket(EndPointGetter.getEndpoint(this) + "tap", opts);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        if (startSpinner) {
            mSpinner.startAnimating();
        }

        // Removes every listener from a reused socket. Without this, repeated calls would stack
        // handlers and register or fetch the tab more than once per event.
        mSocket.off();
        mSocket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Registers the current user for this restaurant and table; the server's reply
                // comes back as the "registered" event below.
                JSONObject join = new JSONObject();
                try {
                    join.put("restaurantId", restId);
                    join.put("tableNum", tableNum);
                    join.put("userId", getDataModel().getUser().getID());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mSocket.emit("register", join);
            }
        }).on("update", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Socket events arrive off the main thread, so the JSON array of tab data is
                // applied to the views through runOnUiThread.
                final JSONArray update = (JSONArray) args[0];

                mCurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates that arrive before the first table load are ignored, since there
                        // is no tab or adapter to merge them into.
                        if (mCurrTab != null && mAdapter != null) {
                            mCurrTab.updateTabsWithJson(update, getDataModel().getUser(), mCurrTab.getTableNumber());
                            if (mCurrTab.getAllSessions().size() > 0)
                                mNoBillLayout.setVisibility(View.GONE);

                            updateAdapter(mCurrTab);
                            setActiveSession(mCurrTab);
                        }
                    }
                });

            }
        }).on("sessionMoved", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload is the new table number; a null or empty value is ignored.
                final String newTableNum = (String) args[0];
                if (newTableNum == null || newTableNum.equals("")) {
                    return;
                }

                mCurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty restaurant ID is used when no tab has loaded yet.
                        String restaurantId = (mCurrTab != null && mCurrTab.getRestaurant() != null) ? mCurrTab.getRestaurant().getID() : "";
                        mErrorNotification.showPopup(ActiveTabNotificationSettingsCreator.makeActiveTabMovedError(mCurrentActivity, newTableNum, restaurantId), mCurrentActivity);
                        // The socket is disconnected and closed so no further updates arrive for
                        // the old table. Its object stays in mSocket unconnected, so a later
                        // doSocketRequest can reuse it.
                        mSocket.disconnect();
                        mSocket.close();
                    }
                });
            }
        }).on("disconnect", new Emitter.Listener() {

            @Override
            public void call(Object... args) {

            }
        }).on("registered", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Passes the active session's ID, or an empty string when there is none.
                mReq.doGetTapTableTab(restId, tableNum, user, getDataModel().getActiveSession() != null ? getDataModel().getActiveSession().getSessionID() : "");
            }
        });
        mSocket.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.disconnect();
        }

    }

    /**
     * Hides the whole content block while the first table response is awaited.
     */
    public void hideViewElements() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.parent_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes visibility only if the block is GONE or INVISIBLE, so repeated calls do nothing.
     */
    public void showViewElements() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.parent_layout);
        if (layout != null && (layout.getVisibility() == View.GONE || layout.getVisibility() == View.INVISIBLE)) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTapTableSuccess(TableTab table) {
        mRefLayout.setRefreshing(false);
        mSpinner.stopAnimating();

        mNoBillLayout.setVisibility(View.GONE);

        updateView(table);
        if (!mDeepLinkSessionID.equals("")) {
            handleSessionDeepLink(table);
            mDeepLinkSessionID = "";
        }


        if (table.getRestaurant().getOrderingType() == Restaurant.ordering_type.MOBILE_ORDERING_PAY_LATER) {
            mMenuBtn.setText(getString(R.string.view_menu_btn_order));
        } else {
            mMenuBtn.setText(getString(R.string.view_menu_btn));
        }

        setActiveSession(table);
    }

    /**
     * Finds the deep-linked session's list position by a linear scan. For example, with sessions
     * [A, B, C] and a link to B, index ends at 1 and the bill screen gets currPos 2 with
     * isDeeplinked true. If nothing matches, index ends equal to the list size.
     */
    public void handleSessionDeepLink(TableTab tt) {
        if (!mDeepLinkSessionID.equals("")) {
            int index = 0;
            for (TapSession session : tt.getAllSessions()) {
                if (session.getSessionID().equals(mDeepLinkSessionID)) {
                    break;
                } else {
                    index++;
                }
            }
            // A bill no longer at the table, such as one already closed, is not opened.
            if (index == tt.getAllSessions().size()) {
                return;
            }
            Intent intent = new Intent(mCurrentActivity, TapSingleBillScreen.class);
            intent.putExtra("currTab", tt.getAllSessions().get(index).getTapTab());
            intent.putExtra("restaurant", tt.getRestaurant());
            intent.putExtra("currPos", index + 1);
            intent.putExtra("isDeeplinked", true);
            startAppActivity(intent, SCREEN_ID.BASE_SCREEN);
        }
    }

    /**
     * Stores the table as mCurrTab, then shows the menu button only for a non-empty menu URL. The
     * no-bill layout is shown only when the table has zero sessions, and the multipay button
     * follows the restaurant's setting.
     */
    void updateView(TableTab table) {

        showViewElements();

        mCurrTab = table;
        if (mCurrTab.getRestaurant() != null) {
            mRestName.setText(mCurrTab.getRestaurant().getName());
            mRestAddress.setText(mCurrTab.getRestaurant().getAddress());
            setupLoyalty(mCurrTab.getRestaurant());
            if (!mCurrTab.getRestaurant().getMenuURL(mCurrentActivity).equals("")) {
                mMenuBtn.setVisibility(View.VISIBLE);
            } else {
                mMenuBtn.setVisibility(View.GONE);
            }
        }
        if (table.getAllSessions().size() > 0) {
            mNoBillLayout.setVisibility(View.GONE);
        } else {
            mNoBillLayout.setVisibility(View.VISIBLE);
        }

        if (table.getRestaurant().getEnableMultipay()) {
            mMultipayBtn.setVisibility(View.VISIBLE);
        } else {
            mMultipayBtn.setVisibility(View.GONE);
        }


        mRestImage.LoadimageCenterCrop(mCurrTab.getRestaurant().getImageUrl(), R.drawable.light_placeholder);
        updateAdapter(mCurrTab);
    }

    /**
     * The adapter is built once and afterwards handed the current tab. It reads mCurrTab, and both
     * callers pass mCurrTab, so the parameter is only used here for the session count.
     */
    public void updateAdapter(TableTab table) {
        if (mAdapter == null) {
            mAdapter = new BillSelectionAdapter(mCurrTab, this, this);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.updateAdapter(mCurrTab);
        }


        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        // With no bills, the content gets a 600 pixel bottom margin and the menu button 50 pixel
        // side margins. With bills, both margins go back to zero so a screen that gains bills lays
        // out normally.
        if (table.getAllSessions().size() == 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parentLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 600);
            parentLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mMenuBtn.getLayoutParams();
            layoutParams1.gravity = Gravity.CENTER;
            layoutParams1.setMargins(50, 0, 50, 0);
            mMenuBtn.setLayoutParams(layoutParams1);

        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parentLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            parentLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mMenuBtn.getLayoutParams();
            layoutParams1.gravity = Gravity.CENTER;
            layoutParams1.setMargins(0, 0, 0, 0);
            mMenuBtn.setLayoutParams(layoutParams1);
        }


    }

    @Override
    public void onTapTableFailed(int errorCode) {
        mRefLayout.setRefreshing(false);
        mSpinner.stopAnimating();
        mErrorNotification.showPopup(SelectTableNotificationsSettingsCreator.makeTableNotFoundNotification(this), this);
    }

    @Override
    public void onTapTableFailed(TableTab table, int errorCode) {
        mRefLayout.setRefreshing(false);
        mSpinner.stopAnimating();
        if (errorCode == getResources().getInteger(R.integer.ERROR_TAP_BILL_CLOSED) && !table.getRestaurant().getMenuURL(mCurrentActivity).equals("")) {
            updateView(table);
        } else {
            this.onTapTableFailed(errorCode);
        }

        if (table.getRestaurant().getOrderingType() == Restaurant.ordering_type.MOBILE_ORDERING_PAY_LATER) {
            mMenuBtn.setText(getString(R.string.view_menu_btn_order));
        } else {
            mMenuBtn.setText(getString(R.string.view_menu_btn));
        }

    }

    @Override
    public void onTapTableRedirect(TableTab table, String newTableNumber) {
        mRefLayout.setRefreshing(false);
        mSpinner.stopAnimating();
        mErrorNotification.showPopup(ActiveTabNotificationSettingsCreator.makeActiveTabMovedError(mCurrentActivity, newTableNumber, table.getRestaurant().getID()), mCurrentActivity);
    }

    @Override
    public void onPopupFirstButtonPressed(String tag) {
        NotificationSettings settings = mErrorNotification.getNotificationSettings();
        mErrorNotification.dismissPopup();

        if (tag.equals("ActiveTabMoved") && settings instanceof NTNotificationSettings) {
            NTNotificationSettings notSettings = (NTNotificationSettings) settings;
            Intent homeIntent = new Intent(this, HomeScreen.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Intent selectBillIntent = new Intent(this, BillSelectionScreen.class);
            selectBillIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            selectBillIntent.putExtra("restID", notSettings.mRestaurantID);
            selectBillIntent.putExtra("tableNum", notSettings.mNewTable);
            startAppActivity(homeIntent, SCREEN_ID.BASE_SCREEN);
            startAppActivity(selectBillIntent, SCREEN_ID.HOME_SCREEN);

        } else if (!tag.equals("MenuFailed")) {
            finishActivity();
        }
    }

    @Override
    public void onPopupSecondButtonPressed(String tag) {
        mErrorNotification.dismissPopup();
        finishActivity();
    }

    @Override
    public void onPopupCancelled(String tag) {

    }

    @Override
    public void onPopupShown(String tag){

    }

    @Override
    public void onPopupDismissed(String tag){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (data.hasExtra("shouldRefresh")) {
                    mShouldRefresh = true;
                    data.removeExtra("shouldRefresh");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        doSocketRequest(mCurrTab.getRestaurant().getID(), mCurrTab.getTableNumber(), getDataModel().getUser(), false);
    }

    @Override
    public void onInventoryRetrieved(String tableNum, String restID, String sessionID, Boolean isDeeplinked, Restaurant r) {
        mSpinner.stopAnimating();

        if (!sessionID.equals("") || isDeeplinked) {
            mSpinner.startAnimating();
            mDeepLinkSessionID = sessionID;
            mReq.doGetTapTableTab(restID, tableNum, getDataModel().getUser(), getDataModel().getActiveSession() != null ? getDataModel().getActiveSession().getSessionID() : "");
            return;
        }

        doSocketRequest(restID, tableNum, getDataModel().getUser(), true);
    }

    @Override
    public void onInventoryFailed() {
        mSpinner.stopAnimating();
        mErrorNotification.showPopup(SelectTableNotificationsSettingsCreator.makeTableNotFoundNotification(this), this);
    }
}
