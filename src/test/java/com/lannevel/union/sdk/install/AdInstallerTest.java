/*
 * Checks AdInstaller.install against a server that cannot be reached. An APK already present in
 * the app's downloads folder under the URL's file name is installed without fetching. A failed
 * fetch starts no installer and leaves no file behind.
 */
package com.lannevel.union.sdk.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;

import com.lannevel.union.sdk.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdInstallerTest {
    private final Host host = new Host();

    @Test
    public void aKeptApkIsInstalledWithoutFetchingAndAFailedFetchInstallsNothing() throws Exception {
        int closedPort;
        // The socket is closed again right away, so nothing listens on this port and every fetch
        // from it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File folder = host.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        Files.write(new File(folder, "kept.apk").toPath(), new byte[]{1, 2, 3});

        // The URL's file name, kept.apk, matches the file written above, so the installer starts
        // although the server is unreachable.
        AdInstaller.install("http://localhost:" + closedPort + "/apps/kept.apk", Host.adInfo("tt", "kept"));
        Intent intent = host.nextStartedActivity(5000);
        assertNotNull(intent);
        assertEquals(new File(folder, "kept.apk").getPath(), intent.getData().getPath());

        AdInstaller.install("http://localhost:" + closedPort + "/apps/lost.apk", Host.adInfo("tt", "lost"));
        // Nothing started within one second means no installer was launched for the failed fetch.
        assertNull(host.nextStartedActivity(1000));
        assertFalse(new File(folder, "lost.apk").exists());
    }
}
