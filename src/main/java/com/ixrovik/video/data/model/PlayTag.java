/*
 * A tag row in play_tag keyed by the string tag id rather than a generated number, so two tags
 * with the same id name the same row. fromJson builds a tag from a JSON object; checked is kept
 * only in memory.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixrovik.video.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "play_tag")
public class PlayTag {

    /**
     * Primary key; fromJson replaces the "" default.
     */
    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, id = true, unique = true)
    public String tagId = "";

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false, defaultValue = "")
    public String name = "";

    @DatabaseField(columnName = COLUMN_COLS, canBeNull = false, defaultValue = "")
    public String cols = "";

    @DatabaseField(columnName = COLUMN_THUMB, canBeNull = false, defaultValue = "")
    public String thumb = "";

    public boolean checked;

    /**
     * Reads the keys "id", "name", "cols" and "thumb". org.json's getString throws JSONException
     * if any of them is missing, so a partial object yields no tag.
     */
    public static PlayTag fromJson(JSONObject json) throws JSONException {
        PlayTag tag = new PlayTag();
        tag.tagId = json.getString("id");
        tag.name = json.getString("name");
        tag.cols = json.getString("cols");
        tag.thumb = json.getString("thumb");
        return tag;
    }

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

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_COLS = "cols";
    public static final String COLUMN_THUMB = "thumb";
}
