/*
 * Manages favorite videos and watch-history videos, each paired with a tag table linked by the
 * video_id column. Saving a video also inserts its tag collection. Deleting one by id or url also
 * removes its tags, through a delete statement that is prepared once, cached in a static field and
 * bound to the video id on each call. Favorites are only added when no row has the same url, while
 * history keeps one row per url by deleting older rows before each insert. Errors are printed;
 * boolean methods report them as false, and list methods return an empty list or null.
 */
package com.ixrovik.video.data.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixrovik.video.data.model.FavoriteTag;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryTag;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoDao {
    /**
     * Log tag used by getHistoryReversed.
     */
    private static final String TAG = "VideoOperator";

    /**
     * Built lazily by prepareDeleteVideoSource. Its single argument, index 0, is the video_id
     * whose favorite tags are deleted.
     */
    static PreparedDelete<FavoriteTag> deleteVideoSourceStatement = null;
    /**
     * Built lazily by prepareDeleteHistorySource; argument 0 is the video_id whose history tags
     * are deleted.
     */
    static PreparedDelete<HistoryTag> deleteHistorySourceStatement = null;

    /**
     * Builds the statement only when the field is null, so later calls keep the cached one.
     */
    private static void prepareDeleteVideoSource() throws SQLException {
        if (deleteVideoSourceStatement == null) {
            SelectArg videoIdArg = new SelectArg();
            DeleteBuilder<FavoriteTag, Integer> deleteBuilder = DatabaseHelper.getInstance().getFavoriteEntryDao().deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq("video_id", videoIdArg);
            deleteVideoSourceStatement = deleteBuilder.prepare();
        }
    }

    private static void prepareDeleteHistorySource() throws SQLException {
        if (deleteHistorySourceStatement == null) {
            SelectArg videoIdArg = new SelectArg();
            DeleteBuilder<HistoryTag, Integer> deleteBuilder = DatabaseHelper.getInstance().getHistoryEntryDao().deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq("video_id", videoIdArg);
            deleteHistorySourceStatement = deleteBuilder.prepare();
        }
    }

    /**
     * Looks up a favorite by its generated primary key; returns null when no row has that id or
     * the query throws.
     */
    public static FavoriteVideo getVideo(int id) {
        FavoriteVideo result = null;
        try {
            result = DatabaseHelper.getInstance().getFavoriteDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first favorite whose urlid column equals urlId, or null if none match or the
     * query throws.
     */
    public static FavoriteVideo getVideoByUrlId(String urlId) {
        FavoriteVideo result = null;
        List<FavoriteVideo> list = null;
        try {
            list = DatabaseHelper.getInstance().getFavoriteDao().queryForEq("urlid", urlId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Clears favorites before their tags. If the first clear throws, the tag table is left as it
     * is and false is returned.
     */
    public static boolean clearVideos() {
        boolean result = true;
        try {
            ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
            TableUtils.clearTable(connectionSource, FavoriteVideo.class);
            TableUtils.clearTable(connectionSource, FavoriteTag.class);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null or empty url returns false without running the query.
     */
    public static boolean hasUrl(String url) {
        boolean result = false;
        try {
            Dao<FavoriteVideo, Integer> dao = DatabaseHelper.getInstance().getFavoriteDao();
            if (!TextUtils.isEmpty(url) && dao.queryForEq("url", url).size() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When a favorite with the same url already exists, nothing is written and true is still
     * returned. Otherwise the video row is created first, then each tag in video.favorites as a
     * separate row. A throwing insert returns false, and rows inserted before it stay.
     */
    public static boolean saveVideo(FavoriteVideo video) {
        boolean result = true;
        try {
            List<FavoriteVideo> videos = DatabaseHelper.getInstance().getFavoriteDao().queryForEq("url", video.url);
            if (videos.size() == 0) {
                DatabaseHelper.getInstance().getFavoriteDao().create(video);
                Collection<FavoriteTag> favorites = video.favorites;
                Dao<FavoriteTag, Integer> dao = DatabaseHelper.getInstance().getFavoriteEntryDao();
                if (favorites != null && favorites.size() > 0) {
                    for (FavoriteTag favoriteTag : favorites) {
                        dao.create(favoriteTag);
                    }
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The video row is deleted before its tags, so if the tag delete throws, false is returned
     * with the video already gone.
     */
    public static boolean deleteVideoById(Integer videoId) {
        boolean result = true;
        try {
            DatabaseHelper.getInstance().getFavoriteDao().deleteById(videoId);
            Dao<FavoriteTag, Integer> dao = DatabaseHelper.getInstance().getFavoriteEntryDao();
            if (deleteVideoSourceStatement == null) {
                prepareDeleteVideoSource();
            }
            deleteVideoSourceStatement.setArgumentHolderValue(0, videoId);
            dao.delete(deleteVideoSourceStatement);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes only the first favorite matching url, plus its tags found by that row's id. When
     * nothing matches, it returns true with nothing deleted.
     */
    public static boolean deleteVideoByUrl(String url) {
        boolean result = true;
        try {
            List<FavoriteVideo> videos = DatabaseHelper.getInstance().getFavoriteDao().queryForEq("url", url);
            if (videos.size() > 0) {
                FavoriteVideo video = videos.get(0);
                DatabaseHelper.getInstance().getFavoriteDao().delete(video);
                Dao<FavoriteTag, Integer> dao = DatabaseHelper.getInstance().getFavoriteEntryDao();
                if (deleteVideoSourceStatement == null) {
                    prepareDeleteVideoSource();
                }
                deleteVideoSourceStatement.setArgumentHolderValue(0, video.getId());
                dao.delete(deleteVideoSourceStatement);
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The empty list is kept only if the query throws; otherwise the dao's list replaces it.
     */
    public static List<FavoriteVideo> getAllVideos() {
        List<FavoriteVideo> items = null;
        items = new ArrayList<FavoriteVideo>();
        try {
            items = DatabaseHelper.getInstance().getFavoriteDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Inserting each row at index 0 reverses the order from queryForAll, e.g. rows A, B, C come
     * back as C, B, A.
     */
    public static List<FavoriteVideo> getAllVideosReversed() {
        List<FavoriteVideo> items = null;
        items = new ArrayList<FavoriteVideo>();
        try {
            List<FavoriteVideo> result = DatabaseHelper.getInstance().getFavoriteDao().queryForAll();
            for (FavoriteVideo video : result) {
                items.add(0, video);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns an empty list when the query throws.
     */
    public static List<HistoryVideo> getAllHistory() {
        List<HistoryVideo> items = null;
        items = new ArrayList<HistoryVideo>();
        try {
            items = DatabaseHelper.getInstance().getHistoryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Rows are fetched with COLUMN_CURRENT_TIME ascending, and each is put at the front, so the
     * result is ordered by that column with the largest value first.
     */
    public static List<HistoryVideo> getHistoryReversed() {
        List<HistoryVideo> items = null;
        items = new ArrayList<HistoryVideo>();
        try {
            Dao<HistoryVideo, Integer> dao = DatabaseHelper.getInstance().getHistoryDao();
            QueryBuilder<HistoryVideo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(HistoryVideo.COLUMN_CURRENT_TIME, true);
            List<HistoryVideo> result = dao.query(queryBuilder.prepare());
            for (HistoryVideo video : result) {
                Logger.log(TAG, video.title);
                // Logs (now minus current_time) divided by 1000 for each row, e.g. a gap of 90000
                // logs 90.
                Logger.log(TAG, (System.currentTimeMillis() - video.current_time) / 1000 + "");
                items.add(0, video);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Follows the same order and failure behaviour as clearVideos, for history rows and their
     * tags.
     */
    public static boolean clearHistory() {
        boolean result = true;
        try {
            ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
            TableUtils.clearTable(connectionSource, HistoryVideo.class);
            TableUtils.clearTable(connectionSource, HistoryTag.class);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean updateHistory(HistoryVideo video) {
        boolean result = true;
        try {
            List<HistoryVideo> videos;
            videos = DatabaseHelper.getInstance().getHistoryDao().queryForEq("url", video.url);
            // The values of video are written over each stored row with its url. Returns false
            // when the update throws.
            if (videos != null && videos.size() > 0) {
                for (HistoryVideo historyVideo : videos) {
                    // video takes each matched row's id in turn, so after the loop it holds the id
                    // of the last match.
                    video.setId(historyVideo.getId());
                    DatabaseHelper.getInstance().getHistoryDao().update(video);
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean updateVideo(FavoriteVideo video) {
        boolean result = true;
        try {
            Dao<FavoriteVideo, Integer> dao = DatabaseHelper.getInstance().getFavoriteDao();
            List<FavoriteVideo> videos;
            videos = dao.queryForEq("url", video.url);
            // An empty url or a failed update returns false. The query above has already run by
            // then. The values of video are written over each stored row with its url.
            if (TextUtils.isEmpty(video.url)) {
                return false;
            }
            if (videos != null && videos.size() > 0) {
                for (FavoriteVideo favoriteVideo : videos) {
                    // As in updateHistory, video ends up holding the id of the last matched row.
                    video.setId(favoriteVideo.getId());
                    dao.update(video);
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tags are inserted only when entries is non-null. A throwing delete or insert returns false,
     * and any earlier steps stay applied.
     */
    public static boolean saveHistory(HistoryVideo video) {
        boolean result = true;
        try {
            List<HistoryVideo> videos = DatabaseHelper.getInstance().getHistoryDao().queryForEq("url", video.url);
            // Existing rows with this url are deleted first, with their tags, so the history keeps
            // one row per url: the one inserted next.
            if (videos != null && videos.size() > 0) {
                for (HistoryVideo historyVideo : videos) {
                    deleteHistoryById(historyVideo.getId());
                }
            }
            // The tags are not written by this call; the loop below inserts them one by one.
            DatabaseHelper.getInstance().getHistoryDao().createIfNotExists(video);
            Collection<HistoryTag> historyTags = video.entries;
            if (historyTags != null) {
                Dao<HistoryTag, Integer> dao = DatabaseHelper.getInstance().getHistoryEntryDao();
                for (HistoryTag historyTag : historyTags) {
                    dao.create(historyTag);
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null id returns false with no database access. Otherwise the history row is deleted first,
     * then its tags matched by video_id.
     */
    public static boolean deleteHistoryById(Integer videoId) {
        boolean result = true;
        if (videoId != null) {
            try {
                DatabaseHelper.getInstance().getHistoryDao().deleteById(videoId);
                Dao<HistoryTag, Integer> dao = DatabaseHelper.getInstance().getHistoryEntryDao();
                if (deleteHistorySourceStatement == null) {
                    prepareDeleteHistorySource();
                }
                deleteHistorySourceStatement.setArgumentHolderValue(0, videoId);
                dao.delete(deleteHistorySourceStatement);
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static List<FavoriteTag> getAllVideoSources() {
        List<FavoriteTag> items = null;
        try {
            items = DatabaseHelper.getInstance().getFavoriteEntryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }
}
