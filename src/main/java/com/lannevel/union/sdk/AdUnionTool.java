/*
 * Holds the SDK's single shared instance and the application context that other classes read
 * through getContext(), which stays null until init runs.
 */
package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's entry point. The host app calls init(Context) once; the ads inflate their layouts
 * from the application context kept here.
 */
public class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the application context, starts tracking the current activity and hands the same
     * context to the adx SDK.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Gets the context as passed, not the application one, so an activity handed in is
        // recorded as current at once.
        UnionActivityUtils.getInstance().init(context);
        AdTool.getAdTool().init(this.context);
    }

    public Context getContext() {
        return context;
    }
}
