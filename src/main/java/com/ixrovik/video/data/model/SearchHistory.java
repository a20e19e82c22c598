/*
 * Keeps one saved search string per row in search_history, with an id that ORMLite generates.
 * Saving the same keywords twice gives two rows, since the column is not marked unique.
 */
package com.ixrovik.video.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "search_history")
public class SearchHistory {

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public Integer id;

    @DatabaseField(columnName = COLUMN_SEARCH_KEYWORDS, canBeNull = false, defaultValue = "")
    public String keywords;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SEARCH_KEYWORDS = "search_keywords";
}
