/*
 * A mutable bag of the values one load needs, read by the adapters. appId goes to AdNetwork.load.
 * The unit id, or the placement id with rpm, becomes the ad id. cpm is copied into the loaded ad's
 * AdInfo. startFetchTime and valid_time go to the UnionAd constructor and set when the ad expires.
 */
package com.lannevel.union.sdk;

/**
 * What one load asks for, filled by AdSourceDispatcher from a waterfall entry.
 */
public class UnionAdSlot {

    private String appId;
    private String unitId;
    /**
     * In the shown code, only AdxLoader reads placementId and rpm; the other loaders use unitId.
     */
    private String placementId;
    private String rpm;
    private String cpm;
    private String wf_sort;
    private long valid_time;
    private String is_fs;
    /**
     * Compared with System.currentTimeMillis in UnionAd.isValid, so it must be set before loading.
     * With a fetch at 1000 and a valid_time of 1800000, the ad is valid until 1801000. Left at 0,
     * the ad is already expired.
     */
    private long startFetchTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    /** How long, in milliseconds, a loaded ad stays valid. */
    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }
}
