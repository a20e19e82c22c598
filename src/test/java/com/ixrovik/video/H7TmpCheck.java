package com.ixrovik.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.push.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H7TmpCheck {
    @Test
    public void check() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.putExtra("la", "en"); gcm.putExtra("type", "topicpage"); gcm.putExtra("title", "T"); gcm.putExtra("data", "{}");
        new com.ixrovik.video.push.GcmBroadcastReceiver().onReceive(ctx, gcm);
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("GCM service: " + svc);
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, svc).create().get();
        java.lang.reflect.Method m = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, svc);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIFS: " + shadowOf(nm).size());
        com.ixrovik.video.util.Analytics.trackEvent("a", "b", "c");
        Tracker t = MainApplication.getInstance().getTracker(MainApplication.TrackerId.GLOBAL_TRACKER);
        System.out.println("HITS: " + t.getHits());
    }
}
