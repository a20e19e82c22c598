/*
 * A ListView that, while an enabled flag is set, offers the first event of each gesture to a
 * registered touch listener before ListView's own interception runs. setTouchListener stores the
 * listener both in a field and as the view's regular touch listener. setState toggles the flag.
 * The remaining overrides only delegate to ListView.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class CustomListView extends ListView {
	private View.OnTouchListener touchListener;
	/**
	 * Read on every ACTION_DOWN in onInterceptTouchEvent; false restores plain ListView
	 * interception.
	 */
	public volatile boolean touchInterceptEnabled;

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context) {
		super(context);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		super.setOnScrollListener(l);
	}

	public void setState(boolean stateOpen) {
		touchInterceptEnabled = stateOpen;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked, so the listener is consulted once per gesture; later events
		// of that gesture follow ListView's normal interception.
		if (touchListener != null && event.getAction() == MotionEvent.ACTION_DOWN
				&& touchInterceptEnabled) {
			// Hand a copy of the down event to the touch listener as a second-pointer down;
			// intercept only if the listener does not consume it.
			MotionEvent me = MotionEvent.obtain(event);
			// The action becomes ACTION_POINTER_DOWN with pointer index 1 packed into the bits at
			// ACTION_POINTER_INDEX_SHIFT, so the listener sees a second finger going down.
			me.setAction(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
			return !touchListener.onTouch(this, me);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setTouchListener(View.OnTouchListener l) {
		// The field copy is the one onInterceptTouchEvent consults; the listener installed on the
		// base class gets the ordinary onTouch callbacks as well.
		touchListener = l;
		super.setOnTouchListener(touchListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}
}
