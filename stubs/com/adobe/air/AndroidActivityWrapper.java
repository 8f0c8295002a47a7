// Stand-in for the Adobe AIR runtime (not served, can't run here): holds the AIR activity and
// hands its results to the registered listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AndroidActivityWrapper {
    private static final AndroidActivityWrapper instance = new AndroidActivityWrapper();

    private final List<ActivityResultCallback> resultListeners = new ArrayList<>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : new ArrayList<>(resultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
