/*
 * Receives a broadcast, logs each of its extras, and stores the value under the referrer key
 * through AppSettings.
 */
package com.ixrovik.video.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.Logger;

public class CustomTrackReceiver extends BroadcastReceiver {

    private static final String TAG = "CustomTrackReceiver";

    /**
     * 从广播的 extras 中读取 referrer 并保存
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "CustomTrackReceiver:" + intent);
        Bundle extras = intent.getExtras();
        if(extras != null){
            for (String key: extras.keySet())
            {
                // Every key is logged, not just the referrer; a non-string value logs as null
                // because Bundle.getString returns null for it.
                Logger.log(TAG, key + " key =  " + extras.getString(key) + "keyValue =" + extras.getString(key));
                // Bundle keys are unique, so saveReferrer runs at most once per broadcast.
                if(key != null &&key.equals("referrer")){
                    String referrer = extras.getString(key);
                    Logger.log(TAG, "referrer value = " + referrer);
                    AppSettings.saveReferrer(referrer);
                }
            }
        }
    }

}
