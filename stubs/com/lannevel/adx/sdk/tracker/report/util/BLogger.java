// Stand-in for the adx SDK's logger; the adx SDK is an ad service that can't be had here.
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

public class BLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
