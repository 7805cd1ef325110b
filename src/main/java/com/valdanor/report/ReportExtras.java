/*
 * Holds optional render, landing-page and deeplink measurements for one render-status report;
 * every field starts at -1, meaning "not measured", and trackRenderStatus adds a query parameter
 * only for fields that differ from -1.
 */
package com.valdanor.report;

public class ReportExtras {

    private int renderTime; // 渲染打底时间
    private int isRender;   // 在规定时间内是否渲染成功

    private int isLandingPageLoad;   // 落地页在规定时间内是否加载完成
    private int landingPageLoadTime; // 落地页打开耗时

    private int isDeeplinkLoad; // 拉起是否成功


    /**
     * All five fields start at -1 so that a caller can set only the values it measured and leave
     * the others out of the report.
     */
    public ReportExtras() {
        renderTime = -1;
        isRender = -1;
        isLandingPageLoad = -1;
        landingPageLoadTime = -1;
        isDeeplinkLoad = -1;
    }

    public int getLandingPageLoadTime() {
        return landingPageLoadTime;
    }

    public int getIsDeeplinkLoad() {
        return isDeeplinkLoad;
    }

    /**
     * Each setter returns this, so calls can be chained, e.g. new
     * ReportExtras().setIsRender(1).setRenderTime(300).
     */
    public ReportExtras setIsLandingPageLoad(int isLandingPageLoad) {
        this.isLandingPageLoad = isLandingPageLoad;
        return this;
    }
    public int getIsLandingPageLoad() {
        return isLandingPageLoad;
    }

    public ReportExtras setLandingPageLoadTime(int landingPageLoadTime) {
        this.landingPageLoadTime = landingPageLoadTime;
        return this;
    }

    public ReportExtras setRenderTime(int renderTime) {
        this.renderTime = renderTime;
        return this;
    }

    public int getRenderTime() {
        return renderTime;
    }

    public ReportExtras setIsDeeplinkLoad(int isDeeplinkLoad) {
        this.isDeeplinkLoad = isDeeplinkLoad;
        return this;
    }

    public ReportExtras setIsRender(int isRender) {
        this.isRender = isRender;
        return this;
    }

    public int getIsRender() {
        return isRender;
    }
}
