/*
 * Shows the topic grid in a list, filled from two sources: LoadController's group callback and
 * TopicListResult events on the shared bus. When the activity is created it wires the list, asks
 * LoadController for the topic list and, if online, for a refresh. A progress bar covers only an
 * empty first load. An error panel with a reload button replaces the list when nothing can be
 * shown. The title's search button posts a request to show search.
 */
package com.ixrovik.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.TagListAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.CategoryResponse;
import com.ixrovik.video.request.TopicRequestHandler;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.receiver.ConnectionChangeReceiver;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.GotubeCustomTitle;

import java.util.ArrayList;
import java.util.List;

public class VideoTopicFragment extends BaseFragment implements View.OnClickListener, LoadController.ItemListener {
    private ListView listView;
    TagListAdapter adapter;
    private GotubeCustomTitle title;
    public static final String SCREEN_NAME="topic_screen";
    private View netErrorView;
    private ProgressBar progressBar;
    private long loadStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * loadTopicList is called even when offline; the refresh through loadData runs only when a
     * network is present.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.setVisibility(findViewInActivity(R.id.topic_root), View.VISIBLE);
        progressBar = (ProgressBar) findViewInActivity(R.id.topic_video_progressbar);
        listView = (ListView)findViewInActivity(R.id.found_listview);
        listView.setOnItemClickListener(new TagItemClickListener(this));
        adapter = new TagListAdapter();
        listView.setAdapter(adapter);
        title = (GotubeCustomTitle)findViewInActivity(R.id.topic_title);
        title.setSearchClickListener(this);
        LoadController.instance.loadTopicList();
        if(DeviceInfo.isNetworkAvailable(context)) {
            loadData();
        }
    }

    /**
     * The spinner is shown only over an empty list, so refreshing existing topics keeps them
     * visible. The start time feeds the topic_load stat.
     */
    private void loadData(){
        if(adapter != null && adapter.getCount() == 0 && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadStartTime = System.currentTimeMillis();
        hideNetworkError();
        LoadController.instance.refreshTopicList();
    }

    /**
     * Looks up the error view each time, hides the list and spinner, and attaches the reload
     * listener. Every view is null-checked, so any view missing from the layout is simply skipped.
     */
    private void showNetworkError(){
        netErrorView = findViewInActivity(R.id.found_video_stub_net_error);
        if (netErrorView != null){
            netErrorView.setVisibility(View.VISIBLE);
        }
        if(listView != null){
            listView.setVisibility(View.GONE);
        }
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        View btn = findViewInActivity(R.id.found_reload);
        if(btn != null){
            btn.setOnClickListener(this);
        }
    }
    /**
     * netErrorView is set only by showNetworkError, so before the first error this does nothing.
     */
    private void hideNetworkError(){
        if(netErrorView != null){
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.found_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        // Matches by id, so the search button's id must differ from found_reload.
        if(v.getId()== title.getSearchButton().getId()){
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.showSearch = true;
            ServiceManager.getInstance().getEventBus().post(event);
        } else if(v.getId() == R.id.found_reload){
            loadData();
        }
    }

    /**
     * The grid is replaced in full and the list redrawn. A call before onActivityCreated is
     * ignored because the adapter is still null.
     */
    @Override
    public void onGroupsLoaded(final PlayTag[][] tags){
        if(adapter != null){
            adapter.setCategoryGrid(tags);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onItemsLoaded(final LoadController.LoadOptions options, final List<Video> videos) {

    }

    @Override
    public void onItemCount(final int count) {

    }

    @Override
    public void onItemAdded(final Video video) {

    }

    /**
     * Ignored while the device language is empty. Reconnecting hides the error and loads only when
     * nothing is listed. Losing the network shows the error only over an empty list, though the
     * toast always appears.
     */
    public void onEventMainThread(final ConnectionChangeReceiver.NetworkEvent networkEvent){
        String lan = DeviceUtils.getLanguage();
        if(TextUtils.isEmpty(lan)){
            return;
        }
        if(networkEvent.state == ConnectionChangeReceiver.NetworkEvent.STATE_CONNECTED){
            hideNetworkError();
            if(adapter == null || adapter.getCount() <= 0){
                loadData();
            }
        } else if(networkEvent.state == ConnectionChangeReceiver.NetworkEvent.STATE_DISCONNECTED){
            if(adapter == null || adapter.getCount() == 0) {
                showNetworkError();
            }
            Toast.makeText(context, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the response as a CategoryResponse. The load-time stat is sent only for forced
     * refreshes after a timed start. Non-empty items show the list and replace the adapter's data.
     * An empty success shows the error only if the list is empty and the device is offline, and a
     * failure shows it whenever the list is empty.
     */
    public void onEventMainThread(final TopicRequestHandler.TopicListResult e){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if(e.success){
            CategoryResponse response = (CategoryResponse)e.data;
            TopicRequestHandler.TopicListRequest request = (TopicRequestHandler.TopicListRequest)e.request;
            if (loadStartTime > 0 && request.forceRefresh) {
                StatsTracker.trackPageStat("topic_load", System.currentTimeMillis() - loadStartTime);
            }
            if(response.items != null && response.items.size() > 0) {
                hideNetworkError();
                if(adapter != null){
                    if(listView != null){
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.setVideoList(response.items);
                }
            } else if((adapter == null || adapter.getCount() <= 0) && !DeviceInfo.isNetworkAvailable(context)){
                showNetworkError();
            }
        } else {
            if(adapter == null || adapter.getCount() <= 0) {
                showNetworkError();
            }
        }
    }

    /**
     * Empties the adapter and hides the list without reloading; a later loadData, or a reconnect
     * while the list is empty, fills it again.
     */
    public void clearList(){
        ArrayList items = new ArrayList<>(0);
        if(adapter != null) {
            adapter.setVideoList(items);
        }
        if(listView != null){
            listView.setVisibility(View.GONE);
        }
    }


}
