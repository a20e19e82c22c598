/*
 * A row of the category table describing one tab of content: its label, numeric id, fixed or user
 * type, display order, editing and drag flags, language, paging limit and drama settings. Equality
 * and hashing go by label alone. A category read from the database therefore compares equal to any
 * other Category object with the same non-empty label, whatever their ids. toString renders the
 * object as JSON.
 */
package com.ixrovik.video.data.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixrovik.video.util.JsonUtils;

import java.io.Serializable;

@DatabaseTable(tableName="category")
public class Category implements Serializable {

    /**
     * Null until ORMLite assigns it on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public Integer id;

    /**
     * Separate from the generated id; equals ignores both.
     */
    @DatabaseField(columnName = COLUMN_ID_NUMBER, canBeNull = false)
    public int idNumber;

    @DatabaseField(columnName = COLUMN_LABEL, canBeNull = false, defaultValue = "")
    public String label;

    /** 类型，固定（TYPE_FIXED）、用户自定义（TYPE_USER） */
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_USER = 1;
    /**
     * Holds TYPE_FIXED or TYPE_USER.
     */
    @DatabaseField(columnName = COLUMN_TYPE, canBeNull = false)
    public int type;

    /** 展示顺序 */
    @DatabaseField(columnName = COLUMN_ORDER_NUMBER, canBeNull = false)
    public int orderNumber;

    /** 状态 */
    public static final int STATE_NONE = 0;

    @DatabaseField(columnName = COLUMN_ALLOW_EDIT, canBeNull = false)
    public boolean allowEdit;

    /** 是否禁止拖拽到自定义区域 */
    @DatabaseField(columnName = COLUMN_DISABLE_MOVE, canBeNull = false)
    public boolean disableMove;

    @DatabaseField(columnName = COLUMN_INDICATOR_TYPE, canBeNull = false)
    public int indicatorType;

    @DatabaseField(columnName = COLUMN_ADDED, canBeNull = false)
    public boolean added;

    /**
     * The column is created NOT NULL but the field has no initializer, so set it before inserting.
     */
    @DatabaseField(columnName = COLUMN_LANGUAGE, canBeNull = false)
    public String language;

    /**
     * 最多加载页数
     */
    @DatabaseField(columnName = COLUMN_MAX_PAGE)
    public int maxPage;

    /**
     * 上一次数据更新时间
     */
    @DatabaseField(columnName = COLUMN_LAST_UPDATE)
    public long lastUpdate;

    @DatabaseField(columnName = COLUMN_SHOW_DRAMA_SELECT_VIEW, canBeNull = false)
    public boolean showDramaSelectView;

    @DatabaseField(columnName = COLUMN_DRAMA_COUNT, canBeNull = false)
    public int dramaCount;

    @Override
    public String toString() {
        String result = "";
        try {
            // Any exception while building the JSON leaves the result as an empty string.
            result = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    public boolean equals(Object o) {
        // Another Category matches only when this label is non-empty and equals its label. The
        // other label may be null, since String.equals returns false for null. A null or
        // non-Category argument falls to Object.equals, which gives false.
        boolean result;
        if (o != null && o instanceof Category) {
            Category target = (Category) o;
            if (!TextUtils.isEmpty(this.label)) {
                result = this.label.equals(target.label);
            } else {
                result = false;
            }
        } else {
            result = super.equals(o);
        }
        
        return result;
    }
    
    @Override
    public int hashCode() {
        // Categories equal by label share its hash; one without a label equals nothing else.
        return TextUtils.isEmpty(label) ? super.hashCode() : label.hashCode();
    }
    
    /**
     * Fixed so that serialized categories stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_NUMBER = "id_number";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ORDER_NUMBER = "order_number";
    public static final String COLUMN_ALLOW_EDIT = "allow_edit";
    public static final String COLUMN_DISABLE_MOVE = "disable_move";
    public static final String COLUMN_INDICATOR_TYPE = "indicator_type";
    public static final String COLUMN_ADDED = "added";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_MAX_PAGE = "max_page";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    public static final String COLUMN_SHOW_DRAMA_SELECT_VIEW = "show_drama_select_view";
    public static final String COLUMN_DRAMA_COUNT = "drama_count";
}
