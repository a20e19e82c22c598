package com.ixrovik.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Contract for a tab strip driven by a pager: page access, selection and scroll callbacks, and a
 * tab adapter whose changes are broadcast to observers.
 */
public interface PagerView {
	
	/** Interface definition for a callback to be invoked when a new page is selected */
	public interface PageSelectedListener {

		/**
		 * Callback invoked when a new page is selected.
		 */
		public void onPageSelected(View view, int position, int previousPosition);

	}
	
	/** Interface definition for a callback to be invoked when a new page is scrolled */
	public interface PageScrollListener {
		
		/**
		 * Callback invoked when a new page is scrolled.
		 */
		public void onPageScrolled(View view, int position, float offset);
	}
	
	/** Interface definition for a callback to be invoked when an {@link TabAdapter} is changed */
	public interface DataObserver {
		
		/**
		 * Callback invoked when the {@link TabAdapter} is changed.
		 * @see TabAdapter#notifyChanged()
		 */
		public void onChanged();
	}
	
	/** Supplies the tab views and notifies registered observers of changes */
	public static abstract class TabAdapter {
		
		/**
		 * Insertion-ordered, so observers are called in registration order, and registering the
		 * same observer twice adds nothing.
		 */
		private Set<DataObserver> observers = new LinkedHashSet<DataObserver>(2);
		
		/** Indicates that the content of the tab's data has changed */
		public void notifyChanged() {
			
			// The set is iterated directly, so an observer must not register or unregister from
			// inside onChanged.
			for(DataObserver observer : observers) {
				observer.onChanged();
			}
		}

		public abstract View createView(int index, View convertView, ViewGroup parent);

		public abstract int getCount();
		
		public void registerObserver(DataObserver observer) {
			
			observers.add(observer);
		}

		public void unregisterObserver(DataObserver observer) {
			
			observers.remove(observer);
		}
	}
	
	public abstract TabAdapter getAdapter();
	
	public abstract PageScrollListener getOnPageScrollListener();

	public abstract PageSelectedListener getPageSelectedListener();

	public abstract View getPageView(int position);

	public abstract int getPageCount();

	public abstract int getCurrentPosition();
	
	public abstract void onPageScrolled(int index, float offset, int offsetPx);

	public abstract void setAdapter(TabAdapter adapter);

	public abstract void setCurrentItem(int position, boolean smoothScroll);

	public abstract void setOnPageSelectedListener(PageSelectedListener pageSelectedListener);
	
	public abstract void setOnPageScrollListener(PageScrollListener pageScrollListener);
}
