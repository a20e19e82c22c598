/*
 * Serves paged video-list requests by category or by tag. Each onEvent overload passes a posted
 * request to the inherited sendRequest with its result class. Both request types extend
 * AbstractVideoListRequest, which range-checks offset and page size and builds the shared part of
 * the cache key and the query string. Each subclass prefixes the key and appends its category or
 * tag id to the query. Replies are parsed by VideoIndexCategoryResponseParser, unless a
 * TagVideoListRequest is given another parser.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class VideoIndexRequestHandler extends ApiRequester {

    private static final String TAG = "VideoIndexRequestHandler";

    public VideoIndexRequestHandler(EventBus eventBus, DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(CategoryVideoListRequest categoryVideoListRequest) {
        sendRequest(categoryVideoListRequest, CategoryVideoListResult.class);
    }

    public void onEvent(TagVideoListRequest tagVideoListRequest) {
        // Tag requests are logged at verbose level; category requests are not.
        Logger.verbose(TAG, "request TagData");
        sendRequest(tagVideoListRequest, TagVideoListResult.class);
    }

    public static class TagVideoListResult extends ResponseEvent {

        public TagVideoListResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public static class CategoryVideoListResult extends ResponseEvent {
        public CategoryVideoListResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class CategoryVideoListRequest extends AbstractVideoListRequest {
        private static final ResponseParser PARSER = new VideoIndexCategoryResponseParser();
        public final int category;


        public CategoryVideoListRequest(Object clientTag, Object payload, int category, int offset,
                                        int pageSize, String version, boolean forceRefresh) {
            // Every paging value goes through the range checks in AbstractVideoListRequest.
            super(clientTag, payload, offset, pageSize, version, forceRefresh, PARSER);
            this.category = category;
        }

        public CategoryVideoListRequest(Object clientTag, Object payload, int category) {
            // This uses the defaults: offset 0, page size 10, no version, and force refresh on.
            super(clientTag, payload, PARSER);
            this.category = category;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        public String getCacheKey() {
            // Region "us" with the defaults and category 5 gives "catg-us-0-10-null-5".
            StringBuffer sb = new StringBuffer("catg-");
            sb.append(super.getCacheKey()).append("-");
            sb.append(category);
            return sb.toString();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/videolist";
        }

        @Override
        protected String getExtraParams() {
            StringBuilder builder = new StringBuilder(super.getExtraParams());
            // With the defaults and category 5, the query becomes "pn=0&rn=10&refresh=1&catg=5".
            builder.append("&catg=").append(category);
            return builder.toString();
        }
    }


    abstract static class AbstractVideoListRequest extends RequestEvent {
        public final int offset;
        public final int pageSize;
        public final String version;

        public AbstractVideoListRequest(Object clientTag, Object payload, int offset, int pageSize, String version,
                                        boolean forceRefresh, ResponseParser responseParser) {
            super(clientTag, payload, forceRefresh, responseParser);
            // The offset must be 0 to 1000 and the page size 10 to 100, both inclusive. A value
            // outside either range, such as offset 1001 or page size 5, throws
            // IllegalArgumentException.
            if (!(offset < 0 || offset > 1000)) {
                if (pageSize >= 10 && pageSize <= 100) {
                    this.offset = offset;
                    this.pageSize = pageSize;
                    this.version = version;
                    return;
                }
                throw new IllegalArgumentException("Out of range");
            } else
                throw new IllegalArgumentException("Out of range");
        }


        public AbstractVideoListRequest(Object clientTag, Object payload, ResponseParser responseParser) {
            // The defaults go through the checked constructor, so they must meet the same ranges.
            this(clientTag, payload, 0, 10, null, true, responseParser);
        }

        @Override
        public String getCacheKey() {
            StringBuilder localStringBuilder = new StringBuilder();
            // The region is lower-cased in the English locale, then offset, page size and version
            // are joined by "-". A null version becomes the text "null". The force-refresh flag is
            // not part of the key, so both values of the flag give the same key.
            localStringBuilder.append(DeviceUtils.getRegion().toLowerCase(Locale.ENGLISH)).append("-");
            localStringBuilder.append(this.offset).append("-");
            localStringBuilder.append(this.pageSize).append("-");
            localStringBuilder.append(this.version);
            return localStringBuilder.toString();
        }

        @Override
        protected String getExtraParams() {
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("pn=").append(this.offset).append("&");
            localStringBuffer.append("rn=").append(this.pageSize).append("&");
            // A null version leaves the parameter out, while "v2" adds "version=v2&".
            if (this.version != null) {
                localStringBuffer.append("version=").append(this.version).append("&");
            }
            localStringBuffer.append("refresh=");
            // forceRefresh comes from the base RequestEvent. Offset 20, size 10, version "v2" and
            // refresh off give "pn=20&rn=10&version=v2&refresh=0".
            if (forceRefresh) {
                localStringBuffer.append(1);
            } else {
                localStringBuffer.append(0);
            }
            return localStringBuffer.toString();
        }
    }

    public static class TagVideoListRequest extends AbstractVideoListRequest {
        private static final ResponseParser PARSER = new VideoIndexCategoryResponseParser();
        public final int tagId;

        /**
         * This constructor takes the parser from the caller instead of the shared PARSER.
         */
        public TagVideoListRequest(Object clientTag, Object payload, int offset, int pageSize,
                                   int tagId, String version, boolean forceRefresh, ResponseParser responseParser) {
            super(clientTag, payload, offset, pageSize, version, forceRefresh, responseParser);
            this.tagId = tagId;
        }

        public TagVideoListRequest(Object clientTag, Object payload, int tagId,
                                   int pageNum, int pageSize, boolean forceRefresh) {
            // pageNum is passed as the offset, so the 0 to 1000 range applies to it, and the
            // version is always null here.
            super(clientTag, payload, pageNum, pageSize, null, forceRefresh, PARSER);
            this.tagId = tagId;
        }

        public TagVideoListRequest(Object clientTag, int tagId) {
            // The tag id doubles as the payload, and paging uses the defaults.
            super(clientTag, tagId, PARSER);
            this.tagId = tagId;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        public String getCacheKey() {
            // Region, paging and version as in the parent key, then the tag id, e.g.
            // "video_tagid_us-0-10-null-7".
            return "video_tagid_" + super.getCacheKey() + "-" + this.tagId;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/videolist";
        }

        @Override
        protected String getExtraParams() {
            // The tag id is appended after the base parameters, for example
            // "pn=0&rn=10&refresh=1&tag_id=7".
            StringBuilder localStringBuilder = new StringBuilder(super.getExtraParams());
            localStringBuilder.append("&tag_id=").append(this.tagId);
            return localStringBuilder.toString();
        }
    }
}
