/*
 * Auto-scrolls a SnappingRecyclerView by one item every six seconds, using a self-reposting
 * Runnable that acts only while isScrollPaused is false. A press or scroll touch pauses it and a
 * release resumes it, video playback callbacks pause and resume it, and carousels with fewer than
 * three items never scroll on their own. start and destroy bracket its life: after destroy, resume
 * calls clear the paused flag but post nothing until start runs again.
 */
package com.quarito.promo;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.elsarix.extension.webpromo.R;
import android.support.v7.widget.RecyclerView;

class CarouselContainer implements VideoPlaybackListener {
    /**
     * 1000 * 6 = 6000 ms between automatic steps.
     */
    private static final long SCROLL_DELAY = 1000 * 6;

    private final SnappingRecyclerView slider;
    private final Resources resources;
    private boolean isScrollPaused = true;
    private final int itemCount;
    private boolean isDestroyed = false;
    private boolean isVideoPlaying = false;
    private final Runnable carouselScrollAction = new Runnable() {
        @Override
        public void run() {
            if (!isScrollPaused) {
                // One step is an item width plus the gap, so each run advances the carousel by one
                // slot.
                int spaceDelta = resources.getDimensionPixelOffset(R.dimen.slider_item_width) +
                        resources.getDimensionPixelOffset(R.dimen.spacing_default);
                slider.smoothUserScrollBy(spaceDelta, 0);
                // Reposting from inside run keeps the cycle going; pauseScroll breaks it by
                // removing the pending callback.
                slider.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // While a video plays, touches leave the scroll state alone, so lifting a finger
            // cannot restart scrolling during playback.
            if (!isVideoPlaying) {
                L.e(e.toString());
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pauseScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        resumeScroll();
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        pauseScroll();
                        break;
                }
            }
            // Returning false means the touch is never intercepted, so the RecyclerView still
            // receives and handles the gesture.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public CarouselContainer(SnappingRecyclerView slider, int itemCount) {
        this.slider = slider;
        this.resources = slider.getResources();
        this.slider.addOnItemTouchListener(touchListener);
        this.itemCount = itemCount;
    }

    public void start() {
        isDestroyed = false;
        resumeScroll();
    }

    public void destroy() {
        pauseScroll();
        isDestroyed = true;
    }

    @Override
    public void onPlaybackStarted() {
        isVideoPlaying = true;

        pauseScroll();
    }

    @Override
    public void onPlaybackStopped() {
        isVideoPlaying = false;

        resumeScroll();
    }

    void pauseScroll() {
        isScrollPaused = true;
        slider.removeCallbacks(carouselScrollAction);
    }

    void resumeScroll() {
        // Below three items nothing is queued, and isScrollPaused is left as it was.
        if (itemCount < 3) {
            slider.removeCallbacks(carouselScrollAction);
        } else {
            isScrollPaused = false;

            if (!isDestroyed) {
                slider.postDelayed(carouselScrollAction, SCROLL_DELAY);
            }
        }
    }
}
