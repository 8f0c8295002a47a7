// Stand-in for the Adobe AIR runtime (not served, can't run here): an ActionScript array.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {
    private final FREObject[] items;

    private FREArray(FREObject[] items) {
        super(items);
        this.items = items;
    }

    /** What the host passes for an ActionScript array of strings. */
    public static FREArray newArray(String... values) {
        FREObject[] items = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = newObject(values[i]);
        }
        return new FREArray(items);
    }

    public long getLength() {
        return items.length;
    }

    public FREObject getObjectAt(long index) {
        return items[(int) index];
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
