/*
 * Maps one icon entry of a parsed dictionary onto final fields, one capitalised key per field; the
 * "Type" and "Badge" strings are passed through Type.of and Badge.of.
 */
package com.quarito.promo;

import java.util.HashMap;

class IconItem {
    public final String name;
    public final String promoText;
    public final Type type;
    public final String store;
    public final String videoUrl;
    public final byte[] image;
    public final Badge badge;
    public final String canOpenUrl;

    /**
     * A missing key leaves a String or byte[] field null; a value of another type makes its cast
     * throw ClassCastException.
     */
    IconItem(HashMap item) {
        name = (String) item.get("Name");
        promoText = (String) item.get("PromoText");
        type = Type.of((String) item.get("Type"));
        store = (String) item.get("Store");
        videoUrl = (String) item.get("VideoUrl");
        image = (byte[]) item.get("Image");
        badge = Badge.of((String) item.get("Badge"));
        canOpenUrl = (String) item.get("CanOpenUrl");
    }
}
