package com.ixrovik.video.widget;

class ScrollTask implements Runnable {
    final WheelScroller       host;
    final int remainder;
    final int offset;

    ScrollTask(final WheelScroller host, final int remainder, final int offset) {
        this.host = host;
        this.remainder = remainder;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Scrolls back by remainder pixels and records offset items past the current selection as
        // the pending index.
        host.wheel.smoothScrollTo(0, host.wheel.scrollOffset - remainder);
        host.wheel.pendingIndex = offset + host.wheel.selectedIndex;
    }
}
