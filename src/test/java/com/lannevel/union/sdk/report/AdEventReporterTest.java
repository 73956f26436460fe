package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A local receiver listens where the report URL points and takes the events of this test's slots.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    private final Host host = new Host();
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startReceiver() throws IOException {
        URI url = URI.create(host.activity.getString(R.string.union_report_url));
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            Map<String, String> fields = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            if (fields.getOrDefault("slotId", "").startsWith("slot-rep")) {
                received.add(fields);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopReceiver() {
        server.stop(0);
    }

    private Map<String, String> next(String event) throws InterruptedException {
        Map<String, String> fields = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + event + " event", fields);
        assertEquals(event, fields.get("event"));
        return fields;
    }

    @Test
    public void aShownAndClickedAdReportsShowExposeAndClick() throws InterruptedException {
        View view = host.show(new UnionDrawVideoAdImpl(new TTDrawFeedAd(host.activity), Host.adInfo("tt", "rep1"),
                Host.slot("slot-rep1", 2)));
        view.findViewById(R.id.layout_container_ad).performClick();
        for (String event : new String[]{"show", "expose", "click"}) {
            Map<String, String> fields = next(event);
            assertEquals("rep1", fields.get("id"));
            assertEquals("slot-rep1", fields.get("slotId"));
            assertEquals("12.5", fields.get("cpm"));
        }
    }

    @Test
    public void aPauseCarriesTheTimePlayedAndAnErrorItsSlotSourceCodeAndMessage() throws InterruptedException {
        TTDrawFeedAd feedAd = new TTDrawFeedAd(host.activity);
        new UnionDrawVideoAdImpl(feedAd, Host.adInfo("tt", "rep2"), Host.slot("slot-rep2", 2)).setInteractionListener(host);
        feedAd.playVideo();
        Thread.sleep(60);
        feedAd.pauseVideo();
        feedAd.failVideo(3, 7);

        long playTime = Long.parseLong(next("video_pause").get("playTime"));
        assertTrue(playTime >= 60 && playTime < 5000);
        Map<String, String> error = next("error");
        assertEquals(Arrays.asList("slot-rep2", "tt", "60009", "3:7"),
                Arrays.asList(error.get("slotId"), error.get("source"), error.get("code"), error.get("msg")));
    }
}
