package com.ixrovik.video.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/** Recycles items from an adapter. */
public class ViewRecycler {

	/**
	 * Views that were on screen at the start of layout.
	 */
	private View[] activeViews = new View[0];

	/**
	 * Scrap views of the first view type.
	 */
	private SparseArray<View> defaultViews;

	/**
	 * View types of the views in activeViews.
	 */
	private int[] activeViewTypes = new int[0];

	/**
	 * Views that can be used by the adapter as a convert view, one set per view type.
	 */
	private SparseArray<View>[] typedViews;

	/**
	 * setViewTypeCount must be called first; the scrap sets are null until then.
	 */
	private int viewTypeCount;

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		@SuppressWarnings("unchecked")
		SparseArray<View>[] views = (SparseArray<View>[])new SparseArray<?>[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			views[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// Aliases typedViews[0], so the single-type path and type 0 share one scrap set.
		this.defaultViews = views[0];
		this.typedViews = views;
	}

	/**
	 * Views with a negative type are dropped instead of scrapped; subclasses may override this.
	 */
	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}

	/**
	 * Returns a scrap view for the given position and view type, or null if none is available.
	 *
	 * @param position The position to display
	 * @return A scrap view, or null
	 */
	View getScrapView(int position, int viewTypeIndex) {
		final View out;
		if (viewTypeCount == 1) {
			out = pollScrapView(defaultViews, position);
		} else if (viewTypeIndex >= 0 && viewTypeIndex < typedViews.length) {
			out = pollScrapView(typedViews[viewTypeIndex], position);
		} else {
			out = null;
		}
		return out;
	}

	@SuppressLint("NewApi")
	void addScrapView(View scrap, int position, int viewTypeIndex) {

		if (viewTypeCount == 1) {
			defaultViews.put(position, scrap);
		} else {
			// viewTypeIndex is not checked here and must be in [0, viewTypeCount).
			typedViews[viewTypeIndex].put(position, scrap);
		}

		// setAccessibilityDelegate needs API 14; clearing it keeps the previous row's delegate off
		// the reused view.
		if (Build.VERSION.SDK_INT >= 14) {
			scrap.setAccessibilityDelegate(null);
		}
	}

	/**
	 * Moves all active views into the scrap views of their view type.
	 */
	@SuppressLint("NewApi")
	void moveActiveToScrap() {
		final View[] activeViews = ViewRecycler.this.activeViews;
		final int[] activeViewTypes = ViewRecycler.this.activeViewTypes;
		boolean multiViewTypes = viewTypeCount > 1;
		SparseArray<View> scrapViews = defaultViews;
		// Scrap views are keyed by their slot index in activeViews.
		for (int i = activeViews.length - 1; i >= 0; --i) {
			final View victim = activeViews[i];
			if (victim != null) {
				final int viewType = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;

				if (shouldRecycleViewType(viewType)) {
					if (multiViewTypes) {
						scrapViews = typedViews[viewType];
					}
					scrapViews.put(i, victim);
					if (Build.VERSION.SDK_INT >= 14) {
						victim.setAccessibilityDelegate(null);
					}
				}
			}
		}

		trimScrap();
	}

	private void trimScrap() {
		// Each type keeps at most activeViews.length scrap views, and the highest keys are removed
		// first. With 3 slots and 5 scraps, the 2 highest keys go.
		final int activeCount = activeViews.length;
		final int typeCount = viewTypeCount;
		final SparseArray<View>[] typedViews = this.typedViews;

		for (int i = 0; i < typeCount; ++i) {
			final SparseArray<View> scrap = typedViews[i];
			final int scrapCount = scrap.size();
			final int extras = scrapCount - activeCount;
			int index = scrapCount - 1;
			for (int j = 0; j < extras; ++j) {
				scrap.remove(scrap.keyAt(index--));
			}
		}
	}

	/**
	 * Removes and returns the scrap view stored for the given position, otherwise the last
	 * scrap view, or null if the set is empty.
	 *
	 * @param position The position to display
	 * @return A scrap view, or null
	 */
	static View pollScrapView(SparseArray<View> viewSet, int position) {
		View out = null;

		// See if we still have a view for this position.
		int oldSize = viewSet.size();
		if(oldSize > 0){
			// Try to fetch a scrap view with the same position.
			int index = 0;

			// A linear search; SparseArray keeps its keys sorted, so the fallback below takes the
			// highest key.
			for (index = 0; index < oldSize; ++index) {	
				final int pos = viewSet.keyAt(index);
				final View v = viewSet.get(pos);
				if (pos == position) {
					out = v;
					// Remove index.
					viewSet.remove(pos);
					return out;
				}
			}
			
			// No view for this position; take the last one.
			if (out == null) {
				int lastPos = viewSet.size() - 1;

				out = viewSet.valueAt(lastPos);
				
				viewSet.remove(viewSet.keyAt(lastPos));
			} 
		}

		return out;
	}
}
