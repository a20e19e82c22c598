/*
 * Handles stat logging, app version checks and feedback by routing each request event type to
 * sendRequest with its own response class. The requester is built with a null cache, and none of
 * these requests overrides getCacheKey, so every call goes to the network. Feedback and stat
 * requests are parsed by BasicResponseParser and the version check by AppVersionParser.
 * StatRequest replaces the base URL building with its own query, which carries device and app
 * details plus a JSON extend field.
 */
package com.ixrovik.video.request;

import android.content.Context;
import android.os.Build;

import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventRequest
 * used to deal with stat/appVersion/feedback apis
 */
public class EventRequests extends ApiRequester {
    public static final String TEST_TAG = "gvideo_test";

    public EventRequests(EventBus bus) {
        super(bus, null);
    }


    public void onEvent(StatRequest req) {
        sendRequest(req, StatResponseEvent.class);
    }

    public void onEvent(AppVersionRequest req) {
        sendRequest(req, AppVersionResponseEvent.class);
    }

    public void onEvent(FeedbackRequest req) {
        sendRequest(req, FeedbackResponseEvent.class);
    }


    public static class FeedbackResponseEvent extends ApiRequester.ResponseEvent {
        public FeedbackResponseEvent(ApiRequester.RequestEvent req, Boolean success, Object data) {
            super(req, success, data);
        }
    }

    public static class FeedbackRequest extends ApiRequester.RequestEvent{

        private static final String TAG = "FeedbackRequestEvent";
        private static final ResponseParser PARSER = new ResponseParsers.BasicResponseParser();
        public final String content;
        public final String contact;

        /**
         * Always forces a refresh. Content must be non-empty, while contact may be null and is
         * then left out of the query.
         */
        public FeedbackRequest(Object clientTag, Object payload, String content, String contact){
            super(clientTag, payload,true,PARSER);
            if(content ==null || content.length()==0){
                throw new IllegalArgumentException("Content cannot be empty");
            }
            this.content = content;
            this.contact = contact;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/feedback";
        }

        @Override
        protected String getExtraParams() {
            // Both values are URL-encoded as UTF-8; for example, content "a b" with contact "x@y"
            // gives content=a+b&contact=x%40y. Java always supports UTF-8, so the catch is not
            // expected to run.
            StringBuilder builder = new StringBuilder("content=");
            try {
                builder.append(URLEncoder.encode(content, "UTF-8"));
                if(contact != null){
                    builder.append("&contact=");
                    builder.append(URLEncoder.encode(contact, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return  builder.toString();
        }

        @Override
        public String getUrl() {
            // Each super.getUrl call rebuilds the URL: once for the debug log and once for the
            // return value.
            Logger.debug(TAG, "feedback.getURL = "+super.getUrl());
            return super.getUrl();
        }

    }



    public static class AppVersionResponseEvent extends ApiRequester.ResponseEvent {
        public AppVersionResponseEvent(ApiRequester.RequestEvent req, Boolean success, Object data) {
            super(req, success, data);
        }
    }


    public static class AppVersionRequest extends ApiRequester.RequestEvent{

        private static final ResponseParser PARSER = new ResponseParsers.AppVersionParser();

        /**
         * No extra params and no cache key, so the URL carries only the base la, app_id, lo and
         * env parts.
         */
        public AppVersionRequest(Object clientTag, Object payload){
            super(clientTag, payload,true,PARSER);
        }

        @Override
        protected String getPath() {
            return "/gotube/api/appversion";
        }

        @Override
        protected String getExtraParams() {
            return "";
        }
    }



    public static class StatResponseEvent extends ApiRequester.ResponseEvent {
        public StatResponseEvent(ApiRequester.RequestEvent req, Boolean success, Object data) {
            super(req, success, data);
        }
    }


    public static class StatRequest extends ApiRequester.RequestEvent{

        private static final String TAG = "StatRequestEvent";
        private static final ResponseParser PARSER = new ResponseParsers.BasicResponseParser();

        // Built for each request, so the network, carrier and language are the current ones.
        private final String commonParams = buildCommonParams();
        public final String page;
        public final String action;

        private HashMap<String,String> extras;
        /**
         * page and action are required. extras may be null or empty, in which case appendExtend
         * sends only the appla entry. The request always forces a refresh.
         */
        public StatRequest(Object clientTag, Object payload, String page, String action, HashMap<String, String> extras){
            super(clientTag, payload,true,PARSER);
            if(page ==null || action == null){
                throw new IllegalArgumentException("page and action cannot be null");
            }
            this.page = page;
            this.action = action;
            needsCallback = false;
            this.extras = extras;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/log";
        }

        /**
         * The env block is turned off; commonParams carries the device, network, carrier and
         * version details as separately named parameters instead.
         */
        @Override
        protected boolean useEnv() {
            return false;
        }

        @Override
        protected String getExtraParams() {
            // Builds page=...&action=... followed by commonParams and the extend field. On an
            // encoding failure it returns null, which the base getUrl would treat as no extra
            // params.
            StringBuilder builder = new StringBuilder("page=");

            try {
                builder.append(URLEncoder.encode(page,"utf-8")).append("&");
                builder.append("action=").append(URLEncoder.encode(action,"utf-8")).append("&");
                builder.append(commonParams);
                appendExtend(builder,extras);

                return builder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String getUrl() {
          // Builds the whole URL itself, so app_id and the base locationParam are not sent, and lo
          // comes from commonParams. For example, page "home" with action "click" gives host +
          // "/gotube/api/log?page=home&action=click&la=...&os=...&extend=...".
          StringBuilder builder = new StringBuilder(ApiPaths.host);
            try {
                builder.append(getPath())
                        .append("?page=")
                        .append(URLEncoder.encode(page,"utf-8"))
                        .append("&action=").append(URLEncoder.encode(action,"utf-8"));
                builder.append("&");
                builder.append(commonParams);
                appendExtend(builder,extras);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String log = builder.toString();
            Logger.debug(TAG,"log = "+log);
            return log;
        }

        /**
         * Puts the language under appla plus every extras entry into one JSON object, then appends
         * it URL-encoded as extend. An extras key named appla replaces the language, since
         * JSONObject.put overwrites. For extras {vid=42}, the JSON holds appla and vid "42". On
         * errors they are only logged and extend is not appended.
         */
        private void appendExtend(final StringBuilder builder , final HashMap<String,String> extras){
            JSONObject extendJson = new JSONObject();
            try {
                extendJson.put("appla", DeviceUtils.getLanguage());
                if(extras != null && extras.size()>0){
                    for(String key:extras.keySet()){
                        extendJson.put(key,extras.get(key));
                    }
                }
                builder.append("&").append("extend=").append(URLEncoder.encode(extendJson.toString(),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Built once per StatRequest at construction, with every value URL-encoded as UTF-8 and os
         * last. A failure is only logged, and null is returned.
         */
        private static String buildCommonParams(){
            try {
                Context context = MainApplication.getInstance().getApplicationContext();

                StringBuilder builder = new StringBuilder();
                appendParam(builder,"la",DeviceUtils.getLanguage(),false);
                appendParam(builder, "mac", DeviceInfo.getMacAddress(context), false);
                appendParam(builder,"network", DeviceInfo.getNetworkType(context),false);
                appendParam(builder, "tn", "gp", false);
                appendParam(builder,"carrier", DeviceInfo.getNetworkOperator(context),false);
                appendParam(builder,"version", AppInfo.getVersionName(),false);
                appendParam(builder, "imei", DeviceInfo.getDeviceId(context), false);
                appendParam(builder,"lo",DeviceInfo.getCountryCode(context),false);
                appendParam(builder, "utm_source", AppSettings.getUtmSource(), false);
                appendParam(builder, "os", String.valueOf(Build.VERSION.SDK_INT), true);

                return builder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The last flag drops the trailing '&'; for example, key "os" with value "28" appends
         * os=28 when last is true, and os=28& otherwise.
         */
        private static void appendParam(final StringBuilder builder ,final String key, final String value,boolean last) throws UnsupportedEncodingException {
            if(last){
                builder.append(key).append("=").append(URLEncoder.encode(value,"utf-8"));
            }else{
                builder.append(key).append("=").append(URLEncoder.encode(value,"utf-8")).append("&");
            }
        }
    }
}
