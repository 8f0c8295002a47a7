/*
 * Fills a grid with one icon cell per promo entry and turns taps on those cells into app clicks.
 * init stores the activity and click handler, orders the entries, then inflates, places and binds
 * one cell per entry. Binding draws the entry's image bytes and name, and tags the cell with the
 * entry and its key. The shared listener reads that tag back on a tap. Taps are ignored until init
 * has set the activity.
 */
package com.quarito.promo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.extension.webpromo.R;
import android.support.v7.widget.GridLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class PromoGridLayout extends GridLayout {

    @Nullable
    AppClickHandler appClickHandler;

    /**
     * Null until init runs; while it is null, the item click listener does nothing.
     */
    @Nullable
    FragmentActivity activity;

    public PromoGridLayout(Context context) {
        super(context);
    }

    public PromoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no order, cells follow the HashMap's iteration order, which is unspecified. With an
     * order, each key in it that the map holds yields one cell in that sequence. Duplicate keys give
     * duplicate cells, and map keys absent from the order are left out.
     */
    private List<IconItemTag> orderItems(HashMap<String, IconItem> listItems, @Nullable String[] order) {
        final List<IconItemTag> orderedItems;
        if (order == null) {
            orderedItems = new ArrayList<>();
            final Set<String> keys = listItems.keySet();
            for (String key : keys) {
                orderedItems.add(new IconItemTag(listItems.get(key), key));
            }
            return orderedItems;
        }

        orderedItems = new ArrayList<>();
        for (String key : order) {
            if (listItems.containsKey(key)) orderedItems.add(new IconItemTag(listItems.get(key), key));
        }

        return orderedItems;
    }


    /**
     * Cells are appended to whatever children the grid already has, and nothing is removed first.
     * The activity and handler are stored before the null check, so they are set even when no
     * cells are built.
     */
    public void init(FragmentActivity activity, HashMap<String, IconItem> listItems, @Nullable String[] order, AppClickHandler clickHandler) {
        this.activity = activity;
        this.appClickHandler = clickHandler;
        if (listItems == null) {
            L.e("List items is null");
            return;
        }
        final List<IconItemTag> iconItems = orderItems(listItems, order);
        for (int i = 0; i < iconItems.size(); i++) {
            // Inflated against this grid but not attached, so grid layout params can be set on it
            // before addView.
            final View inflatedItem = LayoutInflater.from(getContext()).inflate(R.layout.icon_item, this, false);
            // Placement is row by row: with 3 columns, index 4 lands in row 4 / 3 = 1 and column 4
            // % 3 = 1, which is the second cell of the second row.
            final GridLayout.Spec row = GridLayout.spec(i / getColumnCount());
            // Each column gets weight 1.0, so spare width is shared equally among the columns, and
            // the cell is centered in its column.
            final GridLayout.Spec col = GridLayout.spec(i % getColumnCount(), 1, CENTER, 1.0f);
            bind(inflatedItem, iconItems.get(i));
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, col);
            inflatedItem.setLayoutParams(params);
            addView(inflatedItem);
        }
    }

    private void bind(View inflatedItem, IconItemTag itemTag) {
        final ImageView image = (ImageView) inflatedItem.findViewById(R.id.icon_image);
        final TextView text = (TextView) inflatedItem.findViewById(R.id.icon_text);
        image.setImageDrawable(new BitmapDrawable(getResources(), new ByteArrayInputStream(itemTag.item.image)));
        text.setText(itemTag.item.name);
        inflatedItem.setTag(itemTag);
        inflatedItem.setOnClickListener(itemClickListener);
    }

    /**
     * One listener instance is shared by every cell, and the tapped view's tag tells the cells
     * apart.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                final Object tag = v.getTag();
                // Only views bound in bind get this listener, so any other tag means the listener
                // was attached somewhere else.
                if (!(tag instanceof IconItemTag)) throw new IllegalStateException("Tag should be of IconItem class");
                final IconItemTag item = (IconItemTag) tag;

                if (appClickHandler != null) {
                    appClickHandler.performClick(item.item.store, item.appId, ClickSource.ICON);
                } else {
                    final String msg = "App click handler is null!";
                    Promo.getInstance().getReporter().report(msg, new Throwable(msg));
                }
            }
        }
    };



    /**
     * Keeps the map key beside the item, because the key, not a field of the item, is passed on as
     * the app id.
     */
    private static class IconItemTag {
        private final IconItem item;
        private final String appId;

        public IconItemTag(IconItem item, String appId) {
            this.item = item;
            this.appId = appId;
        }
    }
}
