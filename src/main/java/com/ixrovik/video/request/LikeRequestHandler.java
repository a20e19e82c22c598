/*
 * Sends a video-like request. When this handler is registered on greenrobot EventBus, a posted
 * VideoLikeRequest reaches onEvent, which passes it to the inherited sendRequest with LikeResult
 * as the result class. The request builds its query from the video id and the status. It parses
 * replies with one SuggestionResponseParser that every instance shares.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class LikeRequestHandler extends ApiRequester {
    public LikeRequestHandler(EventBus eventBus, DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(VideoLikeRequest request) {
        sendRequest(request, LikeResult.class);
    }

    public static class LikeResult extends ResponseEvent {
        public LikeResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class VideoLikeRequest extends RequestEvent {
        public static final String URL_ID_KEY = "urlid";
        static ResponseParser PARSER = new SuggestionResponseParser();

        private final int status;
        private final String urlId;

        public VideoLikeRequest(String videoId, int status) {
            // There is no client tag or payload, and the third argument, the force-refresh flag,
            // is always true.
            super(null, null, true, PARSER);
            this.status = status;
            urlId = videoId;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/videolike";
        }

        @Override
        protected String getExtraParams() {
            // Video id "abc" with status 1 gives "urlid=abc&st=1".
            StringBuilder stringBuilder = new StringBuilder(URL_ID_KEY);
            stringBuilder.append("=");
            stringBuilder.append(urlId);
            stringBuilder.append("&st=").append(status);
            return stringBuilder.toString();
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected boolean useEnv() {
            return true;
        }
    }

}
