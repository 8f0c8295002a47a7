package com.quarito.promo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Retained across configuration changes, so a running screen request outlives its activity. The
 * result goes to whichever activity it is attached to then.
 */
public final class RequestProcessingFragment extends Fragment {

    public static final String TAG = RequestProcessingFragment.class.getSimpleName();

    public interface ScreenResultsCallback {
        void onScreenLoaded(Screen screen);

        void onScreenLoadingError(Throwable t);
    }

    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestScreen() {
        // A running request already answers whichever activity the fragment is attached to then.
        if (subscription != null && !subscription.isUnsubscribed()) return;
        subscription = Promo.getInstance().screen()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Screen>() {
                    @Override
                    public void call(Screen screen) {
                        if (getActivity() != null) ((ScreenResultsCallback) getActivity()).onScreenLoaded(screen);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() != null) ((ScreenResultsCallback) getActivity()).onScreenLoadingError(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.unsubscribe();
    }
}
