/*
 * Volley error callback for one request: it turns the failure into a response event of the
 * request's class and posts it through the requester that sent it.
 */
package com.ixrovik.video.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
    final ApiRequester.RequestEvent request;
    final ApiRequester requester;
    final Class responseClass;

    ErrorListener(ApiRequester requester,ApiRequester.RequestEvent req,Class responseClass){
        this.requester = requester;
        this.request = req;
        this.responseClass = responseClass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError itself becomes the event data.
        ApiRequester.ResponseEvent responseEvent =  requester.newResponseEvent(request,false,error,responseClass);
        requester.postEvent(responseEvent);
    }
}
