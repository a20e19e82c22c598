/*
 * Records every event the app's bus delivers and lets a test post a request and then block until
 * the result event that answers it arrives. start must run before anything is posted, so that the
 * recorder is registered in time. await repeatedly idles the main looper, scans the recorded list
 * and marks each event it returns as taken, so later calls skip that event. reset and
 * closeDatabase clear, by reflection, the singletons held in static fields, so that nothing from
 * one test's ServiceManager or database is left for the next.
 */
package com.ixrovik.video.request;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.DatabaseHelper;
import com.ixrovik.video.event.ResultEvent;
import com.ixrovik.video.testutil.AppDriver;
import com.j256.ormlite.dao.DaoManager;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts requests on the app's bus, as the screens do, and waits (idling the main looper, where
 * Volley answers) for the result event that answers them.
 */
public class BusRecorder {
    /**
     * A CopyOnWriteArrayList, so onEvent can add while await is iterating: each iteration works on
     * a snapshot and never throws ConcurrentModificationException.
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Only await touches this list, and contains matches by equals, so an event equal to one
     * already returned also counts as taken.
     */
    private final List<Object> taken = new ArrayList<>();

    /**
     * Keeps every delivered event in arrival order; nothing is ever removed, so events.size()
     * counts everything since start.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Sets the device up as AppDriver does and listens on the app's bus.
     */
    public static BusRecorder start() {
        AppDriver.setUpDevice();
        BusRecorder recorder = new BusRecorder();
        ServiceManager.getInstance().getEventBus().register(recorder);
        return recorder;
    }

    public <T extends ResultEvent> T post(Object request, Class<T> type) {
        ServiceManager.getInstance().getEventBus().post(request);
        // Matching is by the identity of this request object, so two equal requests posted one
        // after another each get their own answer.
        return await(type, request);
    }

    /**
     * The first result of that type not taken before that answers request (any, when null).
     */
    public <T extends ResultEvent> T await(Class<T> type, Object request) {
        // The deadline is 15 s of wall time, and each pass sleeps 20 ms, so about 750 passes run
        // before the AssertionError below.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the queued main-thread work, which is where Volley delivers its
            // responses and the jobs post their events.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                // With a null request, any result of the type matches, so the oldest one not yet
                // taken is returned.
                if (type.isInstance(event) && (request == null || ((ResultEvent) event).request == request)
                        && !taken.contains(event)) {
                    taken.add(event);
                    return type.cast(event);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait quietly.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " came");
    }

    /**
     * ServiceManager and the database keep the first test's application; each test gets its own.
     */
    public static void reset() throws Exception {
        // Reads the private static field by reflection; a rename makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = ServiceManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        ServiceManager manager = (ServiceManager) field.get(null);
        if (manager != null) {
            // A cancelled request's late answer is dropped, not delivered into the next test.
            manager.getRequestQueue().cancelAll(request -> true);
            // Stopping after cancelAll ends the queue's dispatcher threads of this test.
            manager.getRequestQueue().stop();
            if (manager.getDiskCache() != null) {
                manager.getDiskCache().close();
            }
            // Nulling the static field keeps this manager, whose queue is now stopped, away from
            // the next test.
            field.set(null, null);
        }
        closeDatabase();
    }

    /**
     * Closes the database so the next test opens the one of its own application.
     */
    public static void closeDatabase() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
            field.set(null, null);
        }
        // Drops ORMLite's cached DAOs, which are bound to the connection that was just closed.
        DaoManager.clearCache();
    }
}
