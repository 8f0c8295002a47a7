/*
 * Builds the button configuration from a parsed dictionary. The version and timer are kept as
 * read, while the button map and the order array both pass through Util.filterInstalledApps. The
 * untouched source map is kept for asDict, and the order can later be swapped for one taken from a
 * ButtonOrder.
 */
package com.quarito.promo;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

class Button {

    @NonNull
    private final HashMap dict;
    @NonNull
    private HashMap<String, ButtonItem> buttons;
    @NonNull
    private final String version;
    @NonNull
    private String[] order;
    private final int timer;

    public Button(Context context, @NonNull HashMap buttonDict) {
        version = (String) buttonDict.get("Version");
        buttons = (HashMap) Util.filterInstalledApps(context, Util.toHashMap(ButtonItem.class, (HashMap) buttonDict.get("BUTTONS")));
        order = Util.filterInstalledApps(context, Util.toStringArray((Object[]) buttonDict.get("ORDER")));
        // This is an unboxing cast: a missing "TIMER" entry throws NullPointerException and a
        // non-Integer value throws ClassCastException.
        timer = (int) buttonDict.get("TIMER");
        dict = buttonDict;
    }

    @NonNull
    public HashMap asDict() {
        return dict;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public HashMap<String, ButtonItem> getButtons() {
        return buttons;
    }

    @NonNull
    public String[] getOrder() {
        return order;
    }

    public int getTimer() {
        return timer;
    }

    /**
     * Only the order changes; buttons keeps the map built in the constructor.
     */
    public void replaceOrder(@NonNull ButtonOrder btnOrder) {
        order = btnOrder.getOrder();
    }
}
