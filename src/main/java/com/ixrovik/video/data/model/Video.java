/*
 * A base video record whose annotated string fields, likes and from become columns in each
 * subclass's table; Video itself declares no table. The other public fields (ad info, source,
 * display types, share target, sort order, read flag) live only in memory. Two videos are equal
 * when their urls are equal, and hashCode follows url to match. getVideoId pulls an id out of a
 * "v=" query parameter.
 */
package com.ixrovik.video.data.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.util.JsonUtils;

import java.util.Collection;

/**
 * A single video item.
 */
public class Video {

    /**
     * Database column names.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL_ID = "urlid";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_VTIME = "vtime";
    public static final String COLUMN_VCOUNT = "vcount";
    public static final String COLUMN_ORIGINAL_BIG_URL = "orginalbigurl";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URL_SIGN = "urlsign";
    public static final String COLUMN_EMBED_URL = "embed_url";
    public static final String COLUMN_UPLOAD_TIME = "upload_time";
    public static final String COLUMN_THUMB_URL = "thumb_url";
    public static final String COLUMN_SMALL_THUMB_URL = "small_thumb_url";
    public static final String COLUMN_SHARED_URL = "shared_url";
    public static final String COLUMN_LIKES = "likes";
    public static final String COLUMN_FROM = "from";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_DATA_TYPE = "data_type";
    public static final String COLUMN_TIME_STAMP = "time_stamp";

    public static final int DATA_TYPE_NORMAL = 0;
    public static final int DATA_TYPE_AD = 1;
    public static final int DATA_TYPE_BANNER = 2;
    /**
     * ORDER_DEFAULT and ORDER_REVERSE are the values of sortOrder, which starts as ORDER_REVERSE.
     */
    public static final int ORDER_DEFAULT = 0;
    public static final int ORDER_REVERSE = 1;

    public static final int PLAY_STATE_PAUSED = 2;
    public static final int PLAY_STATE_ERROR = 3;

    /**
     * Null until ORMLite assigns it on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Integer id;

    /**
     * Unboxes id, so calling it on a video that was never saved and never given setId throws
     * NullPointerException.
     */
    public int getId() {
        return id;
    }

    /**
     * Points this object at the stored row with that id, so that an update writes over that row.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * These string columns start as "" in Java and carry "" as the column default; all but urlsign
     * and uploadTime are also NOT NULL.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_URL_ID, defaultValue = "")
    public String urlId = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_URL, defaultValue = "")
    public String url = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_VTIME, defaultValue = "")
    public String vtime = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_VCOUNT, defaultValue = "")
    public String vcount = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_ORIGINAL_BIG_URL, defaultValue = "")
    public String orginalBigUrl = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_TITLE, defaultValue = "")
    public String title = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_DESCRIPTION, defaultValue = "")
    public String description = "";

    @DatabaseField(columnName = COLUMN_URL_SIGN, defaultValue = "")
    public String urlsign = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_EMBED_URL, defaultValue = "")
    public String embedUrl = "";

    @DatabaseField(columnName = COLUMN_UPLOAD_TIME, defaultValue = "")
    public String uploadTime = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_THUMB_URL, defaultValue = "")
    public String thumbUrl = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_SMALL_THUMB_URL, defaultValue = "")
    public String smallThumbnail = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_SHARED_URL, defaultValue = "")
    public String sharedUrl = "";

    /**
     * Boxed, so the column can hold null; it starts at 0.
     */
    @DatabaseField(columnName = COLUMN_LIKES)
    public Integer likes = 0;

    /**
     * The one persisted string here with no default; it stays null until set.
     */
    @DatabaseField(columnName = COLUMN_FROM)
    public String from;

    /**
     * Not a column; tags are kept only in memory.
     */
    private Collection<BaseTag> tags;

    /**
     * Tags associated with the video.
     */
    public Collection<? extends BaseTag> getTags() {
        return tags;
    }

    public void setTags(Collection<BaseTag> tags) {
        this.tags = tags;
    }

    /**
     * Takes the 11 characters after the first "v=". For ".../watch?v=abcdefghijk&t=1" it returns
     * "abcdefghijk". If fewer than 11 characters remain, the exception is swallowed and null is
     * returned; a null url or one without "v=" also gives null.
     */
    public String getVideoId() {
        String videoId = null;
        try {
            if (this.url != null) {
                int pos = this.url.indexOf("v=");
                if (pos >= 0) {
                    // pos + 13 is pos + 2 + 11: skip the two characters of "v=", then take eleven.
                    videoId = this.url.substring(pos + 2, pos + 13);
                }
            }
        } catch (Exception e) {}
        return videoId;
    }
    
    public String toString() {
        String result = "";
        try {
            result = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null url on the other video throws NullPointerException inside the try, which gives false;
     * a null url here only makes equals false. Two videos that both have null urls are unequal,
     * though both hash to 0.
     */
    @Override
    public boolean equals(Object other) {
        try {
            if (other instanceof Video) {
                Video video = (Video) other;
                return video.url.equals(this.url);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Videos equal by url share its hash.
        return url == null ? 0 : url.hashCode();
    }

    /**
     * True for a null or empty url.
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(url);
    }

    public AdInfo adInfo;

    /**
     * -1 until set; BrowseHistory copies it into videoClassifyId.
     */
    public int videoClassify = -1;

    public int videoShowType = 0;

    /**
     * Starts at 1 and is copied into BrowseHistory.adStyle.
     */
    public int videoAdStyle = 1;

    public TrackingSource source;

    public long timestamp;

    public String shareTarget = "facebook";

    public int sortOrder = ORDER_REVERSE;

    public int viewType = 1;

    /**
     * 0 until the video has been seen; the feed counts new rows by it.
     */
    public int readFlag;
}
