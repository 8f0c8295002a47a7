package com.quarito.promo;

/**
 * Told when a slide's video starts and stops.
 */
interface VideoPlaybackListener {
    void onPlaybackStarted();

    void onPlaybackStopped();
}
