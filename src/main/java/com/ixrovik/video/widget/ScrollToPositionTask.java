/*
 * Smoothly scrolls a WheelView to vertical offset position times itemHeight: position 3 with an
 * item height of 40 scrolls to 120.
 */
package com.ixrovik.video.widget;

class ScrollToPositionTask implements Runnable {
    final WheelView wheel;
    final int position;

    ScrollToPositionTask(WheelView wheel, int position) {
        this.wheel = wheel;
        this.position = position;
    }

    @Override
    public void run() {
        wheel.smoothScrollTo(0, position * wheel.itemHeight);
    }
}
