/*
 * Drives one slide view, which has a preview layer and a video layer that replaces it during
 * playback. bind resets the holder to the preview and fills it from a SliderItem. Clicks are
 * routed by view id to open the store, start the video or stop it. stop and unbind both halt the
 * video, release it and return to the preview, but only stop reports the stop to the adapter.
 */
package com.quarito.promo;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.extension.webpromo.R;
import android.support.v7.widget.RecyclerView;

import java.io.ByteArrayInputStream;

class SliderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View previewLayout;
    private final View videoLayout;
    private final ImageView preview;
    private final TextView title;
    private final ImageView previewPlay;
    private final ImageView stopReplay;
    private final TextureVideoView video;
    private final SliderAdapter adapter;

    /**
     * Null until the first bind, so the play click checks it before reading the video URL.
     */
    private SliderItem currentItem;

    public SliderItemViewHolder(FragmentActivity context, SliderAdapter adapter, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false));
        this.adapter = adapter;
        previewLayout = itemView.findViewById(R.id.preview_layout);
        videoLayout = itemView.findViewById(R.id.video_layout);
        preview = (ImageView) itemView.findViewById(R.id.slider_icon);
        title = (TextView) itemView.findViewById(R.id.slider_text);
        previewPlay = (ImageView) itemView.findViewById(R.id.play);
        stopReplay = (ImageView) itemView.findViewById(R.id.stop_replay);
        // Taps on this view stop the video and then open the store.
        View videoClickReceiver = itemView.findViewById(R.id.videoClickReceiver);
        video = (TextureVideoView) videoLayout.findViewById(R.id.video);
        preview.setOnClickListener(this);
        title.setOnClickListener(this);
        previewPlay.setOnClickListener(this);
        stopReplay.setOnClickListener(this);
        video.setOnClickListener(this);
        videoClickReceiver.setOnClickListener(this);
    }

    void bind(SliderItem item) {
        currentItem = item;
        // Resetting to IDLE first means a recycled holder never keeps showing the video layer of
        // an earlier slide.
        refreshState(ViewState.IDLE);
        title.setText(item.name);
        // With no image bytes the preview is cleared, so a recycled holder shows no earlier slide's.
        if (item.image != null && item.image.length != 0) {
            BitmapDrawable bmp = new BitmapDrawable(itemView.getResources(), new ByteArrayInputStream(item.image));
            preview.setImageDrawable(bmp);
        } else {
            preview.setImageDrawable(null);
        }

        // The play button is made invisible rather than removed, so the preview keeps its layout
        // when a slide has no video.
        if (TextUtils.isEmpty(item.videoUrl)) {
            previewPlay.setVisibility(View.INVISIBLE);
        } else {
            previewPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.slider_icon || id == R.id.slider_text) {
            //open store click
            openStore();
        } else if (id == R.id.play) {
            //play video click
            if (currentItem != null && !TextUtils.isEmpty(currentItem.videoUrl)) {
                playVideo();
            }
        } else if (id == R.id.stop_replay) {
            //stop btn click
            stop();
        } else if (id == R.id.videoClickReceiver) {
            stop();
            openStore();
        }

    }

    void stop() {
        try {
            // stopPlayback can throw when the player was never initialized. The failure is logged,
            // and the rest of the teardown still runs.
            video.stopPlayback();
        } catch (Exception e) {
            L.e("Stopped media player in unitialized state");
        }
        video.suspend();
        // Reports the stop so that the adapter's playback listener hears it.
        adapter.onVideoPlayStopped();
        refreshState(ViewState.IDLE);
    }

    /**
     * Unlike stop, this does not notify the adapter or its playback listener. suspend releases a
     * player that is still preparing, so it can't start later.
     */
    void unbind() {
        if (video.isPlaying()) video.stopPlayback();
        video.suspend();
        refreshState(ViewState.IDLE);
    }

    private void playVideo() {
        // The adapter is told first, so the holder that played before is unbound before this one
        // loads its video.
        adapter.onVideoPlayStarted(this);
        refreshState(ViewState.PLAY_IN_PROGRESS);
        try {
            // The prepared listener is set before the URI, so playback starts as soon as the video
            // is prepared.
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    video.start();
                }
            });
            video.setVideoURI(Uri.parse(currentItem.videoUrl));
            // On completion the adapter is told and the preview comes back, as with a manual stop,
            // but the player is not suspended.
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    adapter.onVideoPlayStopped();
                    refreshState(ViewState.IDLE);
                }
            });
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (Exception e) {
            L.e("exception playing video", e);
            refreshState(ViewState.IDLE);
        }
    }

    private void openStore() {
        // getAdapterPosition returns the wrapped position, which the adapter maps back to an id by
        // modulo.
        adapter.performClick(getAdapterPosition());
    }

    /**
     * INVISIBLE rather than GONE keeps both layers sized in the layout, so switching between them
     * does not change the item's size.
     */
    private void refreshState(ViewState state) {
        switch (state) {
            case IDLE:
                videoLayout.setVisibility(View.INVISIBLE);
                previewLayout.setVisibility(View.VISIBLE);
                break;
            case PLAY_IN_PROGRESS:
                videoLayout.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private enum ViewState {
        IDLE,
        PLAY_IN_PROGRESS
    }
}
