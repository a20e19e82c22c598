/*
 * List adapter for video comments. Each row shows the author's avatar and name, a like count, the
 * comment text in a short and a full view, and a relative publish time. The list may start null,
 * which reads as zero rows. setComments replaces the list and addComments appends to it, and both
 * refresh the view. Relative times are measured against a clock read once, when the adapter is
 * built.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Comment;
import com.ixrovik.video.util.TextFormatter;
import com.ixrovik.video.widget.RoundedImageView;

import java.util.ArrayList;

public class VideoCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Comment> comments = null;
    private ImageLoader imageLoader;
    /**
     * Seconds since the epoch, taken in the constructor and never updated. Rows therefore show a
     * comment's age at adapter creation, not at draw time.
     */
    private long currentTime;

    public VideoCommentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ServiceManager.getInstance().getImageLoader();
        this.currentTime = System.currentTimeMillis() / 1000;
    }

    public VideoCommentAdapter(ArrayList<Comment> cmts, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.comments = cmts;
        this.imageLoader = ServiceManager.getInstance().getImageLoader();
        this.currentTime = System.currentTimeMillis() / 1000;
    }

    public void setComments(ArrayList<Comment> cmts) {
        // A null argument is ignored, so this cannot reset the list to empty.
        if (cmts != null) {
            this.comments = cmts;
            notifyDataSetChanged();
        }

    }

    /**
     * Appends to the current list, so a list must already have been set by the constructor or
     * setComments.
     */
    public void addComments(ArrayList<Comment> cmts) {
        if (cmts != null) {
            comments.addAll(cmts);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a boxed 0 rather than null when no list is set.
        return comments == null ? 0 : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_comment_item, null);

            holder.profile = (RoundedImageView) convertView.findViewById(R.id.profile);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.textFull = (TextView) convertView.findViewById(R.id.text_full);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.more);

            holder.publishedTime = (TextView) convertView.findViewById(R.id.published_time);
            holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.fl_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are bound only when the list holds items; otherwise the view is returned as
        // inflated or recycled.
        if (comments != null && comments.size() > 0) {
            Comment comment = comments.get(position);
            // The default avatar is set first, and a remote image is requested only when the
            // author has a profile URL.
            holder.profile.setDefaultImageResId(R.drawable.template_small_video_default);
            if (!TextUtils.isEmpty(comment.authorProfileImageUrl))
                holder.profile.setImageUrl(comment.authorProfileImageUrl, imageLoader);
            holder.name.setText(comment.authorDisplayName);

            // likeCount is a string, and Integer.decode parses it. A value of zero or less hides
            // both the count and the icon. Example: "0" hides both, while "12" shows both, with
            // the text from TextFormatter.formatCount.
            if (Integer.decode(comment.likeCount) <= 0) {
                holder.likeCount.setVisibility(View.GONE);
                holder.likeIcon.setVisibility(View.GONE);
            } else {
                holder.likeCount.setVisibility(View.VISIBLE);
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeCount.setText(TextFormatter.formatCount(comment.likeCount));
            }

            holder.text.setText(comment.textDisplay);
            holder.textFull.setText(comment.textDisplay);
            holder.publishedTime.setText(TextFormatter.formatRelativeTime(comment.publishedAt, currentTime));
            // A new pre-draw listener is added to the description layout on each bind. It is given
            // the comment, both text views and the more button.
            holder.descLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawLineCountListener(this, comment, holder.textFull, holder.text, holder.moreButton));

        }
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    private static class ViewHolder {

        RoundedImageView profile;
        TextView name;
        TextView likeCount;
        TextView text;
        TextView textFull;
        TextView publishedTime;
        RelativeLayout descLayout;
        ImageView moreButton;
        ImageView likeIcon;
    }
}
