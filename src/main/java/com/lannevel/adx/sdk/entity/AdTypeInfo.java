package com.lannevel.adx.sdk.entity;

/**
 * One waterfall entry as the settings JSON gives it, e.g.
 * {"source":"gdt","unitId":"u1","cpm":"12","wf_sort":1,"valid_time":1800000,"placementId":"p1","rpm":"10"}.
 * valid_time is in milliseconds; placementId and rpm are read for adx and ctest.
 */
public class AdTypeInfo {

    private String source;
    private String unitId;
    private String cpm;
    private int wf_sort;
    private long valid_time;
    private String placementId;
    private String rpm;

    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getCpm() {
        return cpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getRpm() {
        return rpm;
    }
}
