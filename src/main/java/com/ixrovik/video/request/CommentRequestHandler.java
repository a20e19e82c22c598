/*
 * Serves CommentRequest events by sending them through ApiRequester and posting a CommentResponse
 * with the CommentListParser result. CommentRequest reuses the paging and parameters of
 * AbstractVideoListRequest. It appends the video id to the query string and builds its own cache
 * key from the id, offset and page size, so each page of each video is cached apart.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class CommentRequestHandler extends ApiRequester {

    public CommentRequestHandler(EventBus bus, DiskLruCache cache) {
        super(bus, cache);
    }

    public void onEvent(CommentRequest request) {
        sendRequest(request, CommentResponse.class);
    }

    public static class CommentResponse extends ApiRequester.ResponseEvent {

        public CommentResponse(ApiRequester.RequestEvent requester, Boolean success, Object parsedResponse) {
            super(requester, success, parsedResponse);
        }
    }

    public static class CommentRequest extends VideoIndexRequestHandler.AbstractVideoListRequest {

        /**
         * Read by getExtraParams and getCacheKey, so it must be set before either is called. Each
         * constructor assigns it right after super.
         */
        public final String videoId;

        static final ResponseParser PARSER = new CommentListParser();

        /**
         * vid is stored here and also handed to the parent's three-argument constructor. Offset
         * and page size are whatever the parent sets for that form.
         */
        public CommentRequest(final Object clientTag, final String vid) {
            super(clientTag, vid, PARSER);
            videoId = vid;
        }

        /**
         * offset and pageSize select the page. version and forceRefresh are passed to the parent
         * unchanged.
         */
        public CommentRequest(final Object clientTag, final Object payload, final String vid, final int offset, final int pageSize, final String version, final boolean forceRefresh) {
            super(clientTag, payload, offset, pageSize, version, forceRefresh, PARSER);
            this.videoId = vid;
        }

        /**
         * The same as the longer constructor with version passed as null.
         */
        public CommentRequest(final Object clientTag,final Object payload, final String vid, final int offset, final int pageSize,final boolean forceRefresh) {
            super(clientTag, payload, offset, pageSize, null, forceRefresh, PARSER);
            this.videoId = vid;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/comment";
        }

        @Override
        protected String getExtraParams() {
            // Keeps every parameter the parent builds and adds the video id after it. For example,
            // id abc appends "&vid=abc".
            StringBuilder params = new StringBuilder(super.getExtraParams());
            params.append("&").append("vid=").append(videoId);
            return params.toString();
        }

        @Override
        public String getCacheKey() {
            // Lowercased, with offset and limit, so page 0 of 10 of "AbC" maps to
            // "video_comment_abc-0-10" and each page of a video has its own entry.
            return "video_comment_" + videoId.toLowerCase() + "-" + offset + "-" + pageSize;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

    }
}
