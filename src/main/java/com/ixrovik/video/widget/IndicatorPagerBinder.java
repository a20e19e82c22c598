/*
 * Keeps an Indicator and a ViewPager in step. The constructor installs listeners on both: a
 * selection in the indicator moves the pager through IndicatorSelectBridge, and page changes go to
 * PagerPageChangeListener. One AdapterProvider supplies both adapters, and most of the other
 * methods pass straight through to the pager or the indicator.
 */
package com.ixrovik.video.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixrovik.video.main.MainActivity;

/**
 * Bind {@link Indicator} and {@link android.support.v4.view.ViewPager} automatically
 */
public class IndicatorPagerBinder {

    private static final String TAG = "IndicatorViewPager";
    private Indicator indicator;
    ViewPager viewPager;
    private com.ixrovik.video.main.MainActivity activity;
    private AdapterProvider adapter;
    /**
     * Read directly by IndicatorSelectBridge; while it is null, selections are not forwarded.
     */
    ItemSelectedListener itemSelectListener;
    private Indicator.OnItemSelectListener indicatorSelectListener =
            new IndicatorSelectBridge(this);
    private ViewPager.OnPageChangeListener pageChangeListener =
            new PagerPageChangeListener(this);

    /**
     * Listeners are attached here, before any adapter is set.
     */
    public IndicatorPagerBinder(com.ixrovik.video.main.MainActivity activity, Indicator indicator, ViewPager viewPager) {

        this.indicator = indicator;
        this.viewPager = viewPager;
        this.activity = activity;
        // ViewPager keeps only one listener through setOnPageChangeListener, so this replaces any
        // earlier one, and a later call of that setter would detach the binder.
        viewPager.setOnPageChangeListener(pageChangeListener);
        indicator.setOnItemSelectListener(indicatorSelectListener);
    }

    public void setAdapter(AdapterProvider adapter) {
        this.adapter = adapter;
        // The pager gets its adapter before the indicator does; both come from the same provider,
        // which is kept for refresh.
        viewPager.setAdapter(adapter.createPagerAdapter());
        indicator.setAdapter(adapter.createIndicatorAdapter());
    }

    public void setCurrentItem(int index, boolean smooth) {
        viewPager.setCurrentItem(index, smooth);
        indicator.setSelectedItem(index, smooth);
    }
    
    public void setItemSelectListener(ItemSelectedListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * see {@link Indicator#setOnTransitionListener(Indicator.OnTransitionListener)}
     *
     * @param onTransitionListener
     */
    public void setOnTransitionListener(
            Indicator.OnTransitionListener onTransitionListener) {
        indicator.setOnTransitionListener(onTransitionListener);
    }

    /**
     * see {@link ViewPager#setOffscreenPageLimit(int)}
     *
     * @param limit
     */
    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * see {@link ViewPager#setPageMargin(int)}
     *
     * @param marginPixels
     */
    public void setPageMargin(int marginPixels) {
        viewPager.setPageMargin(marginPixels);
    }

    /**
     * see {@link ViewPager#setPageMarginDrawable(Drawable)}
     *
     * @param d
     */
    public void setPageMarginDrawable(Drawable d) {
        viewPager.setPageMarginDrawable(d);
    }

    /**
     * see {@link ViewPager#setPageMarginDrawable(int)}
     *
     * @param resId
     */
    public void setPageMarginDrawableRes(int resId) {
        viewPager.setPageMarginDrawable(resId);
    }
    
    public int getPreSelectItem() {
        return indicator.getPreSelectItem();
    }
    
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
    
    public AdapterProvider getAdapter() {
        return adapter;
    }
    
    public ItemSelectedListener getItemSelectListener() {
        return itemSelectListener;
    }
    
    public Indicator getIndicator() {
        return indicator;
    }
    
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void refresh() {
        // Before setAdapter there is no provider, and refresh does nothing.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Callback for selections made in the indicator, as relayed by IndicatorSelectBridge.
     */
    public interface ItemSelectedListener {
        public void onItemSelected(int itemPosition, int prePosition);
    }
    
    /**
     * Supplies both adapters; refresh calls its notifyDataSetChanged.
     */
    public interface AdapterProvider {
        public PagerAdapter createPagerAdapter();

        public void notifyDataSetChanged();
        
        public Indicator.IndicatorAdapter createIndicatorAdapter();
    }
}
