/*
 * Lets a CustomListView row be dragged sideways to reveal an icon strip, and dismissed by tapping
 * an icon. onTouch routes events to handlers that share the down point, the touched row's views, a
 * VelocityTracker and the swiped, settling and dragging flags. A row down must set these up before
 * moves and the release act. Dismissal chains animations: dismissItem slides the row out,
 * CollapseEndListener starts collapseItem, and DismissEndListener resets the row and reports it.
 */
package com.ixrovik.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixrovik.video.R;

public class SwipeDismissTouchListener implements View.OnClickListener,
		View.OnTouchListener {

	CustomListView listView;
	View contentView;
	View swipeView;
	View leftIconView;
	View rightIconView;
	private float downX;
	private float downY;
	private int itemWidth;
	protected long animDuration = 150;
	/**
	 * Set when a drag on an open row heads back toward closed; the release then closes the row.
	 */
	private boolean settling = false;
	private boolean locked;
	/**
	 * True while a row is open or opening; the next down then closes it instead of starting a
	 * swipe.
	 */
	boolean swiped = false;
	/**
	 * Off while a dismissed row collapses, so onTouch ignores every event.
	 */
	boolean touchEnabled = true;
	/**
	 * Width of the revealed strip and limit on content translation, in pixels; it stays 0 until
	 * setMaxSwipe is called.
	 */
	private int maxSwipe = 0;
	boolean flingRight = false;
	SwipeListener listener;
	private int touchSlop;
	private int flingThreshold;
	private int maxFlingVelocity;
	private boolean dragging;
	/**
	 * Bit mask of SwipeModes values; the shorter constructors leave it 0, which turns off both
	 * directions.
	 */
	private int swipeMode;
	int touchedPosition;
	private VelocityTracker velocityTracker;

	public static final class SwipeModes {
		public static int swipeLeft = 1;
		public static int swipeRight = 2;
		public static int swipeBoth = 3;
		public static int swipeThreshold = 20;
	}

	public class DismissEvent {
		public int position;

		public DismissEvent(int position) {
			this.position = position;
		}
	}

	public interface SwipeListener {
		void onItemDismissed(int position);

		void onRightSwiped(int position);

		void onLeftSwiped(int position);

	}

	public SwipeDismissTouchListener(Context ctx, CustomListView lv) {
		ViewConfiguration vc = ViewConfiguration.get(ctx);
		touchSlop = vc.getScaledTouchSlop();
		// A release counts as a fling only from eight times the platform minimum fling speed, in
		// pixels per second.
		flingThreshold = vc.getScaledMinimumFlingVelocity() * 8;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		listView = lv;
	}

	public SwipeDismissTouchListener(Context ctx, CustomListView lv,
			SwipeListener l) {
		ViewConfiguration vc = ViewConfiguration.get(ctx);
		touchSlop = vc.getScaledTouchSlop();
		flingThreshold = vc.getScaledMinimumFlingVelocity() * 8;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		listView = lv;
		listener = l;
	}

	public SwipeDismissTouchListener(Context ctx, CustomListView lv,
			SwipeListener l, int swipeMode) {
		ViewConfiguration vc = ViewConfiguration.get(ctx);
		touchSlop = vc.getScaledTouchSlop();
		flingThreshold = vc.getScaledMinimumFlingVelocity() * 8;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		listView = lv;
		listener = l;
		this.swipeMode = swipeMode;
	}

	public void setAnimDuration(long animDuration) {
		this.animDuration = animDuration;
	}

	public void setListener(SwipeListener l) {
		listener = l;
	}

	public void setMaxSwipe(int max) {
		maxSwipe = max;
	}

	public void setSwipeMode(int mode) {
		swipeMode = mode;
	}

	private boolean handleTouchDown(View view, MotionEvent motionEvent) {
		downX = motionEvent.getX();
		downY = motionEvent.getY();
		touchedPosition = listView.pointToPosition((int) downX, (int) downY);

		// A down on an open row only closes it: child touches are cancelled, the content slides
		// back and the event is consumed.
		if (swiped) {
			cancelChildTouch(motionEvent);
			animateContentBack();
			swiped = false;
			listView.setState(swiped);
			return true;
		} else if (touchedPosition == AdapterView.INVALID_POSITION) {
			return false;
		} else if (touchedPosition >= 0
				&& listView.getCount() > touchedPosition
				&& listView.getItemAtPosition(touchedPosition) == null) {
			return false;
		} else {
			// getChildAt counts only visible children, so the position is shifted by the first
			// visible one: position 12 with 10 first visible is child 2.
			swipeView = listView.getChildAt(touchedPosition
					- listView.getFirstVisiblePosition());

			if (swipeView != null) {
				itemWidth = swipeView.getWidth();
				contentView = swipeView.findViewById(R.id.childLayout);
				leftIconView = swipeView.findViewById(R.id.leftIcon);
				rightIconView = swipeView.findViewById(R.id.rightIcon);

				// With both bits set, both blocks run and the second wins, leaving the right icon
				// visible and the left one hidden.
				if ((swipeMode & SwipeModes.swipeLeft) > 0) {
					leftIconView.setVisibility(View.VISIBLE);
					leftIconView.setOnClickListener(this);

					// If in swipeLeft-mode then hide rightIcon
					rightIconView.setVisibility(View.INVISIBLE);
				}
				if ((swipeMode & SwipeModes.swipeRight) > 0) {
					rightIconView.setVisibility(View.VISIBLE);
					rightIconView.setOnClickListener(this);

					// If in swipeRight-mode then hide leftIcon
					leftIconView.setVisibility(View.INVISIBLE);
				}

				if (contentView == null) {
					return false;
				}

				contentView.setBackgroundResource(R.color.template_color_c1c);

				// Moves and the release treat a missing tracker as no gesture, so a tracker exists
				// only after a row down.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(motionEvent);
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean handlePointerDown(View view, MotionEvent motionEvent) {
		downX = motionEvent.getX();
		downY = motionEvent.getY();

		if (swiped) {
			return isInsideSwipeArea((int) downX, (int) downY);
		} else {
			return false;
		}
	}

	private boolean isInsideSwipeArea(int x, int y) {
		// With maxSwipe 200, swipeLeft mode, whose content moves right, accepts x below 200. Other
		// modes accept x above the row's right edge minus 200, so 880 for a right edge of 1080.
		// The row's top and bottom edges are excluded.
		if (swipeView != null) {
			// if swipe-mode includes Right-Swiping, then covered area appears
			// from the right and vice-versa
			if ((swipeMode & SwipeModes.swipeLeft) > 0) {
				if ((y < swipeView.getBottom() && y > swipeView.getTop() && x < maxSwipe)) {
					return true;
				}
				return false;
			} else {
				if (y < swipeView.getBottom() && y > swipeView.getTop()
						&& x > swipeView.getRight() - maxSwipe) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	private boolean handleTouchMove(View view, MotionEvent motionEvent) {
		float deltaX;
		float deltaY;

		if (velocityTracker == null || swipeView == null) {
			return false;
		}
		velocityTracker.addMovement(motionEvent);

		deltaX = motionEvent.getX() - downX;
		deltaY = motionEvent.getY() - downY;

		// Dragging starts once the finger moves past touchSlop sideways while staying within it
		// vertically. It then stays on until resetTouchState.
		if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < touchSlop) {
			dragging = true;
			cancelChildTouch(motionEvent);
		}

		if (dragging && contentView != null) {
			// swipeRight opens by dragging left, with the translation following deltaX but capped
			// at minus maxSwipe. For maxSwipe 200, a drag of -150 moves -150 and clears settling
			// because it passes the halfway mark of 100, and -250 holds at -200. Dragging right on
			// an open row snaps it to 0.
			if ((swipeMode & SwipeModes.swipeRight) > 0) {
				if (deltaX > 0) {
					if (swiped) {
						settling = true;
						contentView.setTranslationX(0);
					}
				} else if (deltaX < 0) {
					swiped = true;
					if (Math.abs(deltaX) < maxSwipe) {
						if (Math.abs(deltaX) > maxSwipe / 2) {
							settling = false;
						}
						contentView.setTranslationX(deltaX);
					} else {
						settling = false;
						contentView.setTranslationX(-maxSwipe);
					}
				}
			}
			// swipeLeft mirrors this to the right, and any move that is not rightward on an open
			// row snaps it shut and marks settling.
			if ((swipeMode & SwipeModes.swipeLeft) > 0) {
				if (deltaX > 0) {
					swiped = true;
					if (Math.abs(deltaX) < maxSwipe) {
						if (Math.abs(deltaX) > maxSwipe / 2) {
							settling = false;
						}
						contentView.setTranslationX(deltaX);
					} else {
						settling = false;
						contentView.setTranslationX(maxSwipe);
					}
				} else if (swiped) {
					settling = true;
					contentView.setTranslationX(0);
				}
			}

		} else {
			return false;
		}

		return true;
	}

	private void cancelChildTouch(MotionEvent motionEvent) {
		// Sends the list a copy of the event turned into ACTION_CANCEL, keeping the pointer index,
		// so the list's own handling of this gesture stops; the pooled copy is then recycled.
		MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
		cancelEvent
				.setAction(MotionEvent.ACTION_CANCEL
						| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
		listView.onTouchEvent(cancelEvent);
		cancelEvent.recycle();
	}

	private void handleTouchUp(View view, MotionEvent motionEvent) {
		float deltaX;

		// A release without a drag is a tap: the background and icons are reset, and nothing
		// moves.
		if (velocityTracker == null || contentView == null || !dragging) {
			if (contentView != null) {
				contentView.setBackgroundResource(R.color.template_color_c1b);
				leftIconView.setVisibility(View.INVISIBLE);
				rightIconView.setVisibility(View.INVISIBLE);
			}
			resetTouchState();
			return;
		}

		deltaX = motionEvent.getX() - downX;
		velocityTracker.computeCurrentVelocity(1000);

		float absVelocityX = Math.abs(velocityTracker.getXVelocity());
		float absVelocityY = Math.abs(velocityTracker.getYVelocity());

		// Velocity is in pixels per second, and distance wins over speed. At itemWidth 1000, a
		// drag past 250 sets the slide-out direction from deltaX. Otherwise a mostly horizontal
		// release between flingThreshold and maxFlingVelocity sets it from the velocity, and
		// failing both, flingRight keeps its previous value.
		if (Math.abs(deltaX) > itemWidth / 4) {
			flingRight = deltaX > 0;
		} else if (flingThreshold <= absVelocityX
				&& absVelocityX <= maxFlingVelocity
				&& absVelocityY < absVelocityX) {
			flingRight = velocityTracker.getXVelocity() > 0;
		}

		// At width 1000, a swipeRight row dragged right by more than 125 closes, and so does a
		// swipeLeft row dragged left by less than 125.
		if ((swipeMode & SwipeModes.swipeRight) > 0
				&& Math.abs(deltaX) > itemWidth / 8 && deltaX > 0) {
			swiped = false;
		}
		if ((swipeMode & SwipeModes.swipeLeft) > 0
				&& Math.abs(deltaX) < itemWidth / 8 && deltaX < 0) {
			swiped = false;
		}
		// A drag that turned back toward closed overrides the checks above and closes the row.
		if (settling) {
			contentView.setBackgroundResource(R.color.template_color_c1b);
			leftIconView.setVisibility(View.INVISIBLE);
			rightIconView.setVisibility(View.INVISIBLE);
			swiped = false;
		}

		listView.setState(swiped);

		if (swiped) {
			if ((swipeMode & SwipeModes.swipeRight) > 0 && !settling) {
				contentView.setTranslationX(-maxSwipe);
			}
			if ((swipeMode & SwipeModes.swipeLeft) > 0 && !settling) {
				contentView.setTranslationX(maxSwipe);
			}
            contentView.setBackgroundResource(R.color.template_color_c1c);
		} else {
			// Animate the contentView back to its original position
			animateContentBack();
		}

		resetTouchState();
	}

	public synchronized void dismissItem() {
		// Touch stays off until DismissEndListener turns it back on. The row slides a full item
		// width toward flingRight while fading, then CollapseEndListener starts the height
		// collapse.
		touchEnabled = false;
		swipeView
				.animate()
				.translationX(flingRight ? itemWidth : -itemWidth)
				.alpha(0)
				.setDuration(animDuration)
				.setListener(new CollapseEndListener(SwipeDismissTouchListener.this));
		resetTouchState();
	}

	public void restoreItem() {
		animateContentBack();
		resetTouchState();
	}

	private void animateContentBack() {
		contentView
				.animate()
				.translationX(0)
				.alpha(1)
				.setDuration(animDuration)
				.setListener(
						new ContentRestoreListener(
								SwipeDismissTouchListener.this));
	}

	private void resetTouchState() {
		if (velocityTracker != null) {
			// Trackers come from a pool and must be recycled once; nulling the field also tells
			// the move and up handlers that no gesture is active.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
		settling = false;
	}

	void collapseItem(final View view, final int position) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = view.getHeight();

		// Shrinks the row from its current height to 0 over 15 ms; HeightUpdateListener applies
		// each step, and DismissEndListener puts the original height back.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0)
				.setDuration(15);
		animator.start();

		animator.addListener(new DismissEndListener(
                SwipeDismissTouchListener.this, view, originalHeight));

		animator.addUpdateListener(new HeightUpdateListener(
				SwipeDismissTouchListener.this, lp, view));

	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        boolean handled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = handleTouchDown(v, event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = handleTouchMove(v, event);
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                handled = handlePointerDown(v, event);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIcon:
                dismissItem();
                break;
            case R.id.rightIcon:
                dismissItem();
                break;
        }
    }
}
