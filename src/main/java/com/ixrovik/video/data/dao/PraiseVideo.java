/*
 * ORMLite entity for the praise_video table: one row per url id, holding a generated id, the
 * selfPraise flag and a praise count that starts at 0.
 */
package com.ixrovik.video.data.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "praise_video")
public class PraiseVideo {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL_ID = "urlid_la";
    public static final String COLUMN_PRAISE_COUNT = "priase_count";
    public static final String COLUMN_PRAISED = "praised";

    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private Integer id;

    @DatabaseField(columnName = COLUMN_PRAISED, defaultValue = "")
    public boolean selfPraise;

    /**
     * The column is declared non-null, and new objects start with "" rather than null.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_URL_ID, defaultValue = "")
    public String urlId = "";

    @DatabaseField(columnName = COLUMN_PRAISE_COUNT)
    public Integer praiseCount = 0;

}
