/*
 * Holds one ad's plain fields; AdManager copies each waterfall entry and sets the copy's slotId,
 * and AdEventReporter sends the id, slotId, source, cpm, wfSort and proType with each event.
 */
package com.lannevel.union.sdk.ad;

/**
 * One ad of a slot's waterfall: the network (source), the network's ad id and the ad's own fields.
 */
public class AdInfo {
    public String id;
    public String slotId;
    public String source;
    public String title;
    public String appName;
    public String iconUrl;
    public String downloadUrl;
    public String cpm;
    /**
     * AdManager parses this as a double to order the waterfall, so it must be numeric.
     */
    public String wfSort;
    public int proType;
    /**
     * In milliseconds.
     */
    public double videoDuration;
    /**
     * How long the loaded ad stays valid, in milliseconds. 0 keeps the default.
     */
    public long validDuration;

    /**
     * A copy for one loaded ad, so that the waterfall entry stays as the host gave it.
     */
    public AdInfo copy() {
        // A new field must be added here too, or loaded ads lose it; all fields are strings or
        // numbers, so the copy shares nothing changeable.
        AdInfo info = new AdInfo();
        info.id = id;
        info.slotId = slotId;
        info.source = source;
        info.title = title;
        info.appName = appName;
        info.iconUrl = iconUrl;
        info.downloadUrl = downloadUrl;
        info.cpm = cpm;
        info.wfSort = wfSort;
        info.proType = proType;
        info.videoDuration = videoDuration;
        info.validDuration = validDuration;
        return info;
    }
}
