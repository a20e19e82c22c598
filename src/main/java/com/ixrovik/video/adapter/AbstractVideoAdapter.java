/*
 * Common base that lets screens swap list adapters: two data setters every subclass must
 * implement, plus three empty hooks that subclasses may override.
 */
package com.ixrovik.video.adapter;

import android.widget.BaseAdapter;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.LoadController;

import java.util.List;

/**
 * 列表adapter的抽象父类
 */
public abstract class AbstractVideoAdapter extends BaseAdapter {

    /**
     * VideoListAdapter's search constructor uses this as its source tag.
     */
    public static final String SEARCH_TYPE = "search";

    public abstract void setVideoList(List<?> videoList);

    public abstract void setCategoryGrid(PlayTag[][] tagsList);

    public void setVideoList(List<Video> videos, LoadController.LoadOptions opt) {

    }

    public void setVideoArray(Video[] videos) {

    }

    public void refresh() {

    }
}
