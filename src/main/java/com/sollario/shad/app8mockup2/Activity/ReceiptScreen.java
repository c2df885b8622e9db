/*
 * Shows the user's receipts in a list and fetches them from the server again each time the screen
 * comes back to the foreground. onCreate connects the list to an adapter that starts with the
 * receipts cached in the data model, and registers this screen as the listener of the receipts
 * request. onResume hides the list, starts the spinner and sends the request. One of the two
 * callbacks then stops the spinner, fades the list back in and chooses between the list and the
 * empty message. A successful fetch replaces the cached receipts in the data model as well as the
 * adapter's rows, so a later failure is judged against the last good set.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Adapter.ReceiptAdapter;
import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.Listener.GetReceiptsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8GetReceiptsRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.ArrayList;

public class ReceiptScreen extends BaseNavigationActivity implements GetReceiptsListener
{
    private TextView mEmptyText = null;
    private ListView mReceiptList = null;
    private ReceiptAdapter mAdapter = null;
    private Activity mCurrentActivity = null;
    private App8GetReceiptsRequest mGetRecReq = null;
    private SpinnerController mSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Held so the anonymous click listener below can pass this activity as the Intent's
        // context.
        mCurrentActivity = this;
        mEmptyText = (TextView)findViewById(R.id.ReceiptEmptyText);

        mReceiptList = (ListView)findViewById(R.id.ReceiptList);
        mReceiptList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mCurrentActivity, ReceiptDetailsScreen.class);
                // The tapped row's Receipt goes to the details screen under the key "Receipt". The
                // cast relies on the adapter's items being Receipt objects.
                intent.putExtra("Receipt", (Receipt)mReceiptList.getAdapter().getItem(position));
                startAppActivity(intent, SCREEN_ID.RECEIPT_SCREEN);
            }
        });

        // Seeding the adapter with the cached receipts means rows exist before the first fetch
        // returns.
        mAdapter = new ReceiptAdapter(this.getWindow().getContext(), getDataModel().getReceipts());
        mReceiptList.setAdapter(mAdapter);

        mGetRecReq = new App8GetReceiptsRequest(this.getWindow().getContext(), new AuthorizationHandler(this.getWindow().getContext(), getDataModel(), null));
        mGetRecReq.registerListener(this);
        // The empty message starts hidden, and only updateIfEmpty shows it once a response
        // arrives.
        mEmptyText.setVisibility(View.GONE);

        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.spinner), this.getWindow());
        mSpinner.stopAnimating();
    }
    @Override
    public SCREEN_ID getScreenID()
    {
        return SCREEN_ID.RECEIPT_SCREEN;
    }
    @Override
    protected int GetLayout() {
        return R.layout.activity_receipt_screen;
    }
    @Override
    protected int GetScreenNavigationID() {
        return R.id.action_receipts;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list is hidden and fully transparent on every resume, so stale rows stay out of
        // sight during the reload. onGetReceiptsSuccess or onGetReceiptsFailed fades it back in.
        mReceiptList.setAlpha(0);
        mReceiptList.setVisibility(View.INVISIBLE);
        mSpinner.startAnimating();

        // Because this runs on every resume, coming back from the details screen starts another
        // fetch. The result comes back through the listener registered in onCreate.
        mGetRecReq.doGetReceiptsrequest(getDataModel().getUser());
    }

    /**
     * A non-empty list shows the list and hides the message, and an empty list does the reverse.
     * INVISIBLE keeps the hidden view's layout space.
     */
    public void updateIfEmpty(ArrayList<Receipt> receipts)
    {
        if(!receipts.isEmpty())
        {
            mEmptyText.setVisibility(View.INVISIBLE);
            mReceiptList.setVisibility(View.VISIBLE);
        }
        else
        {
            mEmptyText.setVisibility(View.VISIBLE);
            mReceiptList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGetReceiptsSuccess(ArrayList<Receipt> receipts)
    {
        // The fade runs from alpha 0 to 1 over 250 ms. updateIfEmpty then decides whether the list
        // is visible at all, so with zero receipts the fade plays on an invisible list.
        mReceiptList.animate().alpha(1.0f).setDuration(250);
        updateIfEmpty(receipts);
        mSpinner.stopAnimating();
        // The data model is updated as well as the adapter, so onGetReceiptsFailed later falls
        // back to this set.
        getDataModel().setReceipts(receipts);
        mAdapter.reloadData(receipts);
    }

    @Override
    public void onGetReceiptsFailed()
    {
        mSpinner.stopAnimating();
        // The cached receipts, which the adapter still shows, decide between the list and the
        // empty message, and the list fades back in as on success.
        mReceiptList.animate().alpha(1.0f).setDuration(250);
        updateIfEmpty(getDataModel().getReceipts());
    }
}
