/*
 * Stands in for the report server during tests. It binds an HTTP server to the port and path of
 * the report URL and turns each form-encoded request body into a field map. Only maps whose slotId
 * starts with the prefix are queued. Tests read the queued events in arrival order through next,
 * and must call stop so the port is free for the next receiver.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A local receiver where the report URL points. It keeps the events of the slots whose id starts
 * with the given prefix, so that late events of other tests don't mix in.
 */
public class ReportReceiver {
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public ReportReceiver(String reportUrl, String slotPrefix) throws IOException {
        URI url = URI.create(reportUrl);
        // Only the port of the URL is used and the host is always localhost, so the report URL has
        // to name a local port nothing else holds.
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            Map<String, String> fields = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // The limit of 2 keeps a value that itself contains '=' in one piece.
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            // An event without a slotId is treated as having an empty id, so it is kept only when
            // the prefix is empty too.
            if (fields.getOrDefault("slotId", "").startsWith(slotPrefix)) {
                received.add(fields);
            }
            // Status 204 with length -1 answers without a body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public Map<String, String> next(String event) throws InterruptedException {
        // Reports may be sent after the triggering call returns, so this waits up to five seconds.
        // A null result means nothing arrived, and the assertion then names the missing event.
        Map<String, String> fields = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + event + " event", fields);
        assertEquals(event, fields.get("event"));
        return fields;
    }

    public void stop() {
        server.stop(0);
    }
}
