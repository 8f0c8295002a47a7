package com.quarito.promo;

/**
 * An item's Type string.
 */
enum Type {
    APP,
    GAME;

    /**
     * Null when the string is absent or names no type.
     */
    static Type of(String value) {
        for (Type type : values()) {
            if (type.name().equalsIgnoreCase(value)) return type;
        }
        return null;
    }
}
