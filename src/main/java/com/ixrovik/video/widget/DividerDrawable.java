/*
 * Reads the wheel's current state on every draw, so changes to divider positions, width or paint
 * show on the next redraw without building a new drawable.
 */
package com.ixrovik.video.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws the two horizontal divider lines of a {@link WheelView}.
 */
class DividerDrawable extends Drawable {
    final WheelView wheel;

    /**
     * @param wheel the parent wheel view
     */
    DividerDrawable(final WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Each line is horizontal across the wheel's viewWidth, at the y from the matching index
        // of the divider positions.
        canvas.drawLine(0, wheel.getDividerPositions()[0], wheel.viewWidth,
                wheel.getDividerPositions()[0], wheel.dividerPaint);
        canvas.drawLine(0, wheel.getDividerPositions()[1], wheel.viewWidth,
                wheel.getDividerPositions()[1], wheel.dividerPaint);
    }

    /**
     * Alpha requests are dropped, so only dividerPaint decides transparency.
     */
    @Override
    public void setAlpha(final int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
