/*
 * Hosts the promo screen. It shows a progress dialog, asks a request fragment for the screen data,
 * and builds the slider and two icon grids when onScreenLoaded delivers that data. On failure,
 * onScreenLoadingError shows a toast instead. The content stays transparent until loading succeeds
 * and then fades in. Pause, resume and destroy are passed on to the slider adapter and carousel
 * once they exist.
 */
package com.quarito.promo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.elsarix.extension.webpromo.R;

public final class PromoScreenActivity extends FragmentActivity implements View.OnClickListener,
        RequestProcessingFragment.ScreenResultsCallback {

    ProgressDialog progressDialog;
    SliderAdapter adapter;
    AppClickHandler appClickHandler;
    RequestProcessingFragment requestExecutor;
    SnappingRecyclerView slider;
    PromoGridLayout gridOfFoxSheep;
    PromoGridLayout gridOfBubl;
    View scrollRoot;
    @Nullable
    CarouselContainer carouselContainer;
    boolean hasPassedGatingThisSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appClickHandler = new AppClickHandler(getSupportFragmentManager(), this);

        setContentView(R.layout.promo_activity);
        // This has to come after setContentView, since it looks the views up by id in that layout.
        injectViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_loading));
        progressDialog.show();
        // reuse a retained request fragment if one already exists
        final FragmentManager fm = getSupportFragmentManager();
        requestExecutor = (RequestProcessingFragment) fm.findFragmentByTag(RequestProcessingFragment.TAG);
        if (requestExecutor == null) {
            requestExecutor = new RequestProcessingFragment();
            fm.beginTransaction().add(requestExecutor, RequestProcessingFragment.TAG).commit();
            // commit only schedules the add. Running the pending transactions now attaches the
            // fragment before requestScreen is called on it.
            fm.executePendingTransactions();
        }
        requestExecutor.requestScreen();

    }

    private void injectViews() {
        findViewById(R.id.back).setOnClickListener(this);
        slider = (SnappingRecyclerView) findViewById(R.id.slider_recycler);
        slider.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gridOfFoxSheep = (PromoGridLayout) findViewById(R.id.grid_of_foxnship);
        gridOfBubl = (PromoGridLayout) findViewById(R.id.grid_of_bubl);
        scrollRoot = findViewById(R.id.scrollRoot);
        scrollRoot.setAlpha(0);
    }

    @Override
    public void onScreenLoaded(Screen screen) {
        adapter = new SliderAdapter(this, screen.getSlider(), screen.getSliderOrder(), appClickHandler);

        slider.setAdapter(adapter);
        slider.setSnapEnabled(true);
        slider.addItemDecoration(SpacesItemDecoration.newHorizontalSpaceDecor(getResources().getDimensionPixelOffset(R.dimen.spacing_default)));

        // The carousel gets the adapter's item count, which is Integer.MAX_VALUE once there are
        // more than two slides.
        carouselContainer = new CarouselContainer(slider, adapter.getItemCount());
        adapter.setVideoPlaybackListener(carouselContainer);

        // With more than two slides the adapter wraps positions, so starting at 200 leaves room to
        // swipe backwards. With 5 slides, position 200 shows slide 200 % 5 = 0, the first one.
        slider.scrollToPosition(200);
        // Centering, showing and starting the carousel are queued on the UI thread instead of
        // being run inside this callback.
        slider.post(new Runnable() {
            @Override
            public void run() {
                slider.center();
                slider.setVisibility(View.VISIBLE);
                carouselContainer.start();
            }
        });

        gridOfFoxSheep.init(this, screen.getIcons(), screen.getIconOrder(), appClickHandler);
        gridOfBubl.init(this, screen.getPartnerIcons(), screen.getPartnersIconOrder(), appClickHandler);

        // Fades the content in over 1500 ms from the zero alpha set in injectViews.
        scrollRoot.animate().alpha(1).setDuration(1500).start();
        progressDialog.dismiss();

        Promo.getInstance().impression();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the video that was last started in the slider. onResume does not restart it; it
        // only resumes the carousel scroll.
        if (adapter != null) adapter.onPause();
        if (carouselContainer != null) {
            carouselContainer.pauseScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (carouselContainer != null) {
            carouselContainer.resumeScroll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (carouselContainer != null) {
            carouselContainer.destroy();
        }
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onScreenLoadingError(Throwable t) {
        Toast.makeText(this, getString(R.string.indefinite_error), Toast.LENGTH_SHORT).show();
        // The activity finishes only if the loading dialog is still up. Otherwise the toast is the
        // only effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            finish();
        }
    }


}
