/*
 * Each load clears the list, posts a CommentRequest carrying this fragment and the video id, and
 * keeps that request; onEventMainThread shows an answer only when it belongs to that same request
 * object, so switching videos quickly never shows stale comments. A missing video id skips the
 * request and shows the empty text. The answer then selects one of three states: network error,
 * empty, or the comment list.
 */
package com.ixrovik.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.VideoCommentAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.data.model.Comment;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.ChannelResponse;
import com.ixrovik.video.request.CommentRequestHandler;

import java.util.ArrayList;

/**
 * The comment panel of the detail screen: the comments of one video from the server, laid over
 * the suggestion list. Its close button posts CloseEvent, on which VideoDetailFragment removes it.
 */
public class CommentAndTagFragment extends BaseFragment implements View.OnClickListener {

    public static class CloseEvent {
    }

    private Video video;
    private VideoCommentAdapter adapter;
    private TextView stateView;
    /** The request whose answer this panel waits for; answers to earlier ones are dropped. */
    private CommentRequestHandler.CommentRequest request;

    /**
     * page and gaPage name the screen the panel is opened from; the panel itself reports nothing.
     */
    public CommentAndTagFragment(Video video, String page, String gaPage) {
        this.video = video;
    }

    // The system recreates a restored fragment through its public no-argument constructor; the
    // panel then has no video and shows its empty state.
    public CommentAndTagFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_comment_panel, container, false);
        ListView listView = (ListView) root.findViewById(R.id.comment_list);
        adapter = new VideoCommentAdapter(context);
        listView.setAdapter(adapter);
        stateView = (TextView) root.findViewById(R.id.comment_state);
        root.findViewById(R.id.comment_close).setOnClickListener(this);
        loadComments();
        return root;
    }

    /**
     * Switches the open panel to another video and loads its comments.
     */
    public void showVideo(Video video) {
        this.video = video;
        // Before onCreateView there is no adapter; the video is only stored, and onCreateView
        // loads it when the view is built.
        if (adapter != null) {
            loadComments();
        }
    }

    private void loadComments() {
        // Cleared first so the previous video's comments never show while the new ones load.
        adapter.setComments(new ArrayList<Comment>());
        String videoId = video == null ? null : video.getVideoId();
        if (videoId == null) {
            // Clearing the request makes any answer still in flight be ignored.
            request = null;
            showState(R.string.comment_panel_empty);
            return;
        }
        stateView.setVisibility(View.GONE);
        request = new CommentRequestHandler.CommentRequest(this, videoId);
        eventBus.post(request);
    }

    public void onEventMainThread(CommentRequestHandler.CommentResponse event) {
        // Identity comparison, not equals: an answer to an older request for the same video is
        // still dropped.
        if (request == null || event.request != request) {
            return;
        }
        // data is cast only on success; a failed answer skips the cast and counts as a null
        // response.
        ChannelResponse response = event.success ? (ChannelResponse) event.data : null;
        // A non-null label is treated as an error, the same as a failed or missing response.
        if (response == null || response.label != null) {
            showState(R.string.net_error);
        } else if (response.segments == null || response.segments.isEmpty()) {
            showState(R.string.comment_panel_empty);
        } else {
            adapter.setComments(response.segments);
        }
    }

    private void showState(int textId) {
        stateView.setText(textId);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The panel does not remove itself; the subscriber that owns it must.
        eventBus.post(new CloseEvent());
    }
}
