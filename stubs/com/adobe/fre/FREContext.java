// Stand-in for the Adobe AIR runtime (not served, can't run here): an extension context, with the
// runtime's activity, its resources and the status events that reach ActionScript.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** What ActionScript receives as a StatusEvent. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private StatusEventListener statusEventListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** "type.name", e.g. "layout.main", gives the app's resource id, or 0 when there is none. */
    public int getResourceId(String name) {
        String[] parts = name.split("\\.", 2);
        Activity activity = getActivity();
        return activity.getResources().getIdentifier(parts[1], parts[0], activity.getPackageName());
    }

    public void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    /** Queued on the main thread; dropped when the host set no listener. */
    public void dispatchStatusEventAsync(final String code, final String level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusEventListener != null) {
                    statusEventListener.onStatusEvent(code, level);
                }
            }
        });
    }
}
