/*
 * Polls the wheel's scroll position every CHECK_DELAY_MILLIS and stores each reading in
 * wheel.scrollOffset, until two readings match. It then records the top item index and posts the
 * snap task chosen by how far the wheel sits past a row boundary.
 */
package com.ixrovik.video.widget;

/**
 * Runs after the finger leaves the wheel: waits until the scroll has stopped, then snaps the
 * nearest row into the middle (ScrollTask back, OffsetScrollTask forward).
 */
class WheelScroller implements Runnable {
    static final int CHECK_DELAY_MILLIS = 50;

    final WheelView wheel;

    WheelScroller(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void run() {
        int y = wheel.getScrollY();
        if (y != wheel.scrollOffset) {
            // Still moving: look again shortly.
            wheel.scrollOffset = y;
            wheel.postDelayed(this, CHECK_DELAY_MILLIS);
            return;
        }
        if (wheel.itemHeight == 0) {
            return;
        }
        int remainder = y % wheel.itemHeight;
        wheel.selectedIndex = y / wheel.itemHeight;
        // With itemHeight 60, y 130 leaves 10 and snaps back, while y 170 leaves 50, more than
        // half, and snaps forward.
        if (remainder > wheel.itemHeight / 2) {
            wheel.post(new OffsetScrollTask(this, remainder, wheel.offset));
        } else {
            wheel.post(new ScrollTask(this, remainder, wheel.offset));
        }
    }
}
