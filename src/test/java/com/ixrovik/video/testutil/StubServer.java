/*
 * Launches the Python backend script as a child process and gives tests its address and the calls
 * it has recorded. baseUrl looks up a port in a system property keyed by the data file and calls
 * start only when none is stored, so each data file gets one server per JVM. start finds a free
 * port, runs the script on it and waits for the script to print a ready line. recorded asks
 * whichever server ApiPaths.host names at that moment, so before() or another assignment of the
 * host must come first.
 */
package com.ixrovik.video.testutil;

import com.ixrovik.video.core.ApiPaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in backend (stubs/api/server.py) for tests and points ApiPaths.host at it.
 * Use it as a @Rule: Robolectric loads the app's classes once per sandbox, so before() sets the
 * host in the class loader the test runs in. The server starts once per JVM (its port is kept in
 * a system property, which every class loader sees) and stops when the JVM exits.
 */
public class StubServer extends ExternalResource {
    /**
     * Base key of the stored ports; baseUrl appends the data file name, so for example "a.json" is
     * kept under "stubserver.port.a.json", apart from the default server.
     */
    private static final String PORT_PROPERTY = "stubserver.port";
    private final String data;

    public StubServer() {
        this(null);
    }

    /**
     * A server on a test's own data file instead of stubs/api/data.json; one per file and JVM.
     */
    public StubServer(String data) {
        this.data = data;
    }

    @Override
    protected void before() {
        ApiPaths.host = baseUrl(data);
    }

    /**
     * The server's address, e.g. "http://127.0.0.1:41234"; starts the server on the first call.
     */
    public static String baseUrl() {
        return baseUrl(null);
    }

    /**
     * Synchronized so two callers in one class loader cannot both find no port and start two
     * servers for the same data file.
     */
    public static synchronized String baseUrl(String data) {
        String property = data == null ? PORT_PROPERTY : PORT_PROPERTY + "." + data;
        String port = System.getProperty(property);
        if (port == null) {
            port = String.valueOf(start(data));
            System.setProperty(property, port);
        }
        return "http://127.0.0.1:" + port;
    }

    /**
     * The query parameters of each call the app's server got on path (e.g. ApiPaths.LOG), oldest
     * first.
     */
    public static List<Map<String, String>> recorded(String path) {
        try {
            URL url = new URL(ApiPaths.host + "/_recorded?path=" + URLEncoder.encode(path, "UTF-8"));
            String body;
            try (InputStream in = url.openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONArray calls = new JSONArray(body);
            List<Map<String, String>> result = new ArrayList<>();
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                Map<String, String> params = new LinkedHashMap<>();
                for (Iterator<String> keys = call.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, call.getString(key));
                }
                result.add(params);
            }
            return result;
        } catch (Exception e) {
            // Any failure, from a refused connection to malformed JSON, surfaces as one
            // IllegalStateException.
            throw new IllegalStateException("cannot read the stub server's recorded calls", e);
        }
    }

    private static int start(String data) {
        Process process = null;
        try {
            int port;
            // Port 0 lets the system pick a free port; the socket is closed at once so the script
            // can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            List<String> command = new ArrayList<>(List.of("python3", "stubs/api/server.py", "--port", String.valueOf(port)));
            if (data != null) {
                command.addAll(List.of("--data", data));
            }
            // Stderr is discarded so it never needs draining; stdout is kept because the script's
            // first line on it is the ready signal.
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Kills the child when the JVM exits; nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            // Reading on another thread lets get give up after 15 seconds when the script prints
            // nothing; a read error becomes null and fails the check below.
            String line = CompletableFuture.supplyAsync(() -> {
                try {
                    return out.readLine();
                } catch (IOException e) {
                    return null;
                }
            }).get(15, TimeUnit.SECONDS);
            if (!"ready".equals(line)) {
                throw new IllegalStateException("stub server said " + line);
            }
            return port;
        } catch (Exception e) {
            // No port is stored on failure, so the next baseUrl call for this data file tries a
            // fresh start.
            if (process != null) {
                process.destroy();
            }
            throw new IllegalStateException("cannot start stubs/api/server.py", e);
        }
    }
}
