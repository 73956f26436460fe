/*
 * Holds one label that nothing here sets, so it stays null until a caller assigns it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The ks countdown label. The ks network renders its own view, so nothing inflates a layout for it.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
