/*
 * Supplies slides to the horizontal slider by mapping each adapter position onto the order array
 * and looking the slide up by its id. With more than two slides the count is reported as
 * Integer.MAX_VALUE, so the list seems endless and positions wrap. It also tracks the holder whose
 * video started last, so starting another video unbinds it, and it passes starts and stops on to
 * an optional playback listener.
 */
package com.quarito.promo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

class SliderAdapter extends RecyclerView.Adapter<SliderItemViewHolder> {

    @NonNull
    private final HashMap<String, SliderItem> sliderItems;
    @NonNull
    private final String[] sliderOrder;
    private final FragmentActivity context;
    private final AppClickHandler clickHandler;

    @Nullable
    private SliderItemViewHolder lastPlayedItem;

    @Nullable
    private VideoPlaybackListener videoPlaybackListener;

    public SliderAdapter(FragmentActivity context, @NonNull HashMap<String, SliderItem> sliderItems,
                         @NonNull String[] sliderOrder, AppClickHandler clickHandler) {
        this.sliderItems = sliderItems;
        this.sliderOrder = sliderOrder;
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @Override
    public SliderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderItemViewHolder(context, this, parent);
    }

    @Override
    public void onBindViewHolder(SliderItemViewHolder holder, int position) {
        // With 4 ids in the order, position 10 maps to index 10 % 4 = 2.
        final String appIdFromOrder = sliderOrder[position % getActualCount()];
        final SliderItem sliderItem = sliderItems.get(appIdFromOrder);
        holder.bind(sliderItem);
    }

    @Override
    public void onViewRecycled(SliderItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        int count = getActualCount();
        // One or two slides are shown as they are, without wrapping.
        if (count > 2) count = Integer.MAX_VALUE;
        return count;
    }

    private int getActualCount() {
        return sliderOrder.length;
    }

    /**
     * A holder calls this before it sets up its own video, so the previous holder is unbound
     * before the new one starts loading.
     */
    void onVideoPlayStarted(SliderItemViewHolder holder) {
        if (videoPlaybackListener != null) videoPlaybackListener.onPlaybackStarted();
        if (lastPlayedItem != null) lastPlayedItem.unbind();
        lastPlayedItem = holder;
    }

    void onVideoPlayStopped() {
        if (videoPlaybackListener != null) videoPlaybackListener.onPlaybackStopped();
    }

    public void setVideoPlaybackListener(@Nullable VideoPlaybackListener videoPlaybackListener) {
        this.videoPlaybackListener = videoPlaybackListener;
    }

    /**
     * Stops the most recently started holder. lastPlayedItem is kept, so a later start still
     * unbinds it.
     */
    public void onPause() {
        if (lastPlayedItem != null) {
            lastPlayedItem.stop();
            if (videoPlaybackListener != null) {
                videoPlaybackListener.onPlaybackStopped();
            }
        }
    }

    /**
     * Uses the same wrap as onBindViewHolder, so a tap resolves to the slide shown at that
     * position.
     */
    public void performClick(int position) {
        String appId = sliderOrder[position % getActualCount()];
        SliderItem item = sliderItems.get(appId);
        clickHandler.performClick(item.store, appId, ClickSource.SLIDER);
    }
}
