/*
 * Stores per-video praise state in the praise_video table through DatabaseHelper's praise dao,
 * with rows found by their url id. getUrlKey and localeKey build keys that end with the device
 * locale. Database errors are printed, not thrown, so writes fail silently and reads return null.
 */
package com.ixrovik.video.data.dao;

import android.text.TextUtils;

import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.DeviceUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Praise rows are read and written through the shared DatabaseHelper's getPraiseVideoDao.
 */
public class PraiseDao {
    public static void savePraise(PraiseVideo praiseVideo) {
        try {
            DatabaseHelper.getInstance().getPraiseVideoDao().create(praiseVideo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose url id column equals urlId, or null when none match or the query
     * throws.
     */
    public static PraiseVideo getPraise(String urlId) {
        PraiseVideo result = null;
        List<PraiseVideo> list = null;
        try {
            list = DatabaseHelper.getInstance().getPraiseVideoDao().queryForEq(PraiseVideo.COLUMN_URL_ID, urlId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    public static void updatePraise(PraiseVideo praiseVideo) {
        try {
            DatabaseHelper.getInstance().getPraiseVideoDao().update(praiseVideo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears selfPraise and lowers praiseCount by one on the stored row, then writes it back. When
     * no row exists, nothing changes.
     */
    public static void unpraise(String urlId) {
        PraiseVideo praiseVideo = getPraise(urlId);
        if (praiseVideo != null) {
            praiseVideo.selfPraise = false;
            praiseVideo.praiseCount = praiseVideo.praiseCount - 1;
            PraiseDao.updatePraise(praiseVideo);
        }
    }

    public static void deletePraiseByUrlId(String urlId) {
        PraiseVideo praiseVideo = getPraise(urlId);
        if (praiseVideo != null) {
            deletePraise(praiseVideo);
        }
    }

    public static void deletePraise(PraiseVideo praiseVideo) {
        try {
            DatabaseHelper.getInstance().getPraiseVideoDao().delete(praiseVideo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a row exists and its selfPraise flag is set; a missing row counts as not
     * praised.
     */
    public static boolean isPraised(String urlId) {
        PraiseVideo praiseVideo = PraiseDao.getPraise(urlId);
        if (praiseVideo != null && praiseVideo.selfPraise) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" for a null video or an empty urlId. Otherwise it returns urlId followed by the
     * locale, e.g. "v1" with locale "en" gives "v1en".
     */
    public static String getUrlKey(Video videoPlayinfo) {
        if (videoPlayinfo == null || TextUtils.isEmpty(videoPlayinfo.urlId)) {
            return "";
        }
        return videoPlayinfo.urlId + DeviceUtils.getLocale();
    }

    public static String localeKey(String s){
        return s+DeviceUtils.getLocale();
    }

}
