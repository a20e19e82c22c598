/*
 * Keeps search history unique by keywords and newest first. saveSearch removes earlier rows with
 * the same keywords before inserting, getAll sorts by id descending, and clear empties the whole
 * SearchHistory table.
 */
package com.ixrovik.video.data.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixrovik.video.data.model.SearchHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the SearchHistory table, reached through the search history dao of the shared
 * DatabaseHelper.
 */
public class SearchDao {
    /**
     * When the query throws, the empty list created here is returned and the error is dropped
     * without printing.
     */
    public static List<SearchHistory> getAll() {
        List<SearchHistory> result = new ArrayList<>();
        try {
            result = DatabaseHelper.getInstance().getSearchHistoryDao().queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
        }
        return result;
    }

    public static void saveSearch(SearchHistory search) {
        try {
            Dao<SearchHistory, Integer> dao = DatabaseHelper.getInstance().getSearchHistoryDao();
            // Deleting the matches first means a repeated search gets a new, higher id, so getAll
            // lists it first.
            List<SearchHistory> searchHistoryList = dao.queryForEq("search_keywords", search.keywords);
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                for (SearchHistory history : searchHistoryList) {
                    dao.delete(history);
                }
            }
            DatabaseHelper.getInstance().getSearchHistoryDao().create(search);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when clearing the table throws, true otherwise.
     */
    public static boolean clear() {
        boolean result = true;
        ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
        try {
            TableUtils.clearTable(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            result = false;
        }
        return result;
    }
}
