/*
 * Lets a pager pass its scroll progress and page selection to any view that follows it.
 */
package com.ixrovik.video.util;

/**
 * Callbacks a view takes from a pager to follow its pages.
 */
public class PagerHelper {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
