/*
 * Delivers the object carried by a Message to the event bus when the message is handled. The
 * sender chooses the delay when it queues the message. A message with no object is dropped without
 * anything being posted.
 */
package com.ixrovik.video.main;

import android.os.Handler;
import android.os.Message;

import com.ixrovik.video.core.ServiceManager;

/**
 * Posts a message's object (the VideoDetail of a push) on the bus once its delay has passed.
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            ServiceManager.getInstance().getEventBus().post(msg.obj);
        }
    }
}
