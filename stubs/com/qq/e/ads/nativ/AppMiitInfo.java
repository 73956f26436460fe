// Stand-in for the gdt ad network's SDK, an ad service that can't be had here.
package com.qq.e.ads.nativ;

public class AppMiitInfo {
    private final String appName;

    public AppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
