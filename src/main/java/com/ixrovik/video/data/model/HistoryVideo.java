/*
 * Watch-history row stored in table video_history, carrying the common Video fields, a timestamp
 * column and a foreign collection of HistoryTag rows. The copy constructor copies the fields from
 * any Video, stamps the current time and wraps each of its tags in a HistoryTag pointing back to
 * the new entry. Tags are read through getTags, but setTags always throws, so they can only be set
 * by that constructor or by ORMLite loading the collection. The finished flag has no DatabaseField
 * annotation, so ORMLite does not store it and it comes back false after a load.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 数据库的表
 */
@DatabaseTable(tableName = "video_history")
public class HistoryVideo extends Video {

    public HistoryVideo() {
    }

    @Override
    public Collection<? extends BaseTag> getTags() {
        return entries;
    }

    @Override
    public void setTags(Collection<BaseTag> tagList) {
        throw new IllegalStateException("Do not invoke this for VideoHistory");
    }

    /**
     * Public so queries can name the column without repeating the string.
     */
    public static final String COLUMN_CURRENT_TIME = "current_time";

    @DatabaseField(canBeNull = false, columnName = COLUMN_CURRENT_TIME)
    public long current_time = 0;

    public boolean finished = false;

    // Foreign collection is enabled, when initiated it will query from the database.
    @ForeignCollectionField
    public Collection<HistoryTag> entries;

    /**
     * Unlike FavoriteVideo, entries stays null, not empty, when other has no tags.
     */
    public HistoryVideo(Video other) {
        if (other != null) {
            this.urlId = other.urlId;
            this.url = other.url;
            this.vtime = other.vtime;
            this.vcount = other.vcount;
            this.orginalBigUrl = other.orginalBigUrl;
            this.title = other.title;
            this.description = other.description;
            this.urlsign = other.urlsign;
            this.embedUrl = other.embedUrl;
            this.uploadTime = other.uploadTime;
            this.thumbUrl = other.thumbUrl;
            this.smallThumbnail = other.smallThumbnail;
            this.sharedUrl = other.sharedUrl;
            this.likes = other.likes;
            this.from = other.from;
            this.current_time = System.currentTimeMillis();
            this.finished = false;
            Collection<? extends BaseTag> tagList = other.getTags();
                if (tagList != null) {
                    this.entries = new ArrayList<HistoryTag>();
                    HistoryTag entry;
                    for (BaseTag tag : tagList) {
                        entry = new HistoryTag(tag);
                        entry.video = this;
                        this.entries.add(entry);
                    }
                }
            }
        }
}
