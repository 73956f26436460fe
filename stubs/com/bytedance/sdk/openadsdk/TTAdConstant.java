// Stand-in for the tt ad network's SDK, an ad service that can't be had here.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
