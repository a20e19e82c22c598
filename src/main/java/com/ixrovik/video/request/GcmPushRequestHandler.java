/*
 * Registers the device for push messages through two request types, each answered by its own
 * response event. RegistrationRequest sends the stored registration id, and the other request
 * sends a stored channel id. Both post to the same device path together with the device id, app
 * version and time zone. Both parse the reply with BasicResponseParser and are built with the
 * device language and the env flag on.
 */
package com.ixrovik.video.request;

import android.net.Uri;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

public class GcmPushRequestHandler extends ApiRequester {

    private static final String TAG = "GcmPushRequestHandler";

    public GcmPushRequestHandler(EventBus bus, DiskLruCache cache) {
        super(bus, cache);
    }

    /**
     * Registration replies are posted as GcmPushAckResponse, while replies to the channel-id
     * request are posted as GcmPushResponse, so subscribers can tell the two apart.
     */
    public void onEvent(RegistrationRequest request) {
        sendRequest(request, GcmPushAckResponse.class);
    }

    public void onEvent(BaiduPushRequest request) {
        sendRequest(request, GcmPushResponse.class);
    }

    public static class GcmPushAckResponse extends ResponseEvent {

        public GcmPushAckResponse(RequestEvent requester, Boolean success, Object parsedResponse) {
            super(requester, success, parsedResponse);
        }

    }

    public static class GcmPushResponse extends ResponseEvent {

        public GcmPushResponse(RequestEvent requester, Boolean success, Object parsedResponse) {
            super(requester, success, parsedResponse);

        }

    }

    /**
     * Posts the stored registration id together with device and time zone info. The reply is
     * parsed by ResponseParsers.BasicResponseParser.
     */
    public static class RegistrationRequest extends ApiRequester.RequestEvent {

        /**
         * Each request class keeps its own static BasicResponseParser instance, shared by all
         * requests of that class.
         */
        private static final ResponseParser PARSER = new ResponseParsers.BasicResponseParser();

        public RegistrationRequest() {
            // The language is read once, at construction.
            super(DeviceUtils.getLanguage(), null, true, PARSER);
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        protected String getExtraParams() {
            // The default zone is read each time the parameters are built, not when the request is
            // created.
            TimeZone tz = TimeZone.getDefault();
            // The id and the zone are URL-encoded, e.g.
            // "reg_id=...&imei=...&zoneid=Europe%2FParis&zonename=CET".
            StringBuilder sb = new StringBuilder("reg_id=");
            sb.append(Uri.encode(AppSettings.getRegId()));
            sb.append("&").append("imei=");
            sb.append(DeviceInfo.getDeviceId(MainApplication.getInstance().getApplicationContext()));
            sb.append("&version=").append(AppInfo.getVersion());
            // With daylight set to false, the short standard-time name is sent all year, so the
            // abbreviation does not switch to the summer-time form.
            sb.append("&zoneid=").append(Uri.encode(tz.getID())).append("&zonename=").append(Uri.encode(tz.getDisplayName(false, TimeZone.SHORT)));
            return sb.toString();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/device";
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

    }

    /**
     * The same as RegistrationRequest, except that the first parameter is the channel id from
     * AppSettings and the URL is logged.
     */
    public static class BaiduPushRequest extends ApiRequester.RequestEvent {

        private static final ResponseParser PARSER = new ResponseParsers.BasicResponseParser();

        public BaiduPushRequest() {
            super(DeviceUtils.getLanguage(), null, true, PARSER);
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        protected String getExtraParams() {
            TimeZone tz = TimeZone.getDefault();
            // Same layout as the registration parameters with channelid in place of reg_id:
            // "channelid=...&imei=...&version=...&zoneid=...&zonename=...".
            StringBuilder sb = new StringBuilder("channelid=");
            sb.append(Uri.encode(AppSettings.getChannelId()));
            sb.append("&").append("imei=");
            sb.append(DeviceInfo.getDeviceId(MainApplication.getInstance().getApplicationContext()));
            sb.append("&version=").append(AppInfo.getVersion());
            sb.append("&zoneid=").append(Uri.encode(tz.getID())).append("&zonename=").append(Uri.encode(tz.getDisplayName(false, TimeZone.SHORT)));
            return sb.toString();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/device";
        }

        @Override
        public String getUrl() {
            // Logs the full URL at debug level before returning it.
            Logger.d(TAG, "baidu_push = " + super.getUrl());
            return super.getUrl();
        }

    }
}
