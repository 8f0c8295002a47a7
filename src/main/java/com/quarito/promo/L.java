/*
 * Static logging helper that writes only after setLogEnabled(true). Error and debug messages go to
 * android.util.Log on a device and to standard output under JUnit. The environment is probed once,
 * lazily, on the first enabled log call, and the result is cached in static flags shared by all
 * callers. The one- and two-argument e overloads take no tag and instead derive it from the
 * calling class through a synthetic stack trace.
 */
package com.quarito.promo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class L {


    private static final String LOG_TAG_COMMON = "General";

    private static boolean hasCheckedEnvironment = false;
    private static boolean isUnderJUnit = false;
    /**
     * Starts false, so every log call does nothing until setLogEnabled(true) runs.
     */
    private static boolean isLogEnabled = false;

    /**
     * Frame 0 is getTag, frame 1 the e overload that called it, and frame 2 the code that called
     * e; calling getTag from any other depth would pick the wrong frame.
     */
    private static final int CALL_STACK_INDEX = 2;
    /**
     * Matches trailing anonymous-class suffixes such as "$1" or "$2$1".
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");


    private L() {
        ;
    }


    public static void d(String logTag, String logMessage) {
        debug(logTag, logMessage, null);
    }


    public static void e(String logTag, String logMessage) {
        error(logTag, logMessage, null);
    }


    public static void e(String logTag, String logMessage, Throwable throwable) {
        error(logTag, logMessage, throwable);
    }


    public static void e(String logMessage, Throwable t) {
        error(getTag(), logMessage, t);
    }


    public static void e(String logMessage) {
        error(getTag(), logMessage, null);
    }


    private static void error(String logTag, String logMessage, Throwable throwable) {
        if (L.isLogEnabled) {
            maybeCheckEnvironment();

            // A null tag falls back to "General".
            String logtag = (logTag == null) ? LOG_TAG_COMMON : logTag;

            if (throwable == null) {
                if (isUnderJUnit) {
                    System.out.println(logtag + ":" + logMessage);
                } else {
                    android.util.Log.e(logtag, logMessage);
                }
            } else {
                if (isUnderJUnit) {
                    System.out.println(logtag + ":" + logMessage + "\n");
                    throwable.printStackTrace();
                } else {
                    android.util.Log.e(logtag, logMessage, throwable);
                }
            }
        }
    }


    private static void debug(String tag, String msg, Throwable tr) {
        if (L.isLogEnabled) {
            maybeCheckEnvironment();

            String logtag = (tag == null) ? LOG_TAG_COMMON : tag;

            if (tr == null) {
                if (isUnderJUnit) {
                    System.out.println(logtag + ":" + msg);
                } else {
                    android.util.Log.d(logtag, msg);
                }
            } else {
                if (isUnderJUnit) {
                    System.out.println(logtag + ":" + msg + "\n");
                    tr.printStackTrace();
                } else {
                    android.util.Log.d(logtag, msg, tr);
                }
            }
        }
    }


    /*
     * In order to establish whether we're running under junit we just try loading android.util.Log
     * which should fail if it is a lose java class and run fine in an android device.
     */
    private static void maybeCheckEnvironment() {
        // The check runs once; later calls reuse the cached isUnderJUnit without touching
        // android.util.Log again.
        if (!L.hasCheckedEnvironment) {
            try {
                // On a device this also writes a single "check environment" error entry under the
                // "Diagnostics" tag.
                android.util.Log.e("Diagnostics", "check environment");
                L.isUnderJUnit = false;
            } catch (Exception e) {
                L.isUnderJUnit = true;
            }

            L.hasCheckedEnvironment = true;
        }
    }


    private static String getTag() {
        Throwable t = new Throwable();
        StackTraceElement[] walkBack = t.getStackTrace();

        // Sanity check the stack trace.
        if (walkBack.length <= CALL_STACK_INDEX) {
            throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }

        StackTraceElement caller = walkBack[CALL_STACK_INDEX];
        return createStackElementTag(caller);
    }

    protected static String createStackElementTag(StackTraceElement element) {
        String tag = element.getClassName();
        Matcher m = ANONYMOUS_CLASS.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }

        // Keeps only the simple name. For example, "com.quarito.promo.CarouselContainer$2" loses
        // "$2" above and then its package here, giving "CarouselContainer".
        tag = tag.substring(tag.lastIndexOf('.') + 1);

        return tag;
    }


    public static void setLogEnabled(boolean isLogEnabled) {
        L.isLogEnabled = isLogEnabled;
    }


    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }


}
