/*
 * Static helpers for the promo code: converting loose arrays and maps into typed ones, dropping
 * already installed apps from candidate lists, and opening a store page. The filters rely on
 * PackageManager lookups, and openStore falls back to the plain URL, reporting each failure
 * through Promo's reporter.
 */
package com.quarito.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Util {

    private Util() {

    }

    @NonNull
    public static String[] toStringArray(@Nullable Object[] array) {
        // Null gives an empty array; a non-String element makes the copy throw
        // ArrayStoreException.
        return array == null ? new String[0] : Arrays.copyOf(array, array.length, String[].class);
    }

    @NonNull
    public static <T> HashMap<String, T> toHashMap(@NonNull Class<T> clazz, @Nullable HashMap dict) {
        HashMap<String, T> result;
        if (dict == null){
            result = new HashMap<>();
        } else {
            result = new HashMap<>();
            for (Object key : dict.keySet()) {
                // Each value must be a HashMap and T must declare a constructor taking one
                // HashMap; any cast or reflection failure becomes an IllegalStateException, so one
                // bad entry fails the whole conversion.
                HashMap map = (HashMap) dict.get(key);
                try {
                    Constructor<T> ctor = clazz.getDeclaredConstructor(HashMap.class);
                    ctor.setAccessible(true);
                    T instance = ctor.newInstance(map);
                    result.put((String) key, instance);
                } catch (Exception e) {
                    throw new IllegalStateException("Something went wrong");
                }
            }
        }

        return result;
    }

    private static boolean isPackageInstalled(String name, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // A NameNotFoundException means the package is absent; a null package manager also
                // counts as not installed.
                packageManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return false;
    }

    @NonNull
    public static String[] filterInstalledApps(Context context, String[] array) {
        if (array == null || array.length == 0)
            return new String[0];

        List<String> arrayList = new ArrayList<>();

        for (String name : array) {
            // Keeps only names that are not installed, in input order; e.g. [a, b] with b
            // installed gives [a].
            if (!isPackageInstalled(name, context)) {
                arrayList.add(name);
            }
        }

        String[] result = new String[arrayList.size()];
        arrayList.toArray(result);
        return result;
    }

    @NonNull
    public static <T> Map<String, T> filterInstalledApps(Context context, Map<String, T> map) {
        if (map == null || map.size() == 0)
            return new HashMap<>();

        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            if (isPackageInstalled(name, context)) {
                // Removing through the key set iterator edits the caller's map in place, and that
                // same map is returned.
                it.remove();
            }
        }

        return map;
    }

    public static void openStore(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            // The greedy prefix makes the group take everything after the last "?id=", including
            // later query parameters, e.g. "details?id=abc&x=1" yields "abc&x=1".
            Pattern packagePattern = Pattern.compile(".*[?]id=(.*)");
            Matcher matcher = packagePattern.matcher(url);
            if (!matcher.matches()){
                // Throwing ActivityNotFoundException here sends unmatched URLs to the same browser
                // fallback as a missing store app.
                throw new ActivityNotFoundException("Package pattern does not match: " + url);
            }

            String pkg = matcher.group(1);
            if (TextUtils.isEmpty(pkg)) {
                throw new ActivityNotFoundException("Package part is empty:" + url);
            }

            intent.setData(Uri.parse(String.format("market://details?id=%s", pkg)));
            context.startActivity(intent);

        } catch (ActivityNotFoundException absent) {
            Promo.getInstance().getReporter().report(absent);
            //try to open in browser
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException noViewer) {
                Promo.getInstance().getReporter().report(noViewer);
            }
        }
    }
}
