/*
 * Volley success callback for one request: it parses the JSON, posts the result event and caches
 * successful replies.
 */
package com.ixrovik.video.request;

import android.os.Looper;

import com.android.volley.Response;
import com.ixrovik.video.util.Logger;

import org.json.JSONObject;

class ResponseListener implements Response.Listener {

    final ApiRequester.RequestEvent request;
    final ApiRequester requester;
    final Class responseClass;

    ResponseListener(ApiRequester requester, ApiRequester.RequestEvent req, Class clazz){
        this.requester = requester;
        this.request = req;
        responseClass = clazz;
    }

    @Override
    public void onResponse(Object response) {
        // JsonObjectRequest delivers a JSONObject, so the cast holds for requests built by
        // sendRequest.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response){
        ApiRequester.ResponseEvent responseEvent = requester.parseResponse(request,true,response,responseClass);
        Logger.info("TAG","response = "+response+""+(Looper.myLooper() == Looper.getMainLooper()));
        requester.postEvent(responseEvent);
        // Only successful results are cached, so a reply the parser rejects never replaces a good
        // cache entry.
        if(responseEvent.success){
            requester.saveToCache(request,response,requester.cache);
        }

    }
}
