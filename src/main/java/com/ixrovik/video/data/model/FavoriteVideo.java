/*
 * Favorite-video row stored in table video_favorite, carrying the common Video fields plus a
 * foreign collection of FavoriteTag rows. The copy constructor copies the fields from any Video
 * and wraps each of its tags in a FavoriteTag that points back to the new favorite. Tags are read
 * through getTags, but setTags always throws, so they can only be set by that constructor or by
 * ORMLite loading the collection.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 数据库的表
 */
@DatabaseTable(tableName = "video_favorite")
public class FavoriteVideo extends Video {

    public FavoriteVideo() {
    }

    @Override
    public Collection<? extends BaseTag> getTags() {
        // Null for an object built with the no-argument constructor until ORMLite fills the
        // collection.
        return favorites;
    }

    @Override
    public void setTags(Collection<BaseTag> tagList) {
        throw new IllegalStateException("Do not invoke this for VideoFavorite");
    }

    // Foreign collection is enabled, when initiated it will query from the database.
    @ForeignCollectionField
    public Collection<FavoriteTag> favorites;

    /**
     * When other is null, every field keeps its default and favorites stays null; otherwise
     * favorites is a list, empty when other has no tags.
     */
    public FavoriteVideo(Video other) {
        super();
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

            Collection<? extends BaseTag> tagList = other.getTags();
            this.favorites = new ArrayList<FavoriteTag>();

            if (tagList != null) {
                FavoriteTag entry;
                for (BaseTag tag : tagList) {
                    entry = new FavoriteTag(tag);
                    // The back reference links each tag row to this video when it is stored.
                    entry.video = this;
                    this.favorites.add(entry);
                }
            }
        }
    }

}
