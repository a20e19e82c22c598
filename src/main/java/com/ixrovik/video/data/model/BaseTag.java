/*
 * Base columns shared by tag rows: a generated row id, the tag's own numeric id and its name.
 * Subclasses add the table name and a foreign video link stored under COLUMN_VIDEO_ID.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;

public class BaseTag {

    /**
     * Generated by ORMLite on insert and separate from tagId; the copy constructors carry tagId
     * over, not this.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public int id;

    @DatabaseField(columnName = COLUMN_TAG_ID, canBeNull = false)
    public int tagId = 0;

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false, defaultValue = "")
    public String name = "";

    public int getId() {
        return id;
    }

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TAG_ID = "tag_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VIDEO_ID = "video_id";
}
