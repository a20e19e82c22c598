/*
 * Handles CategoryRequest events posted on the EventBus by sending them through ApiRequester and
 * answering with a CategoryResponse that carries the CategoryListParser result. The request takes
 * the device language, turns off the env flag and sends no extra parameters, so only the path and
 * the parent's defaults shape the URL.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

public class CategoryRequestHandler extends ApiRequester {

    private static final String TAG = "CategoryRequestHandler";

    public CategoryRequestHandler(EventBus bus, DiskLruCache cache) {
        super(bus, cache);
    }

    public void onEvent(CategoryRequest request) {
        sendRequest(request, CategoryResponse.class);
    }

    public static class CategoryResponse extends ApiRequester.ResponseEvent {

        public CategoryResponse(ApiRequester.RequestEvent requester, Boolean success, Object parsedResponse) {
            super(requester, success, parsedResponse);
        }
    }

    public static class CategoryRequest extends RequestEvent {

        /**
         * One parser instance serves every CategoryRequest. CategoryListParser has no instance
         * fields, so sharing it keeps no state between requests.
         */
        private static final ResponseParser DEFAULT_PARSER = new CategoryListParser();
        public CategoryRequest() {
            // The language is captured once, when the request object is built.
            super(DeviceUtils.getLanguage(), null, true, DEFAULT_PARSER);
        }

        @Override
        protected boolean useEnv() {
            return false;
        }

        @Override
        protected String getExtraParams() {
            return "";
        }

        @Override
        protected String getPath() {
            return "/gotube/api/catglist";
        }
        
        @Override
        public String getUrl() {
            // Logs the full URL at debug level before returning it.
            Logger.d(TAG, "requestCategory.getURl = " + super.getUrl());
            return super.getUrl();
        }
    }
}
