package com.sollario.shad.app8mockup2.Data;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ReceiptTab extends Tab {
    // TODO add extra binds here
    public ReceiptTab(JSONObject jsontab, User currentUser) {
        super(jsontab, currentUser);

        // A "tip" key replaces the tip set by Tab. The total is recalculated afterwards so it
        // includes that tip.
        if (jsontab.has("tip"))
            mTip = BigDecimal.valueOf(jsontab.optDouble("tip"));

        // TODO check for loyalty or other tab-specific amounts

        calculateTotal(getDecimalFormat());
    }

}
