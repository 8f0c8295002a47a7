/*
 * Caches the last screen and button between runs. Each is turned into a dictionary with asDict and
 * saved as a binary plist, and later parsed back and rebuilt with the context. Failures never
 * throw: saving logs them, and reading logs them and returns null.
 */
package com.quarito.promo;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.util.HashMap;

/**
 * Offline cache: the last screen and button, each kept as a plist file in the app's files folder.
 */
class StorageManager {
    private static final String SCREEN_FILE = "promo_screen.plist";
    private static final String BUTTON_FILE = "promo_button.plist";

    private final Context context;

    StorageManager(Context context) {
        this.context = context;
    }

    void saveScreen(Screen screen) {
        // The plist must hold everything the Screen constructor reads back in readScreen.
        save(SCREEN_FILE, screen.asDict());
    }

    @Nullable
    Screen readScreen() {
        HashMap dict = read(SCREEN_FILE);
        return dict == null ? null : new Screen(context, dict);
    }

    void saveButton(Button button) {
        save(BUTTON_FILE, button.asDict());
    }

    @Nullable
    Button readButton() {
        HashMap dict = read(BUTTON_FILE);
        return dict == null ? null : new Button(context, dict);
    }

    private void save(String name, HashMap dict) {
        try {
            // Overwrites any earlier file of the same name, so only the latest screen or button is
            // kept.
            PropertyListParser.saveAsBinary(NSObject.fromJavaObject(dict), new File(context.getFilesDir(), name));
        } catch (Exception e) {
            L.e("Could not save " + name, e);
        }
    }

    /**
     * Null when the file is missing or can't be read as a dictionary.
     */
    @Nullable
    private HashMap read(String name) {
        File file = new File(context.getFilesDir(), name);
        // A first run has no file yet, which counts as no cache without an error being logged.
        if (!file.exists()) {
            return null;
        }
        try {
            Object result = PropertyListParser.parse(file).toJavaObject();
            // A file that parses but whose root is not a dictionary, such as an array, also counts
            // as no cache.
            return result instanceof HashMap ? (HashMap) result : null;
        } catch (Exception e) {
            L.e("Could not read " + name, e);
            return null;
        }
    }
}
