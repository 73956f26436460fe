/*
 * Installs a download ad's app off the main thread: a new thread makes sure the APK is on disk,
 * downloading it when it is absent, then posts to the main thread to open the system installer on
 * it. The file name is the URL's last path segment, so two URLs that end in the same name share
 * one file.
 */
package com.lannevel.union.sdk.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.ad.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Installs a download ad's app: the APK for the URL, kept in the SDK's download folder under the
 * URL's file name and fetched from the URL when it is not there yet, goes to the system installer.
 */
public class AdInstaller {

    public static void install(final String url, final AdInfo adInfo) {
        final Context context = AdUnionTool.getAdTool().getContext();
        final File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!apk.exists()) {
                        fetch(url, apk);
                    }
                } catch (IOException e) {
                    Log.d("UAD_LOG", "下载安装包出错 " + url + ": " + e.getMessage());
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("UAD_LOG", "安装 " + adInfo.appName + " " + apk);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // Needed because the context is the application context, not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * The file appears under its name only once it is whole.
     */
    private static void fetch(String url, File apk) throws IOException {
        apk.getParentFile().mkdirs();
        // Writing to a .part file and then renaming it keeps a half-written APK from being taken
        // as whole by the exists() check; a .part file left by a failed run is truncated and
        // rewritten next time.
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(apk)) {
            throw new IOException("cannot keep " + apk);
        }
    }
}
