/*
 * Parses a raw push string into JSON on its own thread and hands it to
 * XJFPushMsgReceiver.handlePushMessage. A JSONException, whether from malformed text or from a
 * required key missing inside the handler, is logged and the message is dropped.
 */
package com.ixrovik.video.push;

import android.content.Context;

import com.ixrovik.video.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class JsonPushTask implements Runnable {
    final XJFPushMsgReceiver receiver;
    final Context context;
    final String jsonText;

    JsonPushTask(XJFPushMsgReceiver receiver, Context context, String jsonText){
        this.receiver = receiver;
        this.context = context;
        this.jsonText = jsonText;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(jsonText);
            receiver.handlePushMessage(context, json);
        }  catch (JSONException e) {
            Logger.info(XJFPushMsgReceiver.TAG, "JSONException:", e);
        }
    }
}
