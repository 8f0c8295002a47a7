/*
 * Reads only the three display orders from a raw map, under the same keys Screen uses. Each is
 * converted and passed through Util in the same way, so that Screen.setOrder can replace its
 * orders with them.
 */
package com.quarito.promo;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

class ScreenOrder {

    public ScreenOrder(Context context, HashMap from) {
        // The partners order is read from the key PartnersIconOrder and returned by
        // getPartnersIconsOrder.
        this.partnersIconsOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("PartnersIconOrder")));
        this.sliderItemOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("SliderOrder")));
        this.iconOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("IconOrder")));
    }

    @NonNull
    private String[] partnersIconsOrder;
    @NonNull
    private String[] sliderItemOrder;
    @NonNull
    private String[] iconOrder;

    @NonNull
    public String[] getPartnersIconsOrder() {
        return partnersIconsOrder;
    }

    @NonNull
    public String[] getSliderItemOrder() {
        return sliderItemOrder;
    }

    @NonNull
    public String[] getIconOrder() {
        return iconOrder;
    }
}
