/*
 * The caller sets the episode list and count through the two setDramaData overloads before the
 * view is created, since onCreateView reads both once to fill the title and grid; later calls do
 * not update a view already built. Taps go to a DramaSelectItemClickListener holding this
 * fragment.
 */
package com.ixrovik.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.EpisodeListAdapter;
import com.ixrovik.video.data.model.Video;

import java.util.List;

/**
 * The episode picker of a series: a grid of its loaded episodes under the series' episode count.
 * A tap plays that episode; MainActivity opens and closes the picker through DramaSelectEvent.
 */
public class DramaSelectFragment extends Fragment {

    public static class DramaSelectEvent {
        public boolean show;
        /** The loaded episodes, in order. */
        public List<Video> dramaInfo;
        /** How many episodes the series has. */
        public int episodeInfo;
    }

    List<Video> videoList;
    private int episodeCount;

    /**
     * Kept by reference and handed to the adapter as is; a null list reaches setEpisodes
     * unchanged.
     */
    public void setDramaData(List<Video> videos) {
        this.videoList = videos;
    }

    public void setDramaData(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.drama_select_grid, container, false);
        TextView title = (TextView) root.findViewById(R.id.drama_select_title);
        // The count is shown as text, so 24 appears as "24" in the title, or 0 when never set.
        title.setText(getString(R.string.drama_choose_episode, String.valueOf(episodeCount)));
        EpisodeListAdapter adapter = new EpisodeListAdapter();
        adapter.setEpisodes(videoList);
        GridView grid = (GridView) root.findViewById(R.id.drama_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new DramaSelectItemClickListener(this));
        return root;
    }
}
