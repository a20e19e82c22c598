/*
 * Inherits the height update unchanged, so only the animator's direction makes it show the bar.
 */
package com.ixrovik.video.main;

/**
 * Grows the bottom bar from 0 back to its full height: the same height update as the hide, run by
 * an animator going the other way.
 */
class BottomBarShowListener extends BottomBarHideListener {

    BottomBarShowListener(MainActivity activity) {
        super(activity);
    }
}
