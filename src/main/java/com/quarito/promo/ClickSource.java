package com.quarito.promo;

/**
 * Where a store click came from; sent lower-cased as the click's type.
 */
enum ClickSource {
    SLIDER,
    ICON
}
