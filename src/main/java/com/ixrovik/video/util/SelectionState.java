package com.ixrovik.video.util;

/**
 * Shared selected category and its list's visible rows. categoryId -1 means nothing is selected.
 * firstVisibleItem and visibleItemCount are 0 until setVisibleRange.
 */
public class SelectionState {
	public static SelectionState instance = new SelectionState();

	private SelectionState() {
	}

	private int categoryId = -1;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	private int firstVisibleItem;

	private int visibleItemCount;

	public void setVisibleRange(int firstVisibleItem, int visibleItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	public int getFirstVisibleItem() {
		return this.firstVisibleItem;
	}

	public int getVisibleItemCount() {
		return this.visibleItemCount;
	}
}
