/*
 * Process-wide ORMLite SQLite helper for the database file data.db at schema version 4. The single
 * instance is created lazily with the application context, either by init or on first getInstance
 * call. onCreate creates every table on a fresh install, while onUpgrade adds the columns older
 * installs lack, driven only by oldVersion. Each table's DAO is fetched from ORMLite on first
 * request and then cached in a field, so callers such as CategoryOperator get the same DAO object
 * each time.
 */
package com.ixrovik.video.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixrovik.video.data.model.BrowseHistory;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.FavoriteTag;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryTag;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.SearchHistory;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.Logger;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DB_NAME = "data.db";
    /**
     * Raising this makes SQLite call onUpgrade with the stored version, so each raise needs a
     * matching step there.
     */
    private static final int DB_VERSION = 4;

    /**
     * Volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile DatabaseHelper instance;

    private Dao<HistoryVideo, Integer> historyDao = null;
    private Dao<FavoriteVideo, Integer> favoriteDao = null;
    private Dao<HistoryTag, Integer> historyEntryDao = null;
    private Dao<FavoriteTag, Integer> favoriteEntryDao = null;
    private Dao<Category, Integer> categoryDao = null;
    private Dao<PlayTag, Integer> channelDao = null;
    private Dao<SearchHistory, Integer> searchHistoryDao = null;
    private Dao<PraiseVideo, Integer> praiseVideoDao = null;
    private Dao<BrowseHistory, Integer> browseHistoryDao = null;

    /**
     * 初始化单实例概念
     * @param context
     */
    private DatabaseHelper(Context context) {
        // The null cursor factory makes SQLite use its default cursors.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the application context so the helper holds no reference to a shorter-lived context; a
     * second call does nothing once an instance exists.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    /**
     * 这里典型的双重校验锁定单例模式
     * @return
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                // init repeats the null check inside the lock, so two threads racing here still
                // build one instance.
                init(MainApplication.getInstance().getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * 生成数据库存放的表
     * @param db
     * @param connectionSource
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables alone, so listing a class twice, as
            // BrowseHistory is, does no harm.
            TableUtils.createTableIfNotExists(connectionSource, BrowseHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryVideo.class);
            TableUtils.createTableIfNotExists(connectionSource, FavoriteVideo.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryTag.class);
            TableUtils.createTableIfNotExists(connectionSource, FavoriteTag.class);
            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, PlayTag.class);
            TableUtils.createTableIfNotExists(connectionSource, SearchHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, PraiseVideo.class);
            TableUtils.createTableIfNotExists(connectionSource, BrowseHistory.class);
        } catch (SQLException e) {
            // The failure is only logged, so the database still opens with whichever tables were
            // created before it.
            Logger.error(TAG, "onCreate() failed", e);
        }
    }

    /**
     * 数据库更新升级
     * @param db
     * @param connectionSource
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each step runs for every install older than its version. The browse history table that
        // step 2 creates already has the columns of steps 3 and 4, so those alter only an older one.
        if (oldVersion < 2) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, BrowseHistory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            /***增加 两个列*****************************************************************************************************/
            db.execSQL("ALTER TABLE Category ADD COLUMN  max_page INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");
            /***************************************************************************************************************/
        }

        // From version 2 both browse_history steps run, from version 3 only the second, and from
        // version 1 neither, since step 2's table already has those columns.
        if (oldVersion >= 2 && oldVersion < 3) {
            db.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");
        }
        if (oldVersion >= 2 && oldVersion < 4) {
            // Existing rows get show_type 0 and ad_style 1, under the names BrowseHistory reads.
            db.execSQL("ALTER TABLE browse_history ADD COLUMN  show_type INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE browse_history ADD COLUMN  ad_style INTEGER DEFAULT 1;");
        }
    }

    // 为每一个表 生成一个 Dao
    public Dao<HistoryVideo, Integer> getHistoryDao() throws SQLException {
        // The DAO ORMLite returns is kept in the field, so every later call returns the same
        // object and queries prepared from it stay tied to it.
        if (historyDao == null) {
            historyDao = getDao(HistoryVideo.class);
        }
        return historyDao;
    }

    public Dao<FavoriteVideo, Integer> getFavoriteDao() throws SQLException {
        if (favoriteDao == null) {
            favoriteDao = getDao(FavoriteVideo.class);
        }
        return favoriteDao;
    }

    public Dao<HistoryTag, Integer> getHistoryEntryDao() throws SQLException {
        if (historyEntryDao == null) {
            historyEntryDao = getDao(HistoryTag.class);
        }
        return historyEntryDao;
    }

    public Dao<FavoriteTag, Integer> getFavoriteEntryDao() throws SQLException {
        if (favoriteEntryDao == null) {
            favoriteEntryDao = getDao(FavoriteTag.class);
        }
        return favoriteEntryDao;
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    public Dao<PlayTag, Integer> getChannelDao() throws SQLException {
        if (channelDao == null) {
            channelDao = getDao(PlayTag.class);
        }
        return channelDao;
    }

    public Dao<SearchHistory, Integer> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDao == null) {
            searchHistoryDao = getDao(SearchHistory.class);
        }
        return searchHistoryDao;
    }

    public Dao<PraiseVideo, Integer> getPraiseVideoDao() throws SQLException {
        if (praiseVideoDao == null) {
            praiseVideoDao = getDao(PraiseVideo.class);
        }
        return praiseVideoDao;
    }

    public Dao<BrowseHistory, Integer> getBrowseHistoryDao() throws SQLException {
        if (browseHistoryDao == null) {
            browseHistoryDao = getDao(BrowseHistory.class);
        }
        return browseHistoryDao;
    }
}
