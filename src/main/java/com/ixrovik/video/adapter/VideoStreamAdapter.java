package com.ixrovik.video.adapter;

/**
 * Holds the bus event that the detail screen posts when its player enters or leaves fullscreen.
 */
public class VideoStreamAdapter {

    /**
     * Carries no data; posting it on the event bus is the whole signal.
     */
    public static class FullscreenEvent {
    }
}
