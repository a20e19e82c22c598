/*
 * Registers itself as the parent list's listener and funnels both of the parent's callbacks into
 * one OnRefreshListener, recording in currentMode which one fired. setMode only turns the parent's
 * pull and load switches on or off and is not stored. onRefreshComplete ends both busy states at
 * once.
 */
package com.ixrovik.video.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovik.video.widget.PullRefreshListView;

/**
 * A pull list with one refresh callback: the mode says whether a pull down from the start, or
 * reaching the end, calls it. The list stays busy until onRefreshComplete.
 */
public abstract class PullToRefreshBase extends PullRefreshListView
        implements PullRefreshListView.OnRefreshListener {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private OnRefreshListener refreshListener;
    private Mode currentMode = Mode.PULL_FROM_START;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullRefreshListViewListener(this);
        setMode(Mode.PULL_FROM_START);
    }

    public void setMode(Mode mode) {
        // PULL_FROM_START enables only the pull, PULL_FROM_END only loading at the end, and BOTH
        // enables both; switching one off also ends its running state.
        setPullRefreshEnable(mode != Mode.PULL_FROM_END);
        setPullLoadEnable(mode != Mode.PULL_FROM_START);
    }

    /**
     * Where the running refresh came from: PULL_FROM_START for a pull down, PULL_FROM_END for the end.
     */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Shows the header spinner and marks the list refreshing without calling the listener.
            showRefreshing();
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        stopRefresh();
        stopLoadMore();
    }

    @Override
    public void onRefresh() {
        currentMode = Mode.PULL_FROM_START;
        notifyRefresh();
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void onLoadMore() {
        currentMode = Mode.PULL_FROM_END;
        notifyRefresh();
    }
}
