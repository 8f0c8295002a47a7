/*
 * Callbacks a card view implementation uses to set its background and shadow padding and to read
 * its radius and padding options.
 */
package com.quarito.promo.support.cardview;

import android.graphics.drawable.Drawable;

interface CardViewDelegate {
    void setBackgroundDrawable(Drawable drawable);

    Drawable getBackground();

    void setShadowPadding(int left, int top, int right, int bottom);

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    float getRadius();
}
