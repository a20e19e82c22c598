/*
 * Smoothly scrolls the wheel to scrollOffset minus remainder plus one itemHeight, for example 130
 * − 10 + 40 = 160. It sets pendingIndex to selectedIndex plus offset plus one.
 */
package com.ixrovik.video.widget;

class OffsetScrollTask implements Runnable {
    final WheelScroller       host;
    final int remainder;
    final int offset;

    OffsetScrollTask(final WheelScroller host, final int remainder, final int offset) {
        this.host = host;
        this.remainder = remainder;
        this.offset = offset;
    }

    @Override
    public void run() {
        host.wheel.smoothScrollTo(0,
                host.wheel.scrollOffset - remainder
                        + host.wheel.itemHeight);
        host.wheel.pendingIndex = offset + host.wheel.selectedIndex
                + 1;
    }
}
