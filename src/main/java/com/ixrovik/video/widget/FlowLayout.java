/*
 * Supplies the per-child layout parameters that FlowLine uses to place children along lines. Each
 * accessor picks left/width or top/height according to the orientation field, so one line-packing
 * routine serves both directions.
 */
package com.ixrovik.video.widget;

import android.view.ViewGroup;

/**
 * Holds the layout params that FlowLine reads from the views of a flow layout.
 */
class FlowLayout {

    /**
     * Margins and size split into the line's main axis (along orientation) and its cross axis.
     */
    static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * 0 makes the main axis horizontal and any other value makes it vertical. 0 is the
         * default.
         */
        int orientation;

        LayoutParams(int width, int height) {
            super(width, height);
        }

        int getStartMargin() {
            return orientation == 0 ? leftMargin : topMargin;
        }

        int getMainSize() {
            return orientation == 0 ? width : height;
        }

        int getCrossSize() {
            return orientation == 0 ? height : width;
        }

        int getCrossMargin() {
            // For example, with orientation 0, a top margin of 4 and a bottom margin of 6 give a
            // cross margin of 10.
            return orientation == 0 ? topMargin + bottomMargin : leftMargin + rightMargin;
        }
    }
}
