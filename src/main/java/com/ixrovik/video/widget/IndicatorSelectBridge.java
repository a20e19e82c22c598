package com.ixrovik.video.widget;

import android.view.View;

import com.ixrovik.video.util.Logger;

class IndicatorSelectBridge implements Indicator.OnItemSelectListener {
    final IndicatorPagerBinder manager;

    IndicatorSelectBridge(IndicatorPagerBinder manager) {
        this.manager = manager;
    }

    @Override
    public void onIndicatorItemSelected(View clickItemView, int dstPosition,
            int preSelectItem) {
        Logger.log("IndicatorViewPager", "onItemSelected:" + dstPosition);
        // An indicator tap drives the pager with a smooth scroll; the listener, if one is set, is
        // notified afterwards.
        manager.viewPager.setCurrentItem(dstPosition, true);
        if (manager.itemSelectListener != null) {
            manager.itemSelectListener.onItemSelected(preSelectItem,
                    dstPosition);
        }
    }
}
