/*
 * Reports a dead link: each DeadLinkRequest posted on the bus is sent through ApiRequester and
 * answered with a DeadLinkResponse. The request carries only the link id, passes no language,
 * turns the env flag on and shares one static parser across all instances.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class DeadLinkRequestHandler extends ApiRequester {

    public DeadLinkRequestHandler(EventBus bus, DiskLruCache cache) {
        super(bus, cache);
    }

    public void onEvent(DeadLinkRequest request) {
        sendRequest(request, DeadLinkResponse.class);
    }

    public static class DeadLinkResponse extends ApiRequester.ResponseEvent {

        public DeadLinkResponse(ApiRequester.RequestEvent requester, Boolean success,
                Object parsedResponse) {
            super(requester, success, parsedResponse);
        }

    }

    public static class DeadLinkRequest extends RequestEvent {

        static ResponseParser PARSER = new SuggestionResponseParser();

        final String urlId;
        public static final String URL_ID_KEY = "urlid";
        public DeadLinkRequest(final String urlId) {
            // Unlike the category and push requests, no language is passed to the parent.
            super(null, null, true, PARSER);
            this.urlId = urlId;
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        protected String getExtraParams() {
            // The link id is the whole parameter string, so id 42 gives "urlid=42".
            return URL_ID_KEY + "=" + urlId;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/deadlink";
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

    }

}
