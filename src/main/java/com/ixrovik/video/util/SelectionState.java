package com.ixrovik.video.util;

/**
 * Shared selection and size. index -1 means nothing is selected. Width and height are 0 until
 * setSize.
 */
public class SelectionState {
	public static SelectionState instance = new SelectionState();

	private SelectionState() {
	}

	private int index = -1;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	private int width;

	private int height;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
