/*
 * Mutable state of one loaded ad. A successful AdNetworkAdapter load sets source, unitId, cpm and
 * a wfSwitch of "1". The win and loss notices later read source and unitId to choose the network
 * and unit, and parse cpm or floorCpm into the reported price.
 */
package com.lannevel.adx.sdk.entity;

/**
 * What the routing knows of one loaded ad.
 */
public class AdInfo {

    private String source;
    private String unitId;
    /**
     * Parsed with Double.parseDouble whenever this ad prices a notice, so it must hold a number:
     * "12" gives 12.0.
     */
    private String cpm;
    private String wfSwitch; // "1" waterfall, "2" bidding
    /**
     * Meant for the values defined in BidConstants: CACHED_FLAG is 1 and WIN_FLAG is 2.
     */
    private int flag;
    /**
     * A splash loss is priced from this field only when it is neither null nor empty. Otherwise
     * the ad's cpm is used.
     */
    private String floorCpm;
    private boolean bidWon;
    private long cacheKey;
    private String reportFlag;
    private String biddingType;
    private boolean newQueue;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getWfSwitch() {
        return wfSwitch;
    }

    public void setWfSwitch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFloorCpm() {
        return floorCpm;
    }

    public void setFloorCpm(String floorCpm) {
        this.floorCpm = floorCpm;
    }

    public void setBidWon(boolean bidWon) {
        this.bidWon = bidWon;
    }

    public void setCacheKey(long cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(String biddingType) {
        this.biddingType = biddingType;
    }

    public boolean isNewQueue() {
        return newQueue;
    }

    public void setNewQueue(boolean newQueue) {
        this.newQueue = newQueue;
    }
}
