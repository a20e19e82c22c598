/*
 * Tracks one line of a FlowLayout: its views, how far they reach along the main axis, and the
 * largest cross-axis extent among them. Layout can then shift the line through the setters and the
 * offset adders.
 */
package com.ixrovik.video.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class FlowLine {

    private final LayoutConfiguration layoutConfig;

    private final List<View> views = new ArrayList<View>();
    private final int maxLength;

    private int lineStart;
    private int lineEnd;
    private int lineMaxHeight;
    private int lineMaxWidth;
    private int offsetX = 0;
    private int offsetY = 0;

    public FlowLine(int maxLength, LayoutConfiguration layoutConfig) {
        this.maxLength = maxLength;
        this.layoutConfig = layoutConfig;
    }

    public void addView(View view) {
        addViewAt(views.size(), view);
    }

    public void addViewAt(int index, View view) {
        final FlowLayout.LayoutParams lparams = (FlowLayout.LayoutParams) view.getLayoutParams();
        views.add(index, view);

        // Start and end move as if the view were appended, whatever its index: margin 10 and size
        // 100 give start 10 and end 110, then margin 5 and size 50 give 115 and 165.
        lineStart = lineEnd + lparams.getStartMargin();
        lineEnd = lineStart + lparams.getMainSize();
        lineMaxHeight = Math.max(lineMaxHeight, lparams.getCrossSize() + lparams.getCrossMargin());
        lineMaxWidth = Math.max(lineMaxWidth, lparams.getCrossSize());
    }

    public boolean canFit(View view) {
        // orientation 0 measures along the width, otherwise along the height
        int length = layoutConfig.getOrientation() == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
        // Only the measured size is added, not the view's margin: with maxLength 200 and lineEnd
        // 165, a 40-pixel view gives 205 and does not fit.
        return lineEnd + length <= maxLength;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getLineMaxHeight() {
        return lineMaxHeight;
    }

    public int getLineStart() {
        return lineStart;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public List<View> getViews() {
        return views;
    }

    public void setLineMaxHeight(int lineMaxHeight) {
        // lineMaxHeight includes the cross margin and lineMaxWidth does not, so the gap between
        // them is kept: height 60 and width 50, set to 80, give width 70.
        int diff = this.lineMaxHeight - lineMaxWidth;
        this.lineMaxHeight = lineMaxHeight;
        this.lineMaxWidth = lineMaxHeight - diff;
    }

    public void setLineStart(int lineStart) {
        int diff = this.lineEnd - this.lineStart;
        this.lineStart = lineStart;
        this.lineEnd = lineStart + diff;
    }

    public void addOffsetX(int offset) {
        this.offsetX += offset;
    }

    public void addOffsetY(int offset) {
        this.offsetY += offset;
    }
}
