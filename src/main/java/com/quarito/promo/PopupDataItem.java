/*
 * Copies one popup entry from a parsed dictionary into final fields: icon and screenshot bytes
 * plus url, description and two text strings, each read from its own capitalised key.
 */
package com.quarito.promo;

import java.util.HashMap;

class PopupDataItem {

    public final byte[] icon;
    public final String url;
    public final String description;
    public final byte[][] screenshots;
    public final String comingSoon;
    public final String moreOnFacebook;

    /**
     * Absent keys leave their fields null; nothing is validated here.
     */
    PopupDataItem(HashMap item) {
        icon = (byte[]) item.get("Icon");
        url = (String) item.get("Url");
        description = (String) item.get("Description");
        screenshots = (byte[][]) item.get("Screenshots");
        comingSoon = (String) item.get("ComingSoon");
        moreOnFacebook = (String) item.get("MoreOnFacebook");
    }
}
