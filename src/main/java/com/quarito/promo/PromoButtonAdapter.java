/*
 * Adapts a list of ButtonItems for a view that shows one item at a time. Each position inflates or
 * reuses a button_item view, fills its image from the item's raw bytes and sets the label as its
 * content description.
 */
package com.quarito.promo;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elsarix.extension.webpromo.R;

import java.util.List;

/**
 * One button_item view per button item: its image, with its label as the content description.
 */
class PromoButtonAdapter extends BaseAdapter {
    private final List<ButtonItem> items;

    PromoButtonAdapter(List<ButtonItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ButtonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is filled again rather than inflated afresh.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.button_item, parent, false);
        ButtonItem item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.button_icon);
        if (item.image != null) {
            // The bytes are decoded on every getView call. Bytes that don't decode give a null
            // bitmap, which leaves the ImageView empty.
            icon.setImageBitmap(BitmapFactory.decodeByteArray(item.image, 0, item.image.length));
        }
        view.setContentDescription(item.label);
        return view;
    }
}
