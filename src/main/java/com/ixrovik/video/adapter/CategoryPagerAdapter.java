/*
 * Pager adapter that shows one category page per Category, optionally in reverse order. getView
 * maps the pager position through toRealPosition and binds that category to a new or recycled
 * GotubeCategoryPage. A page is refreshed only at the position that DeviceUtils.getCenterPosition
 * returned at construction.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.widget.GotubeCategoryPage;

import java.util.List;

public class CategoryPagerAdapter extends RecyclingPagerAdapter {

  private final Context context;
  private int count;
  public static final int TYPE_DEFAULT = 0;
  private final List<Category> categories;
  private final boolean reversed;
  private final int centerPosition;

  private LayoutInflater inflater;

  public CategoryPagerAdapter(Context context, List<Category> categories, boolean reversed) {
    this.context = context;
    // A null list leaves count at 0, so the pager shows no pages.
    if (categories != null) {
      this.count = categories.size();
    }
    this.categories = categories;
    this.reversed = reversed;
    this.centerPosition = DeviceUtils.getCenterPosition(count);
    inflater = LayoutInflater.from(context);
  }

  public Category getCategory(int position) {
    return categories.get(position);
  }

  @Override public int getCount() {
    return count;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final int realPosition = toRealPosition(position);
    final ViewHolder holder;

    // A fresh view gets a holder stored in its tag; a recycled view reuses that holder.
    if (convertView == null) {
      convertView =
          inflater.inflate(R.layout.category_page, parent, false);
      holder = new ViewHolder();
      holder.page = (GotubeCategoryPage) convertView.findViewById(R.id.vPage);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Category category = getCategory(realPosition);
    holder.page.setVideoCategory(category);
    holder.page.setDutubePlayList(category.type == 1);
    // This compares the raw pager position, not the mapped one.
    if (position == centerPosition) {
      holder.page.refreshIfExpired();
    }
    return convertView;
  }

  public int toRealPosition(int position) {
    // Example: with five categories and reversed set, pager position 0 shows category 4 and
    // position 4 shows category 0.
    return reversed ? (getCount() - position - 1) : position;
  }

  private class ViewHolder {
    public GotubeCategoryPage page;
  }
}
