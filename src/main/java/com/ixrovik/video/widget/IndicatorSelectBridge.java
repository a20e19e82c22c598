/*
 * Turns an indicator selection into a smooth pager move to the chosen position. It then forwards
 * the selection to the binder's ItemSelectedListener, if one is set, passing the previous position
 * first and the destination second.
 */
package com.ixrovik.video.widget;

import android.view.View;

import com.ixrovik.video.util.Logger;

class IndicatorSelectBridge implements Indicator.OnItemSelectListener {
    final IndicatorPagerBinder binder;

    IndicatorSelectBridge(IndicatorPagerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onIndicatorItemSelected(View clickItemView, int dstPosition,
            int preSelectItem) {
        Logger.log("IndicatorViewPager", "onItemSelected:" + dstPosition);
        binder.viewPager.setCurrentItem(dstPosition, true);
        if (binder.itemSelectListener != null) {
            binder.itemSelectListener.onItemSelected(preSelectItem,
                    dstPosition);
        }
    }
}
