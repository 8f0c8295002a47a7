/*
 * Holds one promo screen built from a raw map: a version, slider entries, icon and partner icon
 * entries, popup data, their display orders and a partners section name. Each map and order array
 * is converted with Util and then passed through Util.filterInstalledApps before it is stored.
 * setOrder can later swap in new orders from a ScreenOrder, while the entry maps stay as built.
 */
package com.quarito.promo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

class Screen {

    private final String version;
    @NonNull
    private HashMap<String, SliderItem> slider;
    @NonNull
    private HashMap<String, IconItem> icons;
    @NonNull
    private String[] sliderOrder;
    @NonNull
    private String[] iconOrder;

    @NonNull
    private final HashMap<String, PopupDataItem> popupData;

    @NonNull
    private HashMap<String, IconItem> partnerIcons;
    @NonNull
    private String[] partnersIconOrder;

    @Nullable
    private final String partnersSectionsName;

    /**
     * The raw map given to the constructor, kept as the same object and returned by asDict.
     */
    @NonNull
    private final HashMap dict;

    /**
     * Each value is cast to the type expected for its key. A value of another type makes the cast
     * throw ClassCastException.
     */
    public Screen(Context context, @NonNull HashMap from) {
        this.version = (String) from.get("Version");
        // The entry maps are keyed by the same ids that the order arrays hold, and the grids and
        // slider look entries up by those ids.
        this.slider = (HashMap<String, SliderItem>) Util.filterInstalledApps(context, Util.toHashMap(SliderItem.class, (HashMap) from.get("Slider")));
        this.icons = (HashMap<String, IconItem>) Util.filterInstalledApps(context, Util.toHashMap(IconItem.class, (HashMap) from.get("Icons")));
        this.sliderOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("SliderOrder")));
        this.iconOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("IconOrder")));
        this.popupData = (HashMap<String, PopupDataItem>) Util.filterInstalledApps(context, Util.toHashMap(PopupDataItem.class, (HashMap) from.get("PopupData")));
        this.partnerIcons = (HashMap<String, IconItem>) Util.filterInstalledApps(context, Util.toHashMap(IconItem.class, (HashMap) from.get("PartnersIcons")));
        this.partnersIconOrder = Util.filterInstalledApps(context, Util.toStringArray((Object[]) from.get("PartnersIconOrder")));
        this.partnersSectionsName = (String) from.get("PartnersSectionsName");
        this.dict = from;
    }

    @NonNull
    public HashMap asDict() {
        return dict;
    }

    public String getVersion() {
        return version;
    }

    @NonNull
    public HashMap<String, SliderItem> getSlider() {
        return slider;
    }

    @NonNull
    public HashMap<String, IconItem> getIcons() {
        return icons;
    }

    @NonNull
    public String[] getSliderOrder() {
        return sliderOrder;
    }

    @NonNull
    public String[] getIconOrder() {
        return iconOrder;
    }

    @NonNull
    public HashMap<String, PopupDataItem> getPopupData() {
        return popupData;
    }

    @NonNull
    public HashMap<String, IconItem> getPartnerIcons() {
        return partnerIcons;
    }

    @NonNull
    public String[] getPartnersIconOrder() {
        return partnersIconOrder;
    }

    @Nullable
    public String getPartnersSectionsName() {
        return partnersSectionsName;
    }

    /**
     * Only the three order arrays are replaced. The slider, icon and partner maps keep the entries
     * built in the constructor, and the grid skips any id in a new order that has no entry.
     */
    public void setOrder(ScreenOrder fromUpdate) {
        iconOrder = fromUpdate.getIconOrder();
        sliderOrder = fromUpdate.getSliderItemOrder();
        partnersIconOrder = fromUpdate.getPartnersIconsOrder();
    }
}
