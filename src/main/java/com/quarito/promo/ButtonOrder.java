/*
 * Reads the "ORDER" array from a dictionary, converts it to strings and keeps only what
 * Util.filterInstalledApps returns, for use by Button.replaceOrder.
 */
package com.quarito.promo;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

class ButtonOrder {
    @NonNull
    private String[] order;

    public ButtonOrder(Context context, HashMap buttonOrderDict) {
        String[] notFilteredApps = Util.toStringArray((Object[]) buttonOrderDict.get("ORDER"));
        order = Util.filterInstalledApps(context, notFilteredApps);
    }

    @NonNull
    public String[] getOrder() {
        return order;
    }
}
