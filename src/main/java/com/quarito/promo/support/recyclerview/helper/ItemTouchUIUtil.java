/*
 * Hooks for drawing, clearing and selecting an item view during touch interaction, given offsets
 * dX and dY, the action state and whether the interaction is active.
 */
package com.quarito.promo.support.recyclerview.helper;

import android.graphics.Canvas;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchUIUtil {

    void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive);


    void onDrawOver(Canvas c, RecyclerView recyclerView,
                    View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void clearView(View view);

    void onSelected(View view);
}
