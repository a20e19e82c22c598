package com.ixrovik.video.widget;

class ScrollTask implements Runnable {
    final WheelScroller       host;
    final int position;
    final int offset;

    ScrollTask(final WheelScroller host, final int position, final int offset) {
        this.host = host;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Scrolls back by position pixels and records offset items past the current selection as
        // the pending index.
        host.wheel.smoothScrollTo(0, host.wheel.scrollOffset - position);
        host.wheel.pendingIndex = offset + host.wheel.selectedIndex;
    }
}
