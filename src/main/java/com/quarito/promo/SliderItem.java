/*
 * Holds one slide's data read from a raw map: name, promo text, type, store value, video URL,
 * image bytes, badge and an open URL. The type and badge are converted by their own of methods.
 * toString prints a fixed placeholder in place of the image bytes.
 */
package com.quarito.promo;

import java.io.Serializable;
import java.util.HashMap;

class SliderItem implements Serializable {

    public final String name;
    public final String promoText;
    public final Type type;
    public final String store;
    public final String videoUrl;
    public final byte[] image;
    public final Badge badge;
    public final String canOpenUrl;

    /**
     * A missing key leaves its String or byte[] field null. A value of the wrong type makes its
     * cast throw ClassCastException.
     */
    SliderItem(HashMap from) {
        this.name = (String) from.get("Name");
        this.promoText = (String) from.get("PromoText");
        this.type = Type.of((String) from.get("Type"));
        this.store = (String) from.get("Store");
        this.videoUrl = (String) from.get("VideoUrl");
        this.image = (byte[]) from.get("Image");
        this.badge = Badge.of((String) from.get("Badge"));
        this.canOpenUrl = (String) from.get("CanOpenUrl");
    }

    @Override
    public String toString() {
        return "SliderItem{" +
                "name='" + name + '\'' +
                ", promoText='" + promoText + '\'' +
                ", type=" + type +
                ", store='" + store + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", image=" + "[someImageArray]" +
                ", badge=" + badge +
                ", canOpenUrl='" + canOpenUrl + '\'' +
                '}';
    }
}
