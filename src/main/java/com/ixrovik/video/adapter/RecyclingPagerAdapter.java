/*
 * PagerAdapter base that reuses page views through a ViewRecycler, in the style of a list adapter.
 * instantiateItem asks the recycler for a scrap view of the position's type and passes it to the
 * subclass's getView. destroyItem removes the page and hands its view back as scrap. Each page
 * object is its own view, which is why isViewFromObject compares identity.
 */
package com.ixrovik.video.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

  static final int NO_TYPE = -1;
  private final ViewRecycler recycleBin;
  public View primaryView;

  public RecyclingPagerAdapter() {
    this(new ViewRecycler());
  }

  public abstract View getView(int position, View contentView, ViewGroup container);

  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    this.primaryView = (View) object;
  }

  public View getPrimaryView() {
    return this.primaryView;
  }

  /**
   * getViewTypeCount is called here, before subclass fields are set, so overrides must not depend
   * on instance state.
   */
  RecyclingPagerAdapter(ViewRecycler viewRecycler) {
    recycleBin = viewRecycler;
    recycleBin.setViewTypeCount(getViewTypeCount());
  }

  @Override
  public void notifyDataSetChanged() {
    // Active views are moved to scrap before the pager re-queries its items.
    recycleBin.moveActiveToScrap();
    super.notifyDataSetChanged();
  }

  /**
   * @return number of different page types
   */
  public int getViewTypeCount() {
    return 1;
  }

  /**
   * Returns view type for given position. This can be used to optimize view reuse based on pager
   * contents.
   *
   * @param index page position in pager
   *
   * @return view type
   */
  public int getItemViewType(int index) {
    return 0;
  }

  @Override public final Object instantiateItem(ViewGroup container, int position) {
    int viewType = getItemViewType(position);
    View convertView = null;
    // A type of NO_TYPE skips the recycler, so getView receives null and must inflate a view.
    if (viewType != NO_TYPE) {
      convertView = recycleBin.getScrapView(position, viewType);
    }
    View view = getView(position, convertView, container);
    container.addView(view);
    return view;
  }

  @Override public final void destroyItem(ViewGroup container, int position, Object object) {
    View contentView = (View) object;
    container.removeView(contentView);
    int viewType = getItemViewType(position);
    if (viewType != NO_TYPE) {
      recycleBin.addScrapView(contentView, position, viewType);
    }
  }

  @Override public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
