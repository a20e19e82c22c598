/*
 * Supplies category tabs for a tab indicator bound to a ViewPager. createView inflates tab_item
 * and fills the label and a badge from the category list, and getCount follows that list's size.
 * Of the PagerView methods, only setCurrentItem acts, forwarding to the ViewPager; the other
 * getters return null or 0, and the listener setters and onPageScrolled do nothing. The category
 * list is the caller's own object, so clearCategories empties it for the caller as well.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.widget.IndicatorAdapter;
import com.ixrovik.video.widget.IndicatorPagerBinder.ItemSelectedListener;

import java.util.List;

/** Tab adapter showing one tab per category of a {@link ViewPager} */
public class TabPagerAdapter extends IndicatorAdapter implements PagerView {
	
	private ViewPager pager;
	
	private List<Category> categories;
	
	private LayoutInflater inflater;
	/**
	 * Resolved when the adapter is built, so MainApplication must already exist; tab views are
	 * inflated with the application context.
	 */
	private final Context appContext = MainApplication.getInstance().getApplicationContext();
	
	private TabAdapter tabAdapter;
	private ItemSelectedListener indicator;
	
	public TabPagerAdapter(ViewPager pager, List<Category> categories) {
		
		this.pager = pager;
		this.categories = categories;
		this.inflater = LayoutInflater.from(appContext);
	}
	
	public void clearCategories() {
		if(categories != null){
			categories.clear();
		}
	}

	@Override
	public void setAdapter(TabAdapter adapter) {
		
		this.tabAdapter = adapter;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {

		pager.setCurrentItem(item, smoothScroll);
	}

	/** Empty method for the interface {@link PagerView} */
	@Override
	public void setOnPageSelectedListener(PageSelectedListener pageSelectedListener) {/* Do nothing */}

	@Override
	public PageSelectedListener getPageSelectedListener() {
		
		return null;
	}

	@Override
	public void setOnPageScrollListener(PageScrollListener pageScrollListener) {/* Do nothing */}

	@Override
	public com.ixrovik.video.adapter.PagerView.PageScrollListener getOnPageScrollListener() {
		
		return null;
	}

	@Override
	public com.ixrovik.video.adapter.PagerView.TabAdapter getAdapter() {
		
		return null;
	}

	@Override
	public View getPageView(int position) {

		return null;
	}

	@Override
	public int getPageCount() {
		
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		
		return 0;
	}

	/** Empty method for the interface {@link PagerView} */
	@Override
	public void onPageScrolled(int index, float offset, int offsetPx) {/* Do nothing */}
	
	@Override
	public int getCount() {
		// A null list reports no tabs.
		return categories != null? categories.size(): 0;
	}
	
	private class TabViewHolder {
        public TextView title;
        public ImageView newBadge;
    }

	@Override
	public View createView(int index, View convertView, ViewGroup parent) {
		
		TabViewHolder holder = null;
		// New views store a holder in their tag first, so the getTag below always finds one,
		// whether the view is new or recycled.
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.tab_item, parent, false);
			holder = new TabViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.video_category_name);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.tag_new_lable);
			convertView.setTag(holder);
		}
		
		holder = (TabViewHolder) convertView.getTag();
		
		// The index goes through DeviceUtils.wrapPosition with the tab count before any lookup in
		// categories.
		final int position = DeviceUtils.wrapPosition(index, getCount());
		// This first-position rule only stands when categories is null; otherwise the category
		// type below decides the badge.
		if(position == 0) {						
			holder.newBadge.setVisibility(View.VISIBLE);
		}else {
			holder.newBadge.setVisibility(View.GONE);
		}
		
		if(categories != null) {
			final Category category = categories.get(position);
			// Type 1 shows the badge and any other type hides it.
			holder.newBadge.setVisibility(category.type == 1? View.VISIBLE: View.GONE);
			holder.title.setText(category.label);
		}
		return convertView;
	}
	
	
}
