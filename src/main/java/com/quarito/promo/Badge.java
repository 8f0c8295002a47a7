package com.quarito.promo;

/**
 * An item's Badge string.
 */
enum Badge {
    NEW,
    HOT;

    /**
     * Null when the string is absent or names no badge.
     */
    static Badge of(String value) {
        for (Badge badge : values()) {
            if (badge.name().equalsIgnoreCase(value)) return badge;
        }
        return null;
    }
}
