/*
 * Base for bus-driven API calls: sendRequest answers a RequestEvent from the JSON disk cache when
 * allowed, otherwise it queues a Volley GET built from the event's getUrl. ResponseListener and
 * ErrorListener bring network results back through parseResponse or newResponseEvent and post the
 * resulting event. Successful network JSON is then written back through saveToCache. Requests are
 * tagged with the event's payload, so a CancelEvent holding that same object cancels them.
 */
package com.ixrovik.video.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.event.BaseSubscriber;
import com.ixrovik.video.event.ResultEvent;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.json.JSONObject;

public abstract class ApiRequester extends BaseSubscriber{
    /**
     * May be null, as EventRequests passes it; then sendRequest skips the cache lookup and
     * saveToCache writes nothing.
     */
    protected final com.jakewharton.disklrucache.DiskLruCache cache;

    public ApiRequester(EventBus bus, com.jakewharton.disklrucache.DiskLruCache cache) {
        super(bus);
        this.cache = cache;
    }

    /**
     * Serves the request from the cache when possible, otherwise queues a network request.
     */
    protected void sendRequest(RequestEvent req, Class<? extends ResponseEvent> clazz) {
        String cacheKey = req.getCacheKey();
        //Use cache only when cacheKey is not null & (! request should be refresh or network is not available)
        if(cacheKey != null && (!req.forceRefresh || !DeviceInfo.isNetworkAvailable(MainApplication.getInstance().getApplicationContext()) ) && cache != null){
            JSONObject json = (JSONObject) DiskCacheService.load(cacheKey, DiskCacheService.TYPE_JSON, cache);
            if(json != null){
                // Cached JSON goes through the same parser as network JSON; an entry the parser
                // rejects is removed so it is not served again, and the network path follows.
                ResponseEvent response = parseResponse(req,true, json, clazz);
                if(response.success){
                    postEvent(response);
                    return;
                }else{
                    try {
                        cache.remove(cacheKey);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        //get data from net & cache
        req.setForceRefresh(true);

        // forceRefresh is now true, so sending this same event object again bypasses the cache
        // unless the network is down.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, req.getUrl(),"",new ResponseListener(this,req,clazz),new ErrorListener(this,req,clazz));
        // The tag is the payload, not the client tag, so a CancelEvent must carry the payload
        // object to cancel this request.
        request.setTag(req.payload);
        //timeout 10s, retry 3
        request.setRetryPolicy(new DefaultRetryPolicy(10000,3,1.0F));
        ServiceManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Every class given to sendRequest needs a public constructor declared as exactly
     * (RequestEvent, Boolean, Object), since getConstructor matches exact types. A null clazz ends
     * in an IllegalArgumentException asking for an override; other reflection failures are printed
     * and rethrown naming the class.
     */
    protected ResponseEvent newResponseEvent(RequestEvent req, boolean success, Object data, Class<? extends ResponseEvent> clazz) {
           try {
                Constructor<? extends ResponseEvent> constructor = clazz.getConstructor(RequestEvent.class, Boolean.class, Object.class);
               return constructor.newInstance(req, success, data);
           } catch (Exception e) {
               if (clazz == null) {
                   throw new IllegalArgumentException("If responseClass is null, you must override this function");
               }
               e.printStackTrace();
               throw new IllegalArgumentException(clazz.getName() + " must define the constructor with arguments NetworkRequestEvent, Boolean, Object");
           }
    }

    /**
     * Success depends only on the parser: a null result becomes a failed event whose data is
     * "Parse error", anything else a successful one. BasicResponseParser returns a TagResponse
     * even for code 5, so such a reply still counts as success.
     */
    protected ResponseEvent parseResponse(RequestEvent req, boolean success, JSONObject json, Class<? extends ResponseEvent> clazz) {
        Object data = req.parser.parse(json);
        return (data == null)?newResponseEvent(req, false, "Parse error", clazz):newResponseEvent(req, true, data, clazz);
    }

    /**
     * cancel requests carrying the event's tag
     */
    public void onEvent(CancelEvent cancelEvent){
        ServiceManager.getInstance().getRequestQueue().cancelAll(cancelEvent.tag);
    }

    public static class CancelEvent{
        public final Object tag;

        public  CancelEvent(final Object clientTag){
            if(clientTag == null){
                throw new IllegalArgumentException("Tag cannot be null");
            }
            this.tag = clientTag;
        }
    }

    public static class ResponseEvent extends ResultEvent{
        public final Object data;

        public ResponseEvent(RequestEvent request, Boolean success, Object data) {
            super(request, success);
            this.data = data;
        }
    }


    static void saveToCache(RequestEvent req, JSONObject data, com.jakewharton.disklrucache.DiskLruCache cache) {
        if(cache != null && data != null) {
            DiskCacheService.save(req.getCacheKey(), data, DiskCacheService.CacheEntry.JsonStreamEncoder.INSTANCE, cache);
        }
    }


    public abstract static class RequestEvent  extends BaseSubscriber.TaggedEvent{
        // Built for each request, so the network and carrier in env are the current ones.
        private final String locationParam = buildLocationParam();
        /**
         * Initializers run after the super constructor and before the constructor body, so both
         * strings are fixed when the event is created, not when getUrl runs.
         */
        protected final String envParam = buildEnvParam();

        public boolean forceRefresh;
        public final ResponseParser parser;

        /**
         * Shared by all requests; every new RequestEvent overwrites it with the country code read
         * at that moment.
         */
        protected static String locationCode = null;

        public RequestEvent(Object clientTag, Object payload,boolean forceRefresh,ResponseParser parser){
            super(clientTag,true,payload);
            this.forceRefresh = forceRefresh;
            this.parser = parser;
            if (parser == null) {
                throw new IllegalArgumentException("Parser cannot be null");
            }
        }
        public void setForceRefresh(boolean forceRefresh){
            this.forceRefresh = forceRefresh;
        }

        public String getCacheKey(){
            return null;
        }

        protected String getExtraParams() {
            return "";
        }

        /**
         * The env parameter is set by default, but you can override this function to returns false that turns off the env parameter
         */
        protected boolean useEnv(){
            return true;
        }

        protected abstract String getPath();

        /**
         * With path "/gotube/api/appversion", language "en" and no extras, this gives host +
         * "/gotube/api/appversion?la=en&app_id=YOUR_APP_ID&lo=" + country + "&env=" + envParam.
         * getExtraParams is called twice, so overrides should return the same text each time.
         */
        public String getUrl(){
            StringBuilder url = new StringBuilder(ApiPaths.host);
            url.append(getPath()).append("?la=").append(DeviceUtils.getLanguage());
            url.append("&app_id=").append("YOUR_APP_ID");


            if (!TextUtils.isEmpty(getExtraParams())) {
                url.append("&").append(getExtraParams());
            }

            url.append("&").append(locationParam);

            if (useEnv()) {
                url.append("&env=").append(envParam);
            }
            return url.toString();
        }

        private static String buildLocationParam() {
            Context context = MainApplication.getInstance().getApplicationContext();
            locationCode = DeviceInfo.getCountryCode(context);
            return "lo="+locationCode;
        }

        /**
         * Joins seven values with '-'. Network type and operator pass through escapeValue so a '-'
         * inside them cannot look like a separator; the MAC address, device id and the numbers are
         * appended as they are.
         */
        private static String buildEnvParam() {
            Context context = MainApplication.getInstance().getApplicationContext();

            StringBuilder builder = new StringBuilder();
            builder.append(DeviceInfo.getMacAddress(context)).append("-");
            builder.append(escapeValue(DeviceInfo.getNetworkType(context))).append("-");
            builder.append(escapeValue("gp")).append("-");
            builder.append(escapeValue(DeviceInfo.getNetworkOperator(context))).append("-");
            builder.append(AppInfo.getVersionCode()).append("-");
            builder.append(DeviceInfo.getDeviceId(context)).append("-");
            builder.append(Build.VERSION.SDK_INT);
            return builder.toString();
        }

        /**
         * Replace % with %25
         * and replace - with _
         *
         */
        protected static String escapeValue(String value) {
            // Both patterns are literal in a regex, so "a-b%" becomes "a_b%25"; a null value
            // throws NullPointerException.
            return value.replaceAll("%", "%25").replaceAll("-", "_");
        }

    }

    public interface ResponseParser{
        String KEY_CODE = "code";
        String KEY_ERRMSG = "errmsg";
        String KEY_DATA = "data";
        String KEY_AD = "ad";
        String KEY_TYPE = "type";
        String KEY_SHOW = "show";
        String KEY_BANNER = "banner";


        void onStart(Object response);

        Object parse(Object response);

        void onFinish(Object response);
    }


}
