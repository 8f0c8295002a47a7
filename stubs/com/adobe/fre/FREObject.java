// Stand-in for the Adobe AIR runtime (not served, can't run here): an ActionScript value. Reading
// it as another type than the one it holds throws, as the runtime does.
package com.adobe.fre;

public class FREObject {
    final Object value;

    FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return as(String.class);
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    public int getAsInt() {
        return as(Integer.class);
    }

    /** What a host prints for the value. */
    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private <T> T as(Class<T> type) {
        if (!type.isInstance(value)) {
            throw new IllegalStateException("Type mismatch: " + value + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
