/*
 * Wraps a FixedIndicatorView in a HorizontalScrollView and passes adapter, listener, selection and
 * page-scroll calls straight to it. Only setCurrentItem adds work of its own, scrolling the strip
 * after the selection changes. reset clears the children and the scroll position.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The category tab strip: a horizontal scroller over a {@link FixedIndicatorView} that keeps the
 * selected tab in view.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    private final FixedIndicatorView indicator;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        indicator = new FixedIndicatorView(context);
        // A WRAP_CONTENT width lets the strip grow wider than the scroller, which is what gives it
        // something to scroll.
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Drops the old tabs, so the next adapter builds fresh ones, and scrolls back to the start.
     */
    public void reset() {
        indicator.removeAllViews();
        scrollTo(0, 0);
    }

    public void setAdapter(Indicator.IndicatorAdapter adapter) {
        indicator.setAdapter(adapter);
    }

    public void setOnItemSelectListener(Indicator.OnItemSelectListener listener) {
        indicator.setOnItemSelectListener(listener);
    }

    public int getCurrentItem() {
        return indicator.getCurrentItem();
    }

    public void selectItem(int position) {
        indicator.selectItem(position);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Selects the tab, moves the underline to it and scrolls so that the tab is centred.
     */
    public void setCurrentItem(int position, boolean smooth) {
        indicator.setSelectedItem(position, smooth);
        indicator.onPageSelected(position);
        // The tab is found from the indicator's current item after selection; it is null before
        // tabs are built, and then nothing scrolls.
        View tab = indicator.getChildAt(indicator.getCurrentItem());
        if (tab != null) {
            // Puts the tab's centre at the viewport's centre: a tab at left 300 and 100 wide in a
            // 360 px scroller gives 300 + (100 - 360) / 2 = 170. HorizontalScrollView clamps
            // negative or too large values to its range.
            int x = tab.getLeft() + (tab.getWidth() - getWidth()) / 2;
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }
}
