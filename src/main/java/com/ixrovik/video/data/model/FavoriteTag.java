/*
 * A tag row in tag_favorite that belongs to one stored video through the video_id foreign key.
 * ORMLite refreshes that video whenever the tag is read.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixrovik.video.util.JsonUtils;

@DatabaseTable(tableName = "tag_favorite")
public class FavoriteTag extends BaseTag {

    public FavoriteTag() {
        super();
    }

    /**
     * Copies only tagId and name; set video before insert, because its column cannot be null.
     */
    public FavoriteTag(BaseTag tag) {
        this.tagId = tag.tagId;
        this.name = tag.name;
    }

    @DatabaseField(columnName = COLUMN_VIDEO_ID, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public FavoriteVideo video;

    @Override
    public String toString() {
        String result = "";
        try {
            result = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
