/*
 * Decides, just before a comment row draws, whether the text appears in full or collapsed behind
 * an expand button, based on the content view's laid-out line count. It holds the row's views and
 * Comment so that ExpandClickListener can switch them. item.hidden being true means the comment
 * has been expanded.
 */
package com.ixrovik.video.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovik.video.data.model.Comment;

class PreDrawLineCountListener implements ViewTreeObserver.OnPreDrawListener {

	final VideoCommentAdapter adapter;
	final Comment item;
	final TextView contentView;
	final TextView expandLabel;
	final ImageView expandButton;

	PreDrawLineCountListener(VideoCommentAdapter adapter, Comment item,
									TextView contentView, TextView expandLabel, ImageView expandButton) {
		this.adapter = adapter;
		this.item = item;
		this.contentView = contentView;
		this.expandLabel = expandLabel;
		this.expandButton = expandButton;
	}

	@Override
	public boolean onPreDraw() {

		// An expanded comment always shows the full content with no expand controls.
		if (item.hidden) {
			contentView.setVisibility(View.VISIBLE);
			expandLabel.setVisibility(View.GONE);
			expandButton.setVisibility(View.GONE);
		} else if (!item.hidden && contentView.getLineCount() > 3){
			if (!item.authorDisplayName.equals(expandLabel.getTag())) {
				expandLabel.setTag(item.authorDisplayName);
				contentView.setVisibility(View.GONE);
				expandLabel.setVisibility(View.VISIBLE);
				expandButton.setVisibility(View.VISIBLE);
				expandButton.setOnClickListener(new ExpandClickListener(this));
			}
		} else {
			expandLabel.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			expandButton.setVisibility(View.GONE);
		}
		// Returning true lets the current frame draw.
		return true;
	}
}
