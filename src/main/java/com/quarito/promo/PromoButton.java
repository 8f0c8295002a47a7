/*
 * Custom view that loads promo button data from the shared Promo instance and shows its entries in
 * a flipping carousel, fading itself in once data arrives. Clicks on the clickReceiver view open
 * the promo screen. start and stop bracket the loading request, and start fails with
 * IllegalStateException if Promo has not been initialised.
 */
package com.quarito.promo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;

import com.elsarix.extension.webpromo.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PromoButton extends FrameLayout implements View.OnClickListener, PromoCallback<Button> {
    AdapterViewFlipper flipper;
    View clickReceiver;
    /**
     * Kept so stop can cancel a request still in flight; each start overwrites it.
     */
    Subscription subscription;

    public PromoButton(Context context) {
        super(context);
        init();
    }

    public PromoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.promo_button, this);
        flipper = (AdapterViewFlipper) findViewById(R.id.promo_flipper);
        clickReceiver = findViewById(R.id.clickReceiver);
        clickReceiver.setOnClickListener(this);
    }

    /**
     * Initialize with button structure
     * @param button Button data
     */
    void initWith(Button button) {
        // The adapter receives the values of the button map in the map's iteration order.
        PromoButtonAdapter adapter = new PromoButtonAdapter(new ArrayList<>(button.getButtons().values()));
        flipper.setAdapter(adapter);
        // The timer is in seconds; a timer of 5 gives a 5000 ms flip interval.
        flipper.setFlipInterval(button.getTimer()*1000);
        // Fades the whole view from fully transparent to opaque over one second.
        ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f ).setDuration(1000).start();
        flipper.startFlipping();
    }

    public void start() {
        // Results arrive on the main thread, so initWith can touch views.
        Observable<Button> observable = Promo.getInstance().button().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        subscription = observable.subscribe(
                new Action1<Button>() {
                    @Override
                    public void call(Button button) {
                        onSuccess(button);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }
                }
        );
    }

    public void stop() {
        // Does nothing if start was never called.
        if(subscription != null)
            subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable t) {
        L.e(PromoButton.class.getSimpleName(), "Error occured", t);
    }

    @Override
    public void onSuccess(Button result) {
        initWith(result);
    }

    /**
     * Receiver for the click on the promo button
     * Shows Promo screen when button is clicked.
     */
    @Override
    public void onClick(View v) {
        Promo.getInstance().showScreen(getContext());
    }
}
