/*
 * Stores a viewed video as a browse_history row. It inherits every persisted Video column and adds
 * locale, category and three display ints that Video keeps only in memory.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browse_history")
public class BrowseHistory extends Video {

    public BrowseHistory() {
        super();
    }

    /**
     * Copies the persisted Video fields, and moves videoClassify, videoShowType and videoAdStyle
     * into their column-backed twins. id stays null so ORMLite generates a new row; locale,
     * categoryId, tags, readFlag and timestamp are not copied.
     */
    public BrowseHistory(Video video) {
        this.url = video.url;
        this.urlId = video.urlId;
        this.vtime = video.vtime;
        this.vcount = video.vcount;
        this.orginalBigUrl = video.orginalBigUrl;
        this.title = video.title;
        this.description = video.description;
        this.urlsign = video.urlsign;
        this.embedUrl = video.embedUrl;
        this.uploadTime = video.uploadTime;
        this.thumbUrl = video.thumbUrl;
        this.smallThumbnail = video.smallThumbnail;
        this.sharedUrl = video.sharedUrl;
        this.likes = video.likes;
        this.from = video.from;
        this.videoClassifyId = video.videoClassify;
        this.showType = video.videoShowType;
        this.adStyle = video.videoAdStyle;
    }

    @DatabaseField(columnName = COLUMN_LOCALE)
    public String locale;

    /**
     * video classify id
     */
    @DatabaseField(columnName = COLUMN_VIDEO_CLASSIFY)
    public int videoClassifyId;

    @DatabaseField(columnName = COLUMN_SHOW_TYPE)
    public int showType;

    @DatabaseField(columnName = COLUMN_AD_STYLE)
    public int adStyle;

    /**
     * Column name comes from Video.COLUMN_CATEGORY_ID; neither constructor sets it, so callers
     * fill it in.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    public int categoryId;

    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_VIDEO_CLASSIFY = "video_classify";
    public static final String COLUMN_SHOW_TYPE = "show_type";
    public static final String COLUMN_AD_STYLE = "ad_style";
}
