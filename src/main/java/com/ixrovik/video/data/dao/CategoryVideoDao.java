/*
 * Caches browse-history rows per category and device locale. getByCategory and deleteByCategory
 * run ORMLite statements that are built once, kept in static fields and given a new category and
 * locale on each call. replaceByCategory calls deleteByCategory to clear the rows for the current
 * category and locale, then inserts one BrowseHistory per given Video, tagged with that category
 * and locale. All three methods reach the table through DatabaseHelper's browse history dao and
 * print any SQLException instead of throwing it.
 */
package com.ixrovik.video.data.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.ixrovik.video.data.model.BrowseHistory;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.DeviceUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoryVideoDao {
    /**
     * Built on first use by prepareQueryStatement and reused after that. Argument 0 is category_id
     * and argument 1 is locale, in the order the where clause adds them.
     */
    static PreparedQuery<BrowseHistory> queryStatement = null;

    static PreparedDelete<BrowseHistory> deleteStatement = null;

    private static void prepareQueryStatement() throws SQLException {
        if (queryStatement == null) {
            SelectArg categoryArg = new SelectArg();
            SelectArg localeArg = new SelectArg();
            QueryBuilder<BrowseHistory, Integer> queryBuilder = DatabaseHelper.getInstance().getBrowseHistoryDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("category_id", categoryArg)
                    .and()
                    .eq("locale", localeArg);
            queryStatement = queryBuilder.prepare();
        }
    }

    /**
     * Returns null when a SQLException is thrown before the list is created. Otherwise it returns
     * a list sized to the match count, which is empty when no row has this category and the
     * current locale.
     */
    public static List<Video> getByCategory(int category) {
        List<Video> result = null;
        int count;
        try {
            prepareQueryStatement();
            queryStatement.setArgumentHolderValue(0, category);
            queryStatement.setArgumentHolderValue(1, DeviceUtils.getLocale());
            List<BrowseHistory> entities = DatabaseHelper.getInstance().getBrowseHistoryDao().query(queryStatement);
            count = entities == null ? 0 : entities.size();
            result = new ArrayList<>(count);
            if (count > 0) {
                for (BrowseHistory entity : entities) {
                    // Each row is returned as a Video after its stored videoClassifyId, showType
                    // and adStyle values are copied into videoClassify, videoShowType and
                    // videoAdStyle.
                    entity.videoClassify = entity.videoClassifyId;
                    entity.videoShowType = entity.showType;
                    entity.videoAdStyle = entity.adStyle;
                    result.add(entity);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same lazy pattern as prepareQueryStatement, except that a SQLException is printed
     * here and leaves deleteStatement null.
     */
    public static void prepareDeleteStatement() {
        try {
            if (deleteStatement == null) {
                SelectArg categoryArg = new SelectArg();
                SelectArg localeArg = new SelectArg();
                DeleteBuilder<BrowseHistory, Integer> deleteBuilder = DatabaseHelper.getInstance().getBrowseHistoryDao().deleteBuilder();
                Where where = deleteBuilder.where();
                where.eq("category_id", categoryArg)
                        .and()
                        .eq("locale", localeArg);
                deleteStatement = deleteBuilder.prepare();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument 0 gets the category and argument 1 the current locale. The delete runs through the
     * dao passed in, but the statement itself was built from DatabaseHelper's browse history dao.
     */
    public static void deleteByCategory(Dao<BrowseHistory, Integer> dao, int category) {
        prepareDeleteStatement();
        try {
            deleteStatement.setArgumentHolderValue(0, category);
            deleteStatement.setArgumentHolderValue(1, DeviceUtils.getLocale());
            dao.delete(deleteStatement);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void replaceByCategory(List<Video> videos, int category) {
        try {
            Dao<BrowseHistory, Integer> dao = DatabaseHelper.getInstance().getBrowseHistoryDao();
            // deleteByCategory catches its own SQLException, so the inserts below still run if the
            // delete failed.
            deleteByCategory(dao, category);
            // The locale is read once, so every inserted row carries the same value.
            String locale = DeviceUtils.getLocale();
            for (Video video : videos) {
                BrowseHistory browseHistory = new BrowseHistory(video);
                browseHistory.categoryId = category;
                browseHistory.locale = locale;
                dao.create(browseHistory);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
