/*
 * Holds one button's image bytes and label, read from the "image" and "label" keys.
 */
package com.quarito.promo;

import java.util.HashMap;

class ButtonItem {
    public final byte[] image;
    public final String label;

    public ButtonItem(HashMap buttonItem) {
        image = (byte[]) buttonItem.get("image");
        label = (String) buttonItem.get("label");
    }
}
