/*
 * Shows PlayTag topics as full-width cards, each with a network image, a cover view and a title.
 * setVideoList supplies the tags and refreshes. getView inflates and sizes a card only when no
 * recycled view is given, then binds the tag's thumbnail and name on every call. The card width is
 * the screen width, read once at construction.
 */
package com.ixrovik.video.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceInfo;

import java.util.List;

public class TagListAdapter extends AbstractVideoAdapter {

    private class TagCardHolder {

        public NetworkImageView thumbnail;
        public TextView titleView;
    }

    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private List<PlayTag> tags;
    private int itemWidth;

    public TagListAdapter() {
        inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
        imageLoader = ServiceManager.getInstance().getImageLoader();

        // Captured once here; every card created later uses this width.
        itemWidth = DeviceInfo.getScreenWidth();
    }

    @Override
    public int getCount() {
        return this.tags != null ? this.tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return position < tags.size() ? tags.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagCardHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.found_video_item, parent, false);
            holder = new TagCardHolder();
            holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.found_player);
            holder.titleView = (TextView) convertView.findViewById(R.id.found_video_title);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbnail
                    .getLayoutParams();
            params.width = itemWidth;
            // The height is the width × 35/72, e.g. 1080 px wide gives 525 px high.
            params.height = (int) (itemWidth * 35f / 72f);

            ImageView cover = (ImageView) convertView.findViewById(R.id.found_cover);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cover
                    .getLayoutParams();
            param.width = itemWidth;
            // The cover gets exactly the thumbnail's size.
            param.height = params.height;
            cover.setLayoutParams(param);

            holder.thumbnail.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (TagCardHolder) convertView.getTag();
        }

        // This is set before setImageUrl so that the null URL below falls back to this default
        // image.
        holder.thumbnail.setDefaultImageResId(R.drawable.template_small_video_default);

        PlayTag tag = tags.get(position);
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.thumb)) {
                holder.thumbnail.setImageUrl(tag.thumb, imageLoader);
            } else {
                // Passing null cancels any load left from a recycled card and shows the default
                // image.
                holder.thumbnail.setImageUrl(null, imageLoader);
            }
            holder.titleView.setText(tag.name);
        }

        return convertView;
    }

    @Override
    public void setVideoList(List<?> videoList) {
        // The cast is unchecked; elements are read as PlayTag only in getView.
        tags = (List<PlayTag>) videoList;
        notifyDataSetChanged();
    }

    /**
     * Grid data has no effect on this adapter.
     */
    @Override
    public void setCategoryGrid(PlayTag[][] tagsList) {

    }
}
