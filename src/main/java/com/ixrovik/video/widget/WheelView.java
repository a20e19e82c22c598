/*
 * A ScrollView holding a vertical LinearLayout of TextView rows, padded at both ends with offset
 * extra rows and sized to show offset * 2 + 1 of them. Every scroll change recolours the row
 * nearest the middle. A finger release starts WheelScroller, which waits for the scroll to stop
 * and snaps to a row. setSelection highlights at once and posts the scroll for later, and
 * getSelectedIndex reports pendingIndex without its padding rows.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovik.video.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the rows scroll vertically and the one between the two dividers is selected.
 * offset empty rows pad both ends, so the wheel shows offset * 2 + 1 rows and the first and last
 * items can reach the middle.
 */
public class WheelView extends ScrollView {

    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFFAAAAAA;
    private static final int DIVIDER_COLOR = 0xFF2196F3;

    private final LinearLayout rows;
    /**
     * Holds this view, so the same Runnable is posted again on every release.
     */
    private final WheelScroller scroller = new WheelScroller(this);

    /** Rows above and below the middle one. */
    int offset = 1;
    /**
     * Height of one row in pixels, measured in setData; it stays 0 until then, which makes
     * highlightRow and WheelScroller do nothing.
     */
    int itemHeight;
    /** Item index at the top of the wheel when the last scroll stopped. */
    int selectedIndex;
    /** Row index, padding included, that sits in the middle once the wheel settles. */
    int pendingIndex;
    /** Scroll position last seen by the scroller. */
    int scrollOffset;
    int viewWidth;
    final Paint dividerPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));
        setBackground(new DividerDrawable(this));
    }

    /**
     * Takes effect at the next setData, which adds the padding rows and sets the height from it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setData(List<String> data) {
        // Copies the list, so the padding rows are not added to the caller's list.
        List<String> items = new ArrayList<String>(data);
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        rows.removeAllViews();
        for (String item : items) {
            rows.addView(createRow(item));
        }
        // Every row has the height of the first, and the wheel shows offset * 2 + 1 of them.
        rows.getChildAt(0).measure(0, 0);
        // The measure call above passes 0 for both sides, which is UNSPECIFIED, so the row reports
        // its natural height.
        itemHeight = rows.getChildAt(0).getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // With rows 60 px high and offset 1, the wheel becomes 180 px tall.
        lp.height = itemHeight * (offset * 2 + 1);
        setLayoutParams(lp);
        highlightRow(getScrollY());
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        row.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(getContext(), 12f);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        return row;
    }

    /** Selects item position (without the padding rows) and scrolls it into the middle. */
    public void setSelection(int position) {
        selectedIndex = position;
        // Position 3 with offset 1 is row 4.
        pendingIndex = position + offset;
        highlightRow(position * itemHeight);
        // Posted to the view's queue rather than scrolled here, so it runs after the current pass
        // of the main thread.
        post(new ScrollToPositionTask(this, position));
    }

    public int getSelectedIndex() {
        // Row 4 with offset 1 gives item 3; this reads pendingIndex, not selectedIndex.
        return pendingIndex - offset;
    }

    /** The y of the two dividers around the middle row. */
    int[] getDividerPositions() {
        // With rows 60 px high and offset 1, the dividers are at 60 and 120, the top and bottom of
        // the middle row.
        return new int[] { itemHeight * offset, itemHeight * (offset + 1) };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        highlightRow(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The position at release is the first reading WheelScroller compares against; a fling
            // keeps moving, so the first check finds a difference and waits.
            scrollOffset = getScrollY();
            postDelayed(scroller, WheelScroller.CHECK_DELAY_MILLIS);
        }
        return super.onTouchEvent(ev);
    }

    /** Colours the row nearest the middle at scroll position y as the selected one. */
    private void highlightRow(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Rounds y to the nearest row and adds offset for the padding: with rows 60 px high,
        // offset 1 and y 130, (130 + 30) / 60 = 2, so row 3 (item 2) is highlighted.
        int middle = (y + itemHeight / 2) / itemHeight + offset;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == middle ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }
}
