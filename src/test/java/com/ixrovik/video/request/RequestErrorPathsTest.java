/*
 * Checks what jobs report when the server is unreachable or the device is offline. serverDown
 * points ApiPaths.host at a local port with nothing listening, so connections are refused. One
 * test expects a failed result; the other fetches once while the server is up, then goes offline
 * and expects the earlier answer back. Setup and reset go through BusRecorder, as in the other
 * request tests.
 */
package com.ixrovik.video.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.data.model.response.CategoryResponse;
import com.ixrovik.video.testutil.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * What the jobs get when the server or the network is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorPathsTest {
    @Rule
    public StubServer server = new StubServer();

    private BusRecorder bus;

    @Before
    public void setUp() {
        bus = BusRecorder.start();
    }

    @After
    public void tearDown() throws Exception {
        BusRecorder.reset();
    }

    private static void serverDown() throws Exception {
        // Port 0 gets a free port from the OS, and closing the socket at once leaves that port
        // unbound, so requests to it are refused unless another process takes the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiPaths.host = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void serverDownGivesAFailedResult() throws Exception {
        serverDown();

        CategoryRequestHandler.CategoryResponse result =
                bus.post(new CategoryRequestHandler.CategoryRequest(), CategoryRequestHandler.CategoryResponse.class);

        assertFalse(result.success);
    }

    @Test
    public void withoutNetworkTheCachedAnswerIsServed() throws Exception {
        // This first call, made while the server is up and the device is online, gives the answer
        // that is later expected from the cache.
        assertTrue(bus.post(new TopicRequestHandler.TopicListRequest(true), TopicRequestHandler.TopicListResult.class).success);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device reports that it has no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serverDown();

        TopicRequestHandler.TopicListResult cached =
                bus.post(new TopicRequestHandler.TopicListRequest(true), TopicRequestHandler.TopicListResult.class);

        assertTrue(cached.success);
        // The same tagId as the live answer shows the result is the one fetched before the server
        // went away.
        assertEquals("cats", ((CategoryResponse) cached.data).items.get(0).tagId);
    }
}
