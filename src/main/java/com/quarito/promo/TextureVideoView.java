/*
 * A VideoView subclass with only the constructor that inflating it from a layout needs.
 */
package com.quarito.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The slide's video view.
 */
class TextureVideoView extends VideoView {

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
