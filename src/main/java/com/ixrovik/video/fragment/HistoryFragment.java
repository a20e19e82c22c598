/*
 * Builds the list from VideoDao.getHistoryReversed when the view is created and keeps
 * adapter.items as the in-memory copy, so each delete path removes from the database and from the
 * adapter together, then refreshes the empty view. The edit bar opens and closes by animating its
 * height between 0 and its layout height, and animationFinished blocks a second toggle while one
 * runs. Tapping the title posts HistoryClearEvent, which this fragment answers by asking to be
 * closed.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.HistoryAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.widget.CustomListView;
import com.ixrovik.video.widget.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the watch history stored through VideoDao, newest first. An entry is removed by swiping,
 * or the whole history through the edit bar at the bottom.
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    private CustomListView listView;
    private TextView titleText;
    private TextView editButton;
    private View deleteButton;
    private View noDataView;
    private int panelHeight;
    HistoryAdapter adapter;
    // The edit bar; panelView is the same bar, whose height animates when it opens or closes.
    View bannerView;
    View panelView;
    boolean animationFinished = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historys_video, container, false);
        editButton = (TextView) view.findViewById(R.id.edit);
        noDataView = view.findViewById(R.id.no_data);
        deleteButton = view.findViewById(R.id.delete_btn);
        bannerView = view.findViewById(R.id.history_bottom_layout);
        panelView = bannerView;
        // Read once here, before any animation, so every later animation runs to the bar's layout
        // height.
        panelHeight = panelView.getLayoutParams().height;
        bannerView.setVisibility(View.GONE);
        listView = (CustomListView) view.findViewById(R.id.me_list);
        titleText = (TextView) view.findViewById(R.id.me_title);
        titleText.setText(R.string.viewed);
        titleText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new HistoryHideClickListener(this));
        List<HistoryVideo> items = VideoDao.getHistoryReversed();
        adapter = new HistoryAdapter(items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        // A dismissed row comes back as a SwipeDismissTouchListener.DismissEvent, handled in
        // onEventMainThread below.
        SwipeDismissTouchListener dragListener = new SwipeDismissTouchListener(activity, listView);
        dragListener.setMaxSwipe((int) context.getResources().getDimension(R.dimen.template_listitem_drag_distance));
        // Tablets swipe left, phones right; swipeThreshold is OR'ed in as an extra flag for either
        // mode.
        dragListener.setSwipeMode((DeviceUtils.isTablet() ? SwipeDismissTouchListener.SwipeModes.swipeLeft : SwipeDismissTouchListener.SwipeModes.swipeRight)
                | SwipeDismissTouchListener.SwipeModes.swipeThreshold);
        listView.setOnTouchListener(dragListener);
        toggleNoData();
        return view;
    }

    private void toggleNoData() {
        // A null list counts as empty, so a missing history shows the no-data view.
        noDataView.setVisibility(adapter.items == null || adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == titleText) {
            eventBus.post(new HistoryClearEvent());
        } else if (view == editButton) {
            // An empty history has nothing to edit; a running animation finishes first.
            if (adapter.items.size() > 0 && animationFinished) {
                // A hidden bar animates open and a visible one animates closed.
                animateBottomLayout(isBottomHidden());
            }
        } else if (view == deleteButton) {
            // The store is cleared first, then adapter.items is replaced with a new empty list
            // instead of clearing the old one.
            VideoDao.clearHistory();
            adapter.items = new ArrayList<HistoryVideo>();
            adapter.notifyDataSetChanged();
            toggleNoData();
            hideBottomLayout();
        }
    }

    private void animateBottomLayout(boolean visible) {
        animationFinished = false;
        // Shown before either direction starts, so a closing animation also begins from a visible
        // bar.
        bannerView.setVisibility(View.VISIBLE);
        // Opening runs 0 to panelHeight, closing panelHeight to 0; a 120px bar grows 0, then up to
        // 120.
        ValueAnimator animator = visible ? ValueAnimator.ofInt(0, panelHeight) : ValueAnimator.ofInt(panelHeight, 0);
        animator.addUpdateListener(new HistoryHeightUpdateListener(this));
        animator.addListener(new HistoryAnimationListener(this, visible));
        animator.start();
    }

    /**
     * Closes the page: MainActivity removes it and the Me page reloads its lists.
     */
    public void onEventMainThread(HistoryClearEvent event) {
        // The flagged HistoryEvent goes out before the RefreshEvent on the same bus.
        MeFragment.HistoryEvent historyEvent = new MeFragment.HistoryEvent();
        historyEvent.flag = true;
        eventBus.post(historyEvent);
        eventBus.post(new MeFragment.RefreshEvent());
    }

    public void onEventMainThread(SwipeDismissTouchListener.DismissEvent event) {
        if (adapter == null || listView == null) {
            return;
        }
        // Looking the row up through the list view and checking its type means a position that is
        // not a history entry deletes nothing.
        Object item = listView.getItemAtPosition(event.position);
        if (item instanceof HistoryVideo) {
            VideoDao.deleteHistoryById(((HistoryVideo) item).getId());
            adapter.removeEntry((HistoryVideo) item);
        }
        // Checked even when nothing was removed; an empty list shows the no-data view and closes
        // the edit bar.
        if (adapter.items.isEmpty()) {
            toggleNoData();
            hideBottomLayout();
        }
    }

    public boolean isBottomHidden() {
        // A bar not created yet counts as hidden.
        return bannerView == null || bannerView.getVisibility() != View.VISIBLE;
    }

    public void hideBottomLayout() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public static class HistoryClearEvent {
    }
}
