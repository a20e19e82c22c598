/*
 * Forwards a ViewPager's callbacks to whatever indicator the binder returns at that moment, looked
 * up afresh on every call. Page selection always moves the indicator's selection with animation.
 * Only indicators that also implement PagerHelper.PageChangeListener get the raw scroll and
 * selection events.
 */
package com.ixrovik.video.widget;

import android.support.v4.view.ViewPager;

import com.ixrovik.video.util.PagerHelper;

/**
 * Keeps the binder's indicator in step with its pager: the selected page becomes the selected
 * item, and scrolling is handed to an indicator that follows it.
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final IndicatorPagerBinder binder;

    PagerPageChangeListener(IndicatorPagerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (binder.getIndicator() instanceof PagerHelper.PageChangeListener) {
            ((PagerHelper.PageChangeListener) binder.getIndicator()).onPageScrolled(position,
                    positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is set first, so the forwarded onPageSelected runs after the indicator has
        // already switched items.
        binder.getIndicator().setSelectedItem(position, true);
        if (binder.getIndicator() instanceof PagerHelper.PageChangeListener) {
            ((PagerHelper.PageChangeListener) binder.getIndicator()).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
