/*
 * Holds a shared video array and a current position, and copies out the next page of up to
 * DEFAULT_CAPACITY videos after that position.
 */
package com.ixrovik.video.util;

import com.ixrovik.video.data.model.Video;

public class PlaylistPager {
	public static PlaylistPager instance = new PlaylistPager();

	public void setItems(Video[] items) {
		this.items = items;
	}

	public Video[] getItems() {
		return this.items;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void movePosition(int offset) {
		this.position += offset;
	}

	private Video[] items;

	private int position;

	/**
	 * Copies indices position+1 through min(position+10, length-1), and setItems has to be called
	 * first. With 25 items at position 20 it returns indices 21–24; at position 24 it returns
	 * null.
	 */
	public Video[] getPageItems() {
		Video[] playlist = null;

		int max = items.length;
		int currentIndex = position + 1;
		int newIndex;

		if ((position + LoadController.DEFAULT_CAPACITY) > (max - 1)) {
			newIndex = (max - 1);
		} else {
			newIndex = position + LoadController.DEFAULT_CAPACITY;
		}

		int playlistSize = (newIndex - currentIndex);

		if (playlistSize + 1 > 0) {
			playlist = new Video[playlistSize + 1];
			System.arraycopy(items, currentIndex, playlist, 0, playlistSize + 1);
		}

		return playlist;
	}

	private PlaylistPager() {
	}
}
