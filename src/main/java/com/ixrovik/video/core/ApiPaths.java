/*
 * Holds the backend host and the request paths that are appended to it. The host is a plain
 * mutable static, so it can be reassigned at run time. Every path is a constant that starts with a
 * slash and carries no host.
 */
package com.ixrovik.video.core;

public class ApiPaths {
    /**
     * The backend's host. The start and the tests point it at the stand-in server.
     */
    public static String host = "http://api.videoservice.example";

    public static final String INIT = "/gotube/api/init";
    public final static String VIDEO_LIST = "/gotube/api/videolist";
    /**
     * Holds the same path as VIDEO_LIST, so both names reach one endpoint.
     */
    public static final String VIDEO_LIST_LEGACY = "/gotube/api/videolist";
    public final static String RECOMMEND = "/gotube/api/recommend";
    public final static String LOG = "/gotube/api/log";
    public final static String APP_VERSION = "/gotube/api/appversion";
    public final static String FEEDBACK = "/gotube/api/feedback";
    public final static String HOT_SUGGEST = "/gotube/api/hotsug";
    public final static String SEARCH = "/gotube/api/search";
    public final static String SUGGEST = "/gotube/api/sug";
    public final static String CATEGORY_LIST = "/gotube/api/catglist";
    public final static String VIDEO_LIKE = "/gotube/api/videolike";
    public final static String TOPIC_LIST = "/gotube/api/topiclist";
    public final static String DEVICE = "/gotube/api/device";
    public final static String DEAD_LINK = "/gotube/api/deadlink";
    public final static String EXPLORE = "/gotube/api/explore";
    public final static String COMMENT = "/gotube/api/comment";

    private final static String TAG = "HTTPAPI";
}
