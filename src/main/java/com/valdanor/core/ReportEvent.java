package com.valdanor.core;

import com.valdanor.track.TrackUrls;

/**
 * One ad event to track: its ad, its tracking URLs and the win price that fills __WIN_PRICE__.
 */
public class ReportEvent {

    private final AdInfo adInfo;
    private final TrackUrls trackUrls;
    private final int winPrice;
    private boolean reported;

    public ReportEvent(AdInfo adInfo, TrackUrls trackUrls, int winPrice) {
        this.adInfo = adInfo;
        this.trackUrls = trackUrls;
        this.winPrice = winPrice;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public TrackUrls getTrackUrls() {
        return trackUrls;
    }

    public int getWinPrice() {
        return winPrice;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
