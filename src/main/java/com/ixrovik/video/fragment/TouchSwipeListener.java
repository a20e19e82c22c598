/*
 * Touch listener that drags the detail layout vertically between expanded and minimized. On down
 * it records the start position, the player's aspect ratio and the lowest allowed Y. On move it
 * starts a drag once vertical movement passes the paging slop and outweighs horizontal movement.
 * While dragging, moveView moves the layout, resizes the player and fades the bottom info. On up
 * or cancel, shouldFling and settle pick mode 3 or mode 4 from distance and velocity. onTouch
 * always returns false, so the event is also passed on.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 视频播放区域滑动监听
 */
class TouchSwipeListener implements View.OnTouchListener {
    /**
     * Thresholds in dp, scaled by density in the constructor. At density 2 a fling needs more than
     * 50 px of travel and more than 800 px/s.
     */
    private static final int MIN_FLING_DISTANCE_DP = 25;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    final ViewConfiguration viewConfig;
    final float density;
    final int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int minFlingDistance;
    float startY;
    float startX;
    float downY;
    float downX;
    float lastY;
    float ratio;
    float maxOffset;
    boolean dragging;
    final VideoDetailFragment fragment;

    TouchSwipeListener(final VideoDetailFragment fragment) {
        this.fragment = fragment;
        startY = 0;
        startX = 0;
        downY = 0;
        downX = 0;
        lastY = 0;
        ratio = 0;
        maxOffset = 0;
        dragging = false;
        viewConfig = ViewConfiguration.get(fragment.viewHolder.rootView.getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);

        density = fragment.viewHolder.rootView.getContext().getResources().getDisplayMetrics().density;
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        minFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getRawX();
        final float y = event.getRawY();
        // One tracker is obtained lazily and kept across gestures; every event goes into it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                startX = downX = x;
                // The layout's own Y, not the finger, is the base for moveView.
                startY = fragment.viewHolder.rootView.getY();
                downY = lastY = y;
                ratio = (float) fragment.viewHolder.playerView.getWidth()
                        / fragment.viewHolder.playerView.getHeight();
                // Lowest position the layout may slide to: the layout height minus the player
                // height at width minimizedWidth. E.g. 1200 - 320/(16/9) = 1200 - 180 = 1020.
                maxOffset = fragment.viewHolder.rootView.getHeight() - fragment.minimizedWidth / ratio;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    final float xDiff = Math.abs(x - downX);
                    final float yDiff = Math.abs(y - lastY);
                    // yDiff is measured from lastY, which equals downY until a drag starts.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        dragging = true;
                        // lastY moves one slop beyond the down point in the drag direction.
                        lastY = y - downY > 0 ? downY + touchSlop : downY - touchSlop;
                        downX = x;
                    }
                }
                if (dragging) {
                    moveView(y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is computed in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(
                            velocityTracker, MotionEventCompat.getPointerId(event, 0));
                    // The offset is the finger's total travel since down, in raw screen pixels.
                    int offset = (int) (y - downY);
                    int flingDirection = shouldFling(initialVelocity, offset);
                    settle(flingDirection, offset);
                }
                break;
            }
        }
        return false;
    }

    private void moveView(float curY) {
        float offset = startY + curY - downY;
        // Moves that would put the layout above Y 0 or below maxOffset are ignored, so the layout
        // stays inside that range.
        if (offset < 0 || offset > maxOffset) {
            return;
        }
        float offsetRatio = 0f;
        offset = curY - downY;
        // Dragging down shrinks the ratio from 1, e.g. 1 - 200/(1200 - 400) = 0.75. Dragging up
        // grows it from 0, e.g. 100/400 = 0.25.
        if (offset > 0) {
            offsetRatio = 1 - offset / (fragment.viewHolder.rootView.getHeight() - downY);
        } else {
            offsetRatio = -offset / downY;
        }
        // Width goes from minimizedWidth at ratio 0 to the full layout width at ratio 1. E.g. 320 +
        // (1080-320)*0.5 = 700.
        fragment.playerWidth = (int) (fragment.minimizedWidth + (fragment.viewHolder.rootView.getWidth() - fragment.minimizedWidth) * offsetRatio);
        // A zero-length animation through WidthEvaluator applies the new width at once.
        ValueAnimator.ofObject(new VideoDetailFragment.WidthEvaluator(fragment.viewHolder.playerView), fragment.playerWidth).setDuration(0).start();
        fragment.viewHolder.rootView.setY(startY + curY - downY);
        fragment.viewHolder.bottomInfo.setAlpha(offsetRatio);
    }


    private void settle(int flingDirection, int offset) {
        int hideDirection = 0;
        // A drag longer than the layout height divided by 2.5 (480 px for a 1200 px layout)
        // settles by direction alone: down minimizes, up expands.
        if (Math.abs(offset) > fragment.viewHolder.rootView.getHeight() / 2.5) {
            hideDirection = offset > 0 ? 1 : 0;
        } else {
            // A short fling follows its direction: down minimizes, up expands.
            if (1 == flingDirection) {
                hideDirection = offset <= 0 ? 0 : 1;
            } else {
                // A short drag without a fling snaps back: down returns to mode 3, while up stays
                // at mode 4.
                hideDirection = offset >= 0 ? 0 : 1;
            }
        }
        if (hideDirection != 0) {
            fragment.animateToMode(4);
        } else {
            fragment.animateToMode(3);
        }
    }

    /**
     * Returns 1 only when both the travel distance and the speed pass their thresholds; otherwise
     * 0.
     */
    private int shouldFling(int initialVelocity, int offset) {
        return Math.abs(offset) > minFlingDistance
                && Math.abs(initialVelocity) > minFlingVelocity ? 1 : 0;
    }

}
