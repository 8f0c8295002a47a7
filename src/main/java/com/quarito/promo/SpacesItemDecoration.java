/*
 * Sets item offsets for a RecyclerView in one of two modes, chosen by factory method. Grid mode
 * spaces the cells so that the outer edges match the gaps between cells. List mode only adds left
 * space before each item.
 */
package com.quarito.promo;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private enum DecorType {
        FOR_GRID,
        FOR_LIST
    }

    private final DecorType decorType;
    private final int horizontalSpace;
    private int verticalSpace;
    private int columnCount;

    private SpacesItemDecoration(int gridColumnCount, int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.columnCount = gridColumnCount;
        this.decorType = DecorType.FOR_GRID;
    }

    /**
     * List mode leaves verticalSpace and columnCount at zero, and getItemOffsets does not read
     * them in that mode.
     */
    private SpacesItemDecoration(int horizontalSpace) {
        this.decorType = DecorType.FOR_LIST;
        this.horizontalSpace = horizontalSpace;
    }

    public static SpacesItemDecoration newHorizontalSpaceDecor(int horizontalSpace) {
        return new SpacesItemDecoration(horizontalSpace);
    }

    public static SpacesItemDecoration newGridSpaceDecor(int gridColumnCount, int verticalSpace, int horizontalSpace) {
        return new SpacesItemDecoration(gridColumnCount, verticalSpace, horizontalSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (decorType == DecorType.FOR_GRID) {

            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            // With 3 columns, position 1 is in the first row and gets top space. Position 4 does
            // not, and since 4 % 3 = 1 it gets no left space either, only bottom and right.
            if (childAdapterPosition < columnCount) {
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace;

            if (childAdapterPosition % columnCount == 0) {
                outRect.left = horizontalSpace;
            }
            outRect.right = horizontalSpace;

        } else {
            outRect.left = horizontalSpace;
        }
    }
}
