/*
 * Rebuilds a FixedIndicatorView's children when its adapter data changes, reusing old item views
 * as convert views. Each item goes into a new vertical LinearLayout that carries its position as a
 * tag and the shared click listener, and the last selection is then applied again.
 */
package com.ixrovik.video.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class IndicatorItemsRebuilder implements Indicator.DataObserver {
    final FixedIndicatorView indicator;

    IndicatorItemsRebuilder(FixedIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override public void updateIndicatorItems() {
        int oldCount = indicator.getChildCount();
        int newCount = indicator.adapter.getCount();
        indicator.itemViews.clear();
        // Only wrappers for positions present in both counts are kept: with 2 old and 4 new items,
        // positions 0 and 1 reuse views, while 2 and 3 get null.
        for (int i = 0; i < oldCount && i < newCount; i++) {
            indicator.itemViews.add((ViewGroup) indicator.getChildAt(i));
        }
        indicator.removeAllViews();
        final int reusableCount = indicator.itemViews.size();
        for (int i = 0; i < newCount; i++) {
            LinearLayout llayout = new LinearLayout(indicator.context);
            llayout.setOrientation(LinearLayout.VERTICAL);
            View itemView;
            if (i < reusableCount) {
                View oldItemView = indicator.itemViews.get(i).getChildAt(0);
                // The old view is detached from its old wrapper first, because a view that still
                // has a parent cannot be added to the new one.
                indicator.itemViews.get(i).removeView(oldItemView);
                itemView = indicator.adapter.getView(i, oldItemView, llayout);
            } else {
                itemView = indicator.adapter.getView(i, null, llayout);
            }
            llayout.addView(itemView);
            llayout.setOnClickListener(indicator.itemClickListener);
            llayout.setTag(i);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            indicator.addView(llayout, params);
        }
        // preSelectIndex is cleared before lastSelectedIndex is selected again, without animation,
        // on the new children.
        indicator.preSelectIndex = -1;
        indicator.setSelectedItem(indicator.lastSelectedIndex, false);
        indicator.applySplitMethod();
    }
}
