package com.ixrovik.video.request;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.DatabaseHelper;
import com.ixrovik.video.event.ResultEvent;
import com.j256.ormlite.dao.DaoManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts requests on the app's bus, as the screens do, and waits (idling the main looper, where
 * Volley answers) for the result event that answers them.
 */
public class BusRecorder {
    public final List<Object> events = new CopyOnWriteArrayList<>();

    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Grants what a device grants at install and listens on the app's bus.
     */
    public static BusRecorder start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BusRecorder recorder = new BusRecorder();
        ServiceManager.getInstance().getEventBus().register(recorder);
        return recorder;
    }

    public <T extends ResultEvent> T post(Object request, Class<T> type) {
        ServiceManager.getInstance().getEventBus().post(request);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event) && ((ResultEvent) event).request == request) {
                    return type.cast(event);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " came");
    }

    /**
     * ServiceManager and the database keep the first test's application; each test gets its own.
     */
    public static void reset() throws Exception {
        Field field = ServiceManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        ServiceManager manager = (ServiceManager) field.get(null);
        if (manager != null) {
            manager.getRequestQueue().stop();
            if (manager.getDiskCache() != null) {
                manager.getDiskCache().close();
            }
            field.set(null, null);
        }
        field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
            field.set(null, null);
        }
        DaoManager.clearCache();
    }
}
