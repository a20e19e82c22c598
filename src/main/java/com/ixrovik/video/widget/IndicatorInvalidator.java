/*
 * Redraws the indicator when run, so that a redraw can be posted to happen later.
 */
package com.ixrovik.video.widget;

class IndicatorInvalidator implements Runnable {
    final FixedIndicatorView indicator;

    IndicatorInvalidator(FixedIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override public void run() {
        indicator.invalidate();
    }
}
