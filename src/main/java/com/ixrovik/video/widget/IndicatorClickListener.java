/*
 * Handles taps on an indicator's item wrappers. It reads the position stored in the wrapper's tag
 * and selects it, then tells the indicator's select listener, if any, passing the wrapper's first
 * child, which is the adapter's item view.
 */
package com.ixrovik.video.widget;

import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.video.util.Logger;

class IndicatorClickListener implements View.OnClickListener {
    final FixedIndicatorView indicator;

    IndicatorClickListener(FixedIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override public void onClick(View v) {
        int i = (Integer) v.getTag();
        Logger.log("FixedIndicatorView", "i:" + i);
        ViewGroup vg = (ViewGroup) v;
        indicator.setCurrentItem(i);
        Logger.log("FixedIndicatorView",
                "onItemSelectedListener:" + indicator.itemSelectListener);
        if (indicator.itemSelectListener != null) {
            indicator.itemSelectListener.onIndicatorItemSelected(vg.getChildAt(0), i,
                    indicator.preSelectIndex);
        }
    }
}
