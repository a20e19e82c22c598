/*
 * Pager adapter for a guide made of full-page images given as resource ids. Every page but the
 * last shows the skip button. The last page hides it, shows the start button and makes the
 * background clickable. Click listeners are rebuilt on each bind, with this adapter as their
 * owner.
 */
package com.ixrovik.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrovik.video.R;
import com.ixrovik.video.main.MainApplication;

import java.util.List;

public class UserGuideAdapter extends RecyclingPagerAdapter{

  private final List<Integer> images ;
  private final LayoutInflater inflater;

  public UserGuideAdapter(List<Integer> images) {
    this.images = images;
    // Uses the application context, so no activity is needed to build it.
    inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
  }

  @Override
  public View getView(int position, View contentView, ViewGroup container) {
    ViewHolder holder = null;
    if(contentView == null) {
      contentView = inflater.inflate(R.layout.user_guide_page, container, false);
      holder = new ViewHolder();
      holder.background = (ImageView)contentView.findViewById(R.id.background);
      holder.skipButton = (Button)contentView.findViewById(R.id.skip);
      holder.startButton = (Button)contentView.findViewById(R.id.start);
      contentView.setTag(holder);
    }
    // The holder is read back from the tag in both cases, so new and recycled views go through the
    // same path.
    holder = (ViewHolder) contentView.getTag();
    int imageResId = images.get(position);
    holder.background.setImageResource(imageResId);
    //initListener
    if(position == getCount() - 1) {
      holder.background.setOnClickListener(new UserGuideClickListener(this));
    } else {
      holder.background.setOnClickListener(null);
    }
    // Example: with three images, positions 0 and 1 show skip and position 2 shows start.
    if(position < getCount() - 1) {
      holder.skipButton.setText(MainApplication.instance.getResources().getString(R.string.skip));
      holder.skipButton.setVisibility(View.VISIBLE);
      holder.startButton.setVisibility(View.GONE);
    } else {
      holder.skipButton.setText(MainApplication.instance.getResources().getString(R.string.Done));
      holder.skipButton.setVisibility(View.GONE);
      holder.startButton.setVisibility(View.VISIBLE);
    }
    holder.skipButton.setOnClickListener(new UserGuideSkipClickListener(this));
    holder.startButton.setOnClickListener(new UserGuideStartClickListener(this));
    return contentView;
  }

  @Override public int getCount() {
    return this.images.size();
  }

  public class ViewHolder {
    ImageView background;
    Button skipButton;
    Button startButton;
  }
}
