/*
 * Turns each ad event into a url-encoded form body on the caller's thread and sends it from one
 * background thread, so events leave in the order they were reported. Every event carries
 * event=name; those with an AdInfo add its id, slotId, source, cpm, wfSort and proType, and some
 * add their own fields after those. Sending needs AdUnionTool.init first, since the server address
 * is read from its context.
 */
package com.lannevel.union.sdk.report;

import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the ads' events to the report server, one form POST each, off the main thread. The
 * server's address is the string resource union_report_url, which a host app can override.
 */
public class AdEventReporter {
    /**
     * One thread runs the sends one at a time, in the order they were queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo, "");
    }

    public static void reportExpose(AdInfo adInfo) {
        report("expose", adInfo, "");
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo, "");
    }

    /**
     * playTime is the milliseconds played since the video last started.
     */
    public static void reportVideoPause(AdInfo adInfo, long playTime) {
        report("video_pause", adInfo, "&playTime=" + playTime);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo, "");
    }

    /**
     * Without an AdInfo the body holds only the event and these fields, for example
     * event=error&slotId=demo-slot&source=gdt&code=3&msg=no+ad for the message no ad.
     */
    public static void reportError(String slotId, String source, int code, String msg) {
        report("error", null, "&slotId=" + encode(slotId) + "&source=" + encode(source)
                + "&code=" + code + "&msg=" + encode(msg));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo, "");
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo, "");
    }

    /**
     * An event without AdInfo goes with none of the ad's fields.
     */
    private static void report(String event, AdInfo adInfo, String extra) {
        // extra must start with & and be encoded already, as it is appended as it is. For
        // Host.adInfo("tt", "tt-demo") and a playTime of 3000 the body is
        // event=video_pause&id=tt-demo&slotId=slot-tt-demo&source=tt&cpm=12.5&wfSort=1&proType=2&playTime=3000.
        StringBuilder body = new StringBuilder("event=").append(event);
        if (adInfo != null) {
            body.append("&id=").append(encode(adInfo.id))
                    .append("&slotId=").append(encode(adInfo.slotId))
                    .append("&source=").append(encode(adInfo.source))
                    .append("&cpm=").append(encode(adInfo.cpm))
                    .append("&wfSort=").append(encode(adInfo.wfSort))
                    .append("&proType=").append(adInfo.proType);
        }
        final byte[] data = body.append(extra).toString().getBytes(StandardCharsets.UTF_8);
        // Read here, on the caller's thread, before the task is queued.
        final String reportUrl = AdUnionTool.getAdTool().getContext().getString(R.string.union_report_url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data);
                    }
                    // Reading the response code makes the request complete; the code itself is not
                    // checked.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Log.d("UAD_LOG", "report failed: " + e.getMessage());
                }
            }
        });
    }

    private static String encode(String value) {
        // Null becomes an empty value; spaces become + and other reserved characters become
        // percent escapes of their UTF-8 bytes.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
