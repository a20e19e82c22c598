/*
 * Lists the videos of one topic in a pull-to-refresh list, fetching pages through request events
 * on the shared bus and getting results back as TopicDetailResult events on the main thread. The
 * caller sets the topic category, and optionally a push id, before the activity is created;
 * initView then builds the adapter, shows the title and sends the first request. Pulling down or
 * up bumps the page counter and requests another page, whose videos are put in front of or behind
 * the current array. Network loss and failed loads show an error panel whose reload button retries
 * with the current tag.
 */
package com.ixrovik.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.VideoListAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.BaseTag;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.VideoListResponse;
import com.ixrovik.video.request.TopicRequestHandler;
import com.ixrovik.video.receiver.ConnectionChangeReceiver;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class VideoTopicDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadController.ItemListener, PullRefreshListView.OnRefreshListener {
    public static class TopicVideoList{
        public List<FavoriteVideo> videos;
    }
    private PullRefreshListView listView;
    private VideoListAdapter adapter;
    /**
     * Page sent with each request. The first load sends 0, and every pull adds one before asking,
     * for refresh and load-more alike.
     */
    private int page = 0;
    /**
     * Tag of the shown topic, copied from the category in initView; reloads and page requests
     * reuse it.
     */
    private String currentTagId;
    public static final String KEY_CATEGORY_ID = "video_category_id";
    public static final String KEY_CATEGORY_NAME = "video_category_name";
    public static final String KEY_FAVORITE = "video_favority";
    private int topicId;
    private TextView titleView;
    private boolean isLoading;
    private BaseTag topicInfo;
    private PlayTag topicCategory;
    private View networkErrorView;
    private View reloadButton;

    private String pushId;
    private ProgressBar progressBar;
    /**
     * Zero until a networked load starts; the load-time stat is sent only when it is set.
     */
    private long loadStartTime;

    private TextView rightTitleView;
    private ImageView headerImage;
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
        // Unregisters this screen from LoadController under topicId before the fragment is
        // detached.
        LoadController.instance.removeItemListener(topicId);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favority_video, container, false);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Nothing is listed unless setTopicCategory was called first. With no category there is no
     * adapter, no title and no request, and only the progress bar shows. The list stays hidden
     * until the first result arrives.
     */
    private void initView(){
        ViewUtils.setVisibility(findViewInActivity(R.id.topic_detail_root), View.VISIBLE);
        titleView = (TextView)findViewInActivity(R.id.favorite_title_name);
        progressBar = (ProgressBar) findViewInActivity(R.id.topic_detail_video_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        rightTitleView = (TextView) findViewInActivity(R.id.favorite_title_right_name);
        listView = (PullRefreshListView)findViewInActivity(R.id.favorite_video_list);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullRefreshListViewListener(this);
        titleView.setOnClickListener(this);
        PlayTag category = topicCategory;
        if(category != null) {
            adapter = new VideoListAdapter(category, String.valueOf(category.tagId));
            listView.setAdapter(adapter);
            if (category != null) {
                // In right-to-left layouts the name goes into the right-hand title view instead.
                if (DeviceUtils.isRightToLeft()) {
                    rightTitleView.setText(category.name);
                } else {
                    titleView.setText(category.name);
                }
                currentTagId = category.tagId;
                loadVideos(category.tagId);
                HashMap<String, String> params = new HashMap<String, String>(3);
                // pushId is null here unless setPushId was called.
                params.put("push_id", pushId);
                StatsTracker.trackEventWithParams(String.valueOf(category.tagId), "visit", params);
            } else {
                LoadController.instance.refreshList();
            }
        }
    }

    /**
     * Checks connectivity first. When offline, the error panel is shown and no request is sent.
     */
    private void loadVideos(String tagId){
        if(DeviceInfo.isNetworkAvailable(context)) {
            loadStartTime = System.currentTimeMillis();
            requestVideos(tagId);
        } else {
            showNetworkError();
        }
    }

    /**
     * Always marks the request as a refresh; the reply comes back through
     * onEventMainThread(TopicDetailResult).
     */
    private void requestVideos(String tagId){
        hideNetworkError();
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ServiceManager.getInstance().getEventBus().post(new TopicRequestHandler.TopicDetailRequest(page, tagId, true));
    }

    /**
     * The refresh flag decides where the returned videos go: true puts them before the current
     * ones, false puts them after.
     */
    private void requestPage(boolean refresh){
        ServiceManager.getInstance().getEventBus().post(new TopicRequestHandler.TopicDetailRequest(page, currentTagId, refresh));
    }
    /**
     * The error view and reload button are looked up on first use only, so the click listener is
     * attached just once.
     */
    private void showNetworkError(){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (networkErrorView == null) {
            networkErrorView = findViewInActivity(R.id.topic_detail_network_error);
        }
        networkErrorView.setVisibility(View.VISIBLE);
        if(reloadButton == null) {
            reloadButton = findViewInActivity(R.id.found_topic_detail_reload);
            reloadButton.setOnClickListener(this);
        }
    }
    private void hideNetworkError(){
        if(networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }
    /**
     * Must be called before onActivityCreated, since initView reads the category only then.
     */
    public void setTopicCategory(PlayTag topicCategory){
        this.topicCategory = topicCategory;
    }
    public void setPushId(String pushId){
        this.pushId = pushId;
    }
    public void setTopicInfo(BaseTag tagContent){
        this.topicInfo = tagContent;
    }

    /**
     * The reload button retries the current tag. Any other click, which here can only be the
     * title, posts a VideoResult with close set.
     */
    @Override
    public void onClick(final View v) {
        if(v.getId() == R.id.found_topic_detail_reload){
            loadVideos(currentTagId);
        } else {
            LoadController.VideoResult result = new LoadController.VideoResult();
            result.close = true;
            ServiceManager.getInstance().getEventBus().post(result);
        }
    }

    /**
     * Ignored while the device language is empty. On reconnect it loads only when the list is
     * still empty. On disconnect the error panel and a toast show even if videos are listed.
     */
    public void onEventMainThread(final ConnectionChangeReceiver.NetworkEvent networkEvent){
        String lan = DeviceUtils.getLanguage();
        if(TextUtils.isEmpty(lan)){
            return;
        }
        if(networkEvent.state == ConnectionChangeReceiver.NetworkEvent.STATE_CONNECTED){
            if(adapter == null || adapter.getCount() <= 0){
                loadVideos(currentTagId);
            }
        } else if(networkEvent.state == ConnectionChangeReceiver.NetworkEvent.STATE_DISCONNECTED){
            showNetworkError();
            Toast.makeText(context, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGroupsLoaded(final PlayTag[][] groups) {

    }

    @Override
    public void onItemCount(final int count) {

    }

    @Override
    public void onItemAdded(final Video video) {

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        EventBus eb = ServiceManager.getInstance().getEventBus();
        // the list has a header row, so adapter positions are shifted by one
        int pos = position - 1;
        // Each of the adapter's two collections that is non-null posts its own VideoDetail event
        // for the row; position 1 maps to index 0.
        if(adapter != null && adapter.videos != null) {
            Video video = adapter.videos.get(pos);
            com.ixrovik.video.event.VideoDetail event = new com.ixrovik.video.event.VideoDetail(video);
            // topicCategory is non-null here, since the adapter is only built when a category was
            // set.
            event.statsPage = String.valueOf(topicCategory.tagId);
            event.useRecommend = true;
            event.gaPage = "topic_details";
            event.gaLabel = topicCategory.tagId + "_" + topicCategory.name;
            event.position = pos;
            if(!TextUtils.isEmpty(pushId)) {
                event.pushId=pushId;
            }
            eb.post(event);
        }


        if(adapter != null && adapter.videoArray != null) {
            Video video = adapter.videoArray[pos];
            com.ixrovik.video.event.VideoDetail event = new com.ixrovik.video.event.VideoDetail(video);
            event.statsPage = String.valueOf(topicCategory.tagId);
            event.gaPage = "topic_details";
            event.useRecommend = true;
            event.gaLabel = topicCategory.tagId + "_" + topicCategory.name;
            event.position = pos;
            if(!TextUtils.isEmpty(pushId)) {
                event.pushId=pushId;
            }
            eb.post(event);
        }
    }

    /**
     * Merges one page of results into the adapter. If the adapter already holds an array and the
     * reply has videos, a new array is built. With 10 shown and 5 returned, a refresh gives the 5
     * new then the 10 old, and a load-more gives the 10 old then the 5 new. With no array yet, the
     * reply replaces it; an empty reply stops both pulls and turns them off.
     */
    public void onEventMainThread(final TopicRequestHandler.TopicDetailResult e){
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if(e.success){
            hideNetworkError();
            Analytics.trackScreen("topic_detail");
            hideNetworkError();
            VideoListResponse response = (VideoListResponse)e.data;
            Video[] array = null;
            if(adapter != null) {
                array = adapter.getVideoArray();
            }
            if(array != null && response.videos != null && response.videos.length > 0) {
                listView.stopRefresh();
                listView.stopLoadMore();
                Video[] videoArray = new Video[array.length + response.videos.length];
                if(((TopicRequestHandler.TopicDetailRequest)e.request).isRefresh()) {
                    System.arraycopy(response.videos, 0, videoArray, 0, response.videos.length);
                    System.arraycopy(array, 0, videoArray, response.videos.length,
                            array.length);
                } else {
                    System.arraycopy(array, 0, videoArray, 0,
                            array.length);
                    System.arraycopy(response.videos, 0, videoArray, array.length, response.videos.length);
                }
                adapter.setVideoArray(videoArray);
                listView.notifyDataLoaded();
            } else if(adapter != null && response.videos != null && response.videos.length > 0){
                adapter.setVideoArray(response.videos);
                listView.notifyDataLoaded();
            }else {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
            }
            // Reports the time elapsed since the last networked load started; page requests do not
            // reset the start time.
            if (loadStartTime > 0) {
                StatsTracker.trackPageStat("detail_topic_load", System.currentTimeMillis() - loadStartTime);
            }
        } else {
            // A failure shows the error panel only over an empty list. Either way both pulls are
            // stopped and disabled, and nothing in this class turns them back on.
            if(adapter == null || adapter.getCount() == 0) {
                showNetworkError();
            } else {
                hideNetworkError();
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        }

    }

    @Override
    public void onItemsLoaded(LoadController.LoadOptions options, List<Video> videos) {
    }

    /**
     * Pulling down also advances the page, then asks with refresh set, so the reply is placed at
     * the top.
     */
    @Override
    public void onRefresh() {
       page++;
       requestPage(true);
    }

    @Override
    public void onLoadMore() {
        page++;
        requestPage(false);
    }
}
