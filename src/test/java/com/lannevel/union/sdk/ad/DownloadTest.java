/*
 * Covers the download path for app ads. Tapping the title opens a confirmation dialog over the
 * current activity. Confirming fetches the APK and starts the installer, while cancelling only
 * closes the dialog. An in-process HTTP server returns the fixed apk bytes for any path under
 * /apps/, and each ad's downloadUrl points at it. The first test also checks the reported events
 * through ReportReceiver.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.Host;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ReportReceiver;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Host host = new Host();
    /**
     * The test's own download server for the ads' APKs.
     */
    private final byte[] apk = {'P', 'K', 3, 4, 42};
    /**
     * Field initializers run in order, so apk is already set when the server's handler first uses
     * it.
     */
    private final HttpServer apkServer = startApkServer();

    private HttpServer startApkServer() {
        try {
            // Port 0 lets the system choose a free port, which is read back later through
            // getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/apps/", exchange -> {
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopApkServer() {
    }


    /**
     * Clicks the title and returns the dialog that opened. The dialog's context is unwrapped
     * through ContextWrapper base contexts down to its Activity, and that Activity must be the
     * host activity.
     */
    private AlertDialog tapTitle(View view) {
        view.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertSame("a dialog shows over the current activity only", host.activity, context);
        return dialog;
    }

    private View showTTDownloadAd(String id) {
        TTDrawFeedAd feedAd = new TTDrawFeedAd(host.activity);
        feedAd.title = "Star Farm";
        feedAd.interactionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        AdInfo info = Host.adInfo("tt", id);
        // The URL uses the server's chosen port. Its file name, id + ".apk", is the name the
        // installer's file is expected to carry.
        info.downloadUrl = "http://localhost:" + apkServer.getAddress().getPort() + "/apps/" + id + ".apk";
        return host.show(new UnionDrawVideoAdImpl(feedAd, info, Host.slot("slot-" + id, 1)));
    }

    @Test
    public void downloadFromTheTitleReportsAndInstallsTheFetchedApk() throws Exception {
        // The prefix limits the receiver to this test's slot, so events from other tests are
        // ignored.
        ReportReceiver receiver = new ReportReceiver(host.activity.getString(R.string.union_report_url), "slot-dl1");
        try {
            AlertDialog dialog = tapTitle(showTTDownloadAd("dl1"));
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("app dl1"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The short idle runs the dismissal that the click posts to the main looper.
            Host.idle(20);
            assertFalse(dialog.isShowing());

            // The fetch runs in the background, so the test waits up to five seconds for the
            // installer activity.
            Intent intent = host.nextStartedActivity(5000);
            assertNotNull("installer not started", intent);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            File file = new File(intent.getData().getPath());
            assertEquals("dl1.apk", file.getName());
            // The file on disk must hold exactly the bytes the server sent.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // Index 0 holds the render event, so the slice starting at 1 covers show, the title
            // click, click and download in that order.
            assertEquals(Arrays.asList("show", "titleClick 4", "click", "download"), host.events.subList(1, 5));
            for (String event : new String[]{"show", "expose", "click", "download_start", "download_finish"}) {
                // next checks each event in turn, so any other event in between, or a different
                // order, fails the test.
                receiver.next(event);
            }
        } finally {
            receiver.stop();
        }
    }

    @Test
    public void cancelClosesTheDialogAndReachesOnCancel() {
        AlertDialog dialog = tapTitle(showTTDownloadAd("dl2"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(20);
        assertFalse(dialog.isShowing());
        // Starting at index 2 skips the render and show events.
        assertEquals(Arrays.asList("titleClick 4", "cancel"), host.events.subList(2, 4));
    }

    @Test
    public void gdtActionLabelsFollowTheAppStatus() {
        NativeUnifiedADData data = new NativeUnifiedADData();
        // Marking the data as an app ad selects the download label checked below.
        data.appAd = true;
        View view = host.show(new UnionDrawVideoAdImpl(data, Host.adInfo("gdt", "dl3"), 2, Host.slot("dl3", 2)));
        TextView action = view.findViewById(R.id.ad_action);
        assertEquals(host.activity.getString(R.string.feed_ad_action_download), action.getText().toString());

        Dialog dialog = tapTitle(view);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(20);
        // Confirming the dialog changes the label, and tapping the action afterwards turns it into
        // the open label.
        assertEquals("安装", action.getText().toString());
        view.findViewById(R.id.layoutAction).performClick();
        assertEquals(host.activity.getString(R.string.draw_ad_action_open), action.getText().toString());
    }
}
