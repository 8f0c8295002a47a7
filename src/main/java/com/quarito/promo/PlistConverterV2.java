/*
 * Parses a property-list stream with dd-plist and returns its root converted to plain Java objects
 * as a HashMap, or null when parsing throws.
 */
package com.quarito.promo;

import android.support.annotation.Nullable;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PlistConverterV2 {
    @Nullable
    public HashMap fromBody(InputStream is) {
        NSObject result = null;
        try {
            result = PropertyListParser.parse(is);
        } catch (IOException e) {
            L.e("While closing input stream", e);
        } catch (Exception e) {
            L.e("Parsing exception", e);
        }
        // The root must be a dictionary for this cast to succeed; a failed parse leaves result
        // null, so null is returned.
        return result != null ? (HashMap) result.toJavaObject() : null;
    }
}
