package com.quarito.promo;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The slider: with snapping on, a scroll comes to rest with the nearest slide centred.
 */
class SnappingRecyclerView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSnapEnabled(boolean enabled) {
        snapHelper.attachToRecyclerView(enabled ? this : null);
    }

    /**
     * Centres the slide nearest to the middle now.
     */
    void center() {
        View nearest = snapHelper.findSnapView(getLayoutManager());
        if (nearest != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), nearest);
            scrollBy(distance[0], distance[1]);
        }
    }

    void smoothUserScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy);
    }
}
