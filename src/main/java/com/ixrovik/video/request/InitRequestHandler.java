/*
 * Handles InitRequest events by sending them through ApiRequester and posting an InitResponse with
 * the HomeResponseParser result. InitRequest takes paging and parameters from
 * AbstractVideoListRequest and changes only the path and the cache key.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class InitRequestHandler extends ApiRequester{

    public InitRequestHandler(EventBus bus, DiskLruCache cache) {
        super(bus, cache);
    }

    public void onEvent(InitRequest request) {
        sendRequest(request, InitResponse.class);
    }

    public static class InitResponse extends ApiRequester.ResponseEvent {

        public InitResponse(ApiRequester.RequestEvent requester, Boolean success,
                Object parsedResponse) {
            super(requester, success, parsedResponse);
        }
    }

    public static class InitRequest extends VideoIndexRequestHandler.AbstractVideoListRequest {

        private static final ResponseParser PARSER = new HomeResponseParser();

        public InitRequest(final Object clientTag,final Object payload, final int offset, final int pageSize, final String version,final boolean forceRefresh) {
            super(clientTag,payload , offset, pageSize, version, forceRefresh, PARSER);
        }

        /**
         * Leaves offset, page size, version and refresh to the parent's two-argument form.
         */
        public InitRequest(final Object clientTag, final Object payload) {
            super(clientTag, payload, PARSER);
        }

        @Override
        public String getCacheKey() {
            // The prefix keeps these entries apart from other requests built on the same parent
            // key. For example, a parent key k becomes "init-k".
            return "init-" + super.getCacheKey();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/init";
        }
    }
}
