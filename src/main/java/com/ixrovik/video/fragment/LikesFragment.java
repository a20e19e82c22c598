/*
 * Shows the user's liked videos newest-first from VideoDao in a swipeable list, with an
 * empty-state view and an edit bar that can delete every liked video at once. onCreateView wires
 * all views and listeners, and onClick routes taps on the title, edit button, delete button and
 * bottom bar. The onEventMainThread handlers react to bus events for list reloads and swipe
 * dismissals. Each deletion removes the row from VideoDao before the adapter and empty view are
 * updated, so the database and the list stay in step.
 */
package com.ixrovik.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.LikesAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.CustomListView;
import com.ixrovik.video.widget.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

public class LikesFragment extends BaseFragment implements View.OnClickListener {
    public static final String FAVORITE_KEY = "video_favority";
    public static final String CATEGORY_NAME_KEY = "video_category_name";
    public static final String CATEGORY_ID_KEY = "video_category_id";
    public static final String FAVORITE_SCREEN_KEY = "favorite_screen";
    /**
     * FAV_DETAILS_KEY is the analytics category sent when the delete button is pressed.
     */
    public static final String FAV_DETAILS_KEY = "fav_details";

    private static final String TAG = "LikesFragment";
    private CustomListView listView;
    private TextView titleText;
    private TextView editButton;
    private LinearLayout mainLayout;
    private Button cancelButton, deleteButton;
    private View noDataView;
    private ImageView noImage;
    private TextView noText;
    /**
     * Loaded at view creation and reloaded on LikesAndHistoryEvent. deleteSelected gives the
     * adapter a new list, so after that this field and adapter.items can be different lists.
     */
    private List<FavoriteVideo> likesList;
    /**
     * Its visibility is the edit-mode state: visible means the delete bar is showing, and
     * isBottomHidden reads it.
     */
    RelativeLayout bottomLayout;
    LikesAdapter adapter;
    private SwipeDismissTouchListener dragListener;
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.historys_video, container, false);
        ViewUtils.adjustTopPadding(view, 0);
        mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        editButton = (TextView) view.findViewById(R.id.edit);
        noDataView = view.findViewById(R.id.no_data);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        noImage = (ImageView) view.findViewById(R.id.no_image);
        noText = (TextView) view.findViewById(R.id.no_txt);
        // Fills the empty-state placeholder with likes-specific artwork and text.
        noImage.setImageResource(R.drawable.template_no_collection);
        noText.setText(R.string.no_liked);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.history_bottom_layout);
        // Starts hidden so the screen opens outside edit mode; tapping the bar itself hides it
        // again through onClick.
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setOnClickListener(this);

        listView = (CustomListView) view.findViewById(R.id.me_list);
        ViewUtils.adjustTopPadding(listView, 0);
        titleText = (TextView) view.findViewById(R.id.me_title);
        titleText.setText(MainApplication.application.getString(R.string.liked));
        deleteButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // Loaded before toggleNoData and the adapter so the empty view and the list start from the
        // same data; the adapter receives this same list object.
        likesList = VideoDao.getAllVideosReversed();
        toggleNoData(likesList);
        adapter = new LikesAdapter(likesList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LikesItemClickListener(this));
        // Swipes move at most the distance given by the dimension resource.
        dragListener = new SwipeDismissTouchListener(activity, listView);
        dragListener.setMaxSwipe((int) context.getResources().getDimension(R.dimen.template_listitem_drag_distance));
        // The mode is a bit mask: tablets swipe left and phones swipe right, and the threshold
        // flag is OR-ed into both.
        dragListener.setSwipeMode((DeviceUtils.isTablet() ? SwipeDismissTouchListener.SwipeModes.swipeLeft : SwipeDismissTouchListener.SwipeModes.swipeRight)
                | SwipeDismissTouchListener.SwipeModes.swipeThreshold);
        listView.setOnTouchListener(dragListener);
        cancelButton.setOnClickListener(new LikesHideClickListener(this));
        return view;
    }

    /**
     * A null or empty list shows the empty-state view; any other list hides it.
     */
    private void toggleNoData(List<FavoriteVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        else if (videoList != null || videoList.size() > 0) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach");
    }

    @Override
    public void onClick(View view) {
        // The bottom bar is matched by id, and the other three views by reference to the fields
        // set in onCreateView.
        if (view.getId() == R.id.history_bottom_layout) {
            bottomLayout.setVisibility(View.GONE);
        } else if (view == titleText) {
            eventBus.post(new LikesClickEvent());
        } else if (view == editButton) {
            // Edit mode toggles only while the adapter holds items, so an empty list never shows
            // the delete bar.
            if (adapter.items.size() > 0) {
                bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (view == deleteButton) {
            // The analytics event is recorded before the rows are deleted.
            Analytics.trackEvent(FAV_DETAILS_KEY, "delete", "");
            deleteSelected();
        }
    }

    /**
     * Handles the LikesClickEvent posted from a title tap. It posts a FavoritesEvent with its flag
     * set to true, then a RefreshEvent, both on the ServiceManager bus.
     */
    public void onEventMainThread(LikesClickEvent event) {
        MeFragment.FavoritesEvent favEvent = new MeFragment.FavoritesEvent();
        favEvent.flag = true;
        ServiceManager.getInstance().getEventBus().post(favEvent);
        MeFragment.RefreshEvent refreshEvent = new MeFragment.RefreshEvent();
        ServiceManager.getInstance().getEventBus().post(refreshEvent);
    }

    /**
     * Re-reads all likes from VideoDao, points both likesList and the adapter at the new list,
     * sets the empty view, and redraws the list.
     */
    public void onEventMainThread(MeFragment.LikesAndHistoryEvent event) {
        Logger.debug(TAG, "LikesAndHistoryEvent");
        likesList = VideoDao.getAllVideosReversed();
        adapter.items = likesList;
        if (adapter.items == null || adapter.items.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else if (adapter.items != null || adapter.items.size() > 0) {
            noDataView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        toggleNoData(adapter.items);
    };


  public static class LikesClickEvent {
  }



    /**
     * Also returns true before onCreateView has run, when bottomLayout is still null.
     */
    public boolean isBottomHidden() {
        return bottomLayout == null || bottomLayout.getVisibility() != View.VISIBLE;
    }

    public void hideBottomLayout() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if the event arrives before the adapter or list exists.
     */
    public void onEventMainThread(SwipeDismissTouchListener.DismissEvent event) {
        if (event == null || adapter == null || listView == null) {
            return;
        }
        // The dismissed row is resolved through the list view, so the position is in the list
        // view's own coordinates.
        final FavoriteVideo v = (FavoriteVideo) listView.getItemAtPosition(event.position);
        if (v != null) {
            // The row is removed from the database only when a video was found. The adapter
            // removal below runs either way.
            VideoDao.deleteVideoById(v.getId());
        }
        adapter.removeVideo(v);
        // When the last item is gone, edit mode is closed and the edit button switches from text
        // to the delete icon with 16dp side padding.
        if (adapter.items != null && adapter.items.size() == 0) {
            toggleNoData(likesList);
            bottomLayout.setVisibility(View.GONE);
            editButton.setText("");
            editButton.setPadding(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), 0);
            editButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.template_account_del_selector, 0, 0, 0);
        }
    }

    /**
     * Deletes every video currently in adapter.items from VideoDao, with one call per item, and
     * not only a chosen subset.
     */
    public void deleteSelected() {
        for (FavoriteVideo video : adapter.items) {
            VideoDao.deleteVideoById(video.getId());
        }
        // A fresh empty list replaces the items, so the check below always passes and the edit
        // button is reset to its icon form.
        adapter.items = new ArrayList<FavoriteVideo>();
        adapter.notifyDataSetChanged();
        toggleNoData(adapter.items);
        if (adapter.items != null && adapter.items.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
            editButton.setText("");
            editButton.setPadding(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), 0);
            editButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.template_account_del_selector, 0, 0, 0);
        }
    }
}
