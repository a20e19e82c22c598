package com.ixrovik.video.adapter;

/**
 * Holds the bus event that follows a main content reset (language change, push).
 */
public class AdListAdapter {

    /**
     * Carries no data; MainViewHandler re-registers push and reloads on it.
     */
    public static class AdRefreshEvent {
    }
}
