/*
 * Reads and writes Category rows through the ORMLite category DAO, with most lookups and deletes
 * scoped to the language DeviceUtils.getLanguage() returns at call time. Four prepared statements
 * are built lazily on first use and kept in static fields shared by every caller; each use sets
 * the statement's argument values just before running it. Single-category reads and updates all go
 * through queryById, while list writes go through saveCategories (first insert or merge),
 * replaceCategories and updateCategories. loadDefaultCategories parses a bundled JSON asset and
 * hands the result to replaceCategories. SQL errors are printed and turned into null, 0 or false
 * rather than thrown.
 */
package com.ixrovik.video.data.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryOperator {

    private static final String TAG = "CategoryOperator";

    /**
     * Rows of one language ordered by order_number ascending; argument 0 is the language.
     */
    static PreparedQuery<Category> sortedQuery;
    /**
     * Rows of one language with a given added flag, ordered by order_number; argument 0 is the
     * language, argument 1 the flag.
     */
    static PreparedQuery<Category> addedQuery;
    /**
     * Deletes every row of one language; argument 0 is the language, so rows of other languages
     * are kept.
     */
    static PreparedDelete<Category> deleteQuery;
    /**
     * At most one category per language and id_number is expected; argument 0 is the language,
     * argument 1 the id.
     */
    static PreparedQuery<Category> idQuery;

    /**
     * Each prepare method builds its statement only when the static field is still null, so the
     * DAO is asked for a builder once per process.
     */
    private static void prepareIdQuery() throws SQLException {
        if (idQuery == null) {
            SelectArg argLang = new SelectArg();
            SelectArg argId = new SelectArg();
            QueryBuilder<Category, Integer> qb = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            // SelectArg placeholders are numbered in the order they appear in the where clause, so
            // index 0 is language and index 1 is id_number, which queryById depends on.
            qb.where().eq("language", argLang).and().eq("id_number", argId);
            idQuery = qb.prepare();
        }
    }

    private static void prepareSortedQuery() throws SQLException {
        if (sortedQuery == null) {
            SelectArg arg = new SelectArg();
            QueryBuilder<Category, Integer> qb = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            qb.where().eq("language", arg);
            qb.orderBy("order_number", true);
            sortedQuery = qb.prepare();
        }
    }

    private static void prepareAddedQuery() throws SQLException {
        if (addedQuery == null) {
            SelectArg argLang = new SelectArg();
            SelectArg argAdd = new SelectArg();
            QueryBuilder<Category, Integer> qb = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            qb.where().eq("language", argLang).and().eq("added", argAdd);
            qb.orderBy("order_number", true);
            addedQuery = qb.prepare();
        }
    }

    private static void prepareDeleteQuery() throws SQLException {
        if (deleteQuery == null) {
            SelectArg arg = new SelectArg();
            DeleteBuilder<Category, Integer> db = DatabaseHelper.getInstance().getCategoryDao().deleteBuilder();
            db.where().eq("language", arg);

            deleteQuery = db.prepare();
        }
    }



    /**
     * 获取上一次更新时间
     * @param idNumber
     * @return
     */
    public static long getLastUpdate(int idNumber) {
        // Stays 0 when no category of the current language has this id, or when the lookup fails.
        long lastUpdate = 0;
        Category cat = findCategory(idNumber);
        if (cat != null) {
            lastUpdate = cat.lastUpdate;
        }

        return lastUpdate;
    }

    /**
     * 获取最大页数
     * @param idNumber
     * @return
     */
    public static int getMaxPage(int idNumber) {
        int maxPage = 0;
        Category cat = findCategory(idNumber);
        if (cat != null) {
            maxPage = cat.maxPage;
        }

        return maxPage;
    }

    /**
     * 根据category id 找到其对应的分类
     * @param idNumber
     * @return
     */
    public static Category findCategory(int idNumber) {
        // Null covers both an unmatched id and a failure to get the DAO.
        Category category = null;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            category = queryById(dao, idNumber);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Returns the first row matching the current language and id, or null when none match or the
     * query fails; the query sets no order, so which duplicate comes first is not fixed.
     */
    public static Category queryById(Dao<Category, Integer> dao, int idNumber) {
        try {
            if (idQuery == null) {
                prepareIdQuery();
            }
            // The language is read at each call, so a category stored under another language is
            // not found here.
            idQuery.setArgumentHolderValue(0, DeviceUtils.getLanguage());
            idQuery.setArgumentHolderValue(1, idNumber);
            List<Category> categoryList = dao.query(idQuery);
            if (categoryList != null && categoryList.size() > 0) {
                return categoryList.get(0);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新上一次更新时间
     * @param idNumber
     */
    public static void touchLastUpdate(int idNumber) {
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryById(dao, idNumber);
            if (category != null) {
                // Milliseconds since the epoch; nothing is written when the id has no row in the
                // current language.
                category.lastUpdate = System.currentTimeMillis();
                dao.update(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置最大页数
     * @param idNumber
     * @param maxPage
     */
    public static void setMaxPage(int idNumber, int maxPage) {
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryById(dao, idNumber);
            if (category != null) {
                category.maxPage = maxPage;
                dao.update(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分类
     * @return
     */
    public static List<Category> getCategories() {
        // Null only on failure; an empty list means the current language has no rows.
        List<Category> list = null;
        try {
            if (sortedQuery == null) {
                prepareSortedQuery();
            }
            sortedQuery.setArgumentHolderValue(0, DeviceUtils.getLanguage());
            list = DatabaseHelper.getInstance().getCategoryDao().query(sortedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据是否添加了进行分类
     * @param added
     * @return
     */
    public static List<Category> getCategoriesByAdded(boolean added) {
        List<Category> list = null;
        try {
            if (addedQuery == null) {
                prepareAddedQuery();
            }

            addedQuery.setArgumentHolderValue(0, DeviceUtils.getLanguage());
            addedQuery.setArgumentHolderValue(1, added);
            list = DatabaseHelper.getInstance().getCategoryDao().query(addedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Updates each category by its id, not by language; the first SQLException stops the loop, so
     * earlier rows stay updated while later ones are skipped and false is returned.
     */
    public static boolean updateCategories(List<Category> c) {
        if (c == null) {
            throw new IllegalArgumentException("Cannot be null");
        }

        boolean ok = true;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            for (Category cat : c) {
                dao.update(cat);
            }
        } catch (SQLException e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * The first save for a language inserts c in list order, with orderNumber set to the index and
     * language set to lang when it is not empty. Later saves merge into the stored rows. Returns
     * false only when c is null.
     */
    public static boolean saveCategories(List<Category> c, String lang) {
        boolean ok = false;
        if (c != null) {
            try {
                Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
                // Whether this is the first save is judged by the device language, not by lang, so
                // a save under another lang still merges into the device language's rows.
                List<Category> oldCacheCategories = getCategories();
                if (oldCacheCategories == null || oldCacheCategories.size() == 0) {
                    Logger.log(TAG, ":" + oldCacheCategories);
                    int size = c.size();
                    Category cat = null;
                    for (int i = 0; i < size; i++) {
                        cat = c.get(i);
                        // The caller's Category objects are changed in place, receiving their list
                        // index as orderNumber.
                        cat.orderNumber = i;
                        if (!TextUtils.isEmpty(lang)) {
                            cat.language = lang;
                        }
                        dao.create(cat);
                    }
                } else {
                    mergeCategories(dao, oldCacheCategories, c);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Set once c is non-null, even after an SQLException was caught above.
            ok = true;
        }
        return ok;
    }

    /**
     * Example: stored [A,B,C] and new [C,A,D]. C, A, D first get order numbers 0, 1, 2. A matches
     * and leaves newList, B has no match and is deleted, C matches, so oldList is [A,C] and
     * newList is [D]. D is inserted at its index 2, giving [A,C,D], which is rewritten as A0, C1,
     * D2. Matching uses Category.equals through indexOf, and both lists are changed in place.
     */
    private static void mergeCategories(Dao<Category, Integer> dao, List<Category> oldList, List<Category> newList) {
        try {
            int size = newList.size();
            Category cat = null;
            Category oldCat = null;
            int index;
            int i;
            for (i = 0; i < size; i++) {
                cat = newList.get(i);
                // Null entries keep their place in newList but get no order number.
                if (cat != null) {
                    cat.orderNumber = i;
                }
            }

            for (i = 0; i < oldList.size(); i++) {
                oldCat = oldList.get(i);
                // Stored categories not in newList are deleted from the database and from oldList.
                // Matched ones keep their stored row.
                index = newList.indexOf(oldCat);
                // The i-- after removal keeps the loop from skipping the element that shifts into
                // slot i.
                if (index < 0) {
                    dao.delete(oldCat);
                    oldList.remove(i--);
                } else {
                    newList.remove(index);
                }
            }

            // When every new category matched a stored one, only the deletions above reach the
            // database and stored order numbers stay as they were.
            if (newList.size() > 0) {
                for (i = 0; i < newList.size(); i++) {
                    cat = newList.get(i);
                    // Each leftover category goes back to the index it had in the incoming list,
                    // shifting later stored entries one place down.
                    oldList.add(cat.orderNumber, cat);
                }

                if (deleteQuery == null) {
                    prepareDeleteQuery();
                }

                // Deletes all rows of the language, then re-creates oldList in its new order, each
                // row numbered by its place in it.
                String lang = DeviceUtils.getLanguage();
                deleteQuery.setArgumentHolderValue(0, lang);
                dao.delete(deleteQuery);
                for (i = 0; i < oldList.size(); i++) {
                    cat = oldList.get(i);
                    cat.orderNumber = i;
                    if (!TextUtils.isEmpty(lang)) {
                        cat.language = lang;
                    }
                    dao.create(cat);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将分类写入本地数据库，deleteAll 为 true 时先删除当前语言的分类
     * @param c
     * @param lang
     * @param deleteAll
     * @return
     */
    public static boolean replaceCategories(List<Category> c, String lang, boolean deleteAll) {
        // When deleteAll is true, rows of the device language are removed, whatever lang is.
        if (c == null) {
            throw new IllegalArgumentException("Cannot be null");
        }

        boolean ok = true;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            if (deleteAll) {
                if (deleteQuery == null) {
                    prepareDeleteQuery();
                }
                deleteQuery.setArgumentHolderValue(0, DeviceUtils.getLanguage());
                dao.delete(deleteQuery);
            }
            // Rows are created in list order with their orderNumber as given; a null or empty lang
            // keeps each category's own language.
            for (Category cat : c) {
                if (!TextUtils.isEmpty(lang)) {
                    cat.language = lang;
                }
                dao.create(cat);
            }

        } catch (SQLException e) {
            ok = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * 从 assets中加载默认的分类
     * @return
     */
    private static boolean loadDefaultCategories() {
        // Reads assets file categories_<lang>.json, where lang is the device language, and returns
        // false when that file cannot be opened, decoded as UTF-8 or read.
        boolean ok = false;
        String lang = DeviceUtils.getLanguage();

        InputStream inputStream = null;
        try {
            inputStream = MainApplication.getInstance().getAssets().open("categories_" + lang + ".json");
        } catch (IOException e) {
            e.printStackTrace();
            return ok;
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ok;
        }

        StringBuffer sb = new StringBuffer();
        String line = null;

        try {
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ok;
        }

        JSONArray jsonArray = null;
        List<Category> list = new ArrayList<Category>();
        try {
            JSONObject jres = new JSONObject(sb.toString());
            // The file must be a JSON object whose categories array holds objects with id_number,
            // label, type, allow_edit, indicator_type and added; a missing key ends parsing at
            // that entry.
            jsonArray = jres.getJSONArray("categories");
            int count = jsonArray.length();

            int addedPosition = 0;
            int notAddedPosition = 0;
            JSONObject jobj = null;
            Category cat = null;
            for (int i = 0; i < count; i++) {
                jobj = jsonArray.getJSONObject(i);
                cat = new Category();
                cat.idNumber = jobj.getInt("id_number");
                cat.label = jobj.getString("label");
                cat.type = jobj.getInt("type");
                cat.allowEdit = jobj.getBoolean("allow_edit");
                cat.indicatorType = jobj.getInt("indicator_type");
                cat.added = jobj.getBoolean("added");
                cat.language = lang;
                if (jobj.has("order_number")) {
                    cat.orderNumber = jobj.getInt("order_number");
                } else {
                    // Without an explicit order_number, added and not-added categories are
                    // numbered separately: added, added, not added, added gives 0, 1, 0, 2.
                    cat.orderNumber = cat.added ? addedPosition++ : notAddedPosition++;
                }
                list.add(cat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lang argument is null so each row keeps the language set above; if parsing failed
        // early the list can be empty, and the current language's rows are still deleted and
        // nothing is inserted.
        if (replaceCategories(list, null, true)) {
            ok = true;
        }

        return ok;
    }
}
