// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the player API is served by no registry).
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized; only the results the app switches on.
 */
public enum YouTubeInitializationResult {
    INTERNAL_ERROR,
    ERROR_CONNECTING_TO_SERVICE,
    UNKNOWN_ERROR
}
