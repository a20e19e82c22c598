/*
 * Thin static wrappers over the PlayTag DAO that read all channels, clear the table, save one
 * channel or delete one by id; SQL errors are printed and returned as null or false.
 */
package com.ixrovik.video.data.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.ixrovik.video.data.model.PlayTag;

import java.sql.SQLException;
import java.util.List;

public class ChannelOperator {

    public static List<PlayTag> getAllChannels() {
        try {
            Dao<PlayTag, Integer> dao = DatabaseHelper.getInstance().getChannelDao();
            // Returns every stored channel with no language filter or order.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean clearChannels() {
        boolean ok = true;
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), PlayTag.class);
        } catch (SQLException e) {
            ok = false;
            e.printStackTrace();
        }

        return ok;
    }

    public static boolean saveChannel(PlayTag tag) {
        boolean ok = true;
        try {
            // An existing row with the same id is left unchanged and the call still reports true.
            DatabaseHelper.getInstance().getChannelDao().createIfNotExists(tag);
        } catch (SQLException e) {
            ok = false;
            e.printStackTrace();
        }

        return ok;
    }

    public static boolean deleteChannel(Integer idNumber) {
        boolean ok = true;
        try {
            // Reports true even when no row had this id.
            DatabaseHelper.getInstance().getChannelDao().deleteById(idNumber);
        } catch (SQLException e) {
            ok = false;
            e.printStackTrace();
        }

        return ok;
    }
}
