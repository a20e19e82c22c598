/*
 * Fills an episode picker grid where each cell shows only its 1-based number. The Video objects
 * passed to setEpisodes decide how many cells appear, not what the cells say. Cells are sized from
 * the screen width when inflated and reused through an EpisodeHolder kept in the view tag.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceInfo;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {

    public static class EpisodeItem {

        public String title;
    }

    private class EpisodeHolder {

        public TextView nameView;
    }

    private final Context context;
    private final LayoutInflater inflater;

    private List<Video> episodes;

    public EpisodeListAdapter() {
        context = MainApplication.getInstance().getApplicationContext();

        inflater = LayoutInflater.from(context);
    }

    /**
     * Observers are not notified, so a grid already on screen keeps its old cells until
     * notifyDataSetChanged is called.
     */
    public void setEpisodes(List<Video> episodes) {
        this.episodes = episodes;
    }

    @Override
    public int getCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes == null ? null : episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeHolder holder;
        if (convertView == null) {
            holder = new EpisodeHolder();
            convertView = inflater.inflate(R.layout.drama_select_item, parent, false);

            View items = convertView.findViewById(R.id.drama_item);
            // Inflating with parent gives the root AbsListView params, so this cast holds while
            // drama_item is the layout's root view.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) items.getLayoutParams();
            // Five cells fill the screen width, and the height is two thirds of the width, e.g. a
            // 1080 px screen gives 216 × 144.
            params.width = (int) (DeviceInfo.getScreenWidth() / 5f);
            params.height = (int) (params.width * 2 / 3f);
            items.setLayoutParams(params);

            holder.nameView = (TextView) convertView.findViewById(R.id.drama_name);
            convertView.setTag(holder);
        } else {
            holder = (EpisodeHolder) convertView.getTag();
        }
        // Position 0 shows "1"; the video at that position is not read.
        holder.nameView.setText(String.valueOf(position + 1));

        return convertView;
    }
}
