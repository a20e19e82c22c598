/*
 * Passes each incoming GCM intent on to GcmIntentService inside this app. startWakefulService
 * holds a wake lock so the device stays awake until the service has handled the message.
 */
package com.ixrovik.video.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService under a wake lock, which the service
 * releases through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pointing the intent at the service by class name in this package turns the broadcast
        // into an explicit service start.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
