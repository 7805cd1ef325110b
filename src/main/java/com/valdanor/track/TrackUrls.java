package com.valdanor.track;

import java.util.List;

/**
 * The expose, click and shake URLs of one ad, as the caller gives them.
 */
public class TrackUrls {

    private final List<String> exposeUrls;
    private final List<String> clickUrls;
    private final List<String> shakeUrls;

    public TrackUrls(List<String> exposeUrls, List<String> clickUrls, List<String> shakeUrls) {
        this.exposeUrls = exposeUrls;
        this.clickUrls = clickUrls;
        this.shakeUrls = shakeUrls;
    }

    public List<String> getExposeUrls() {
        return exposeUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getShakeUrls() {
        return shakeUrls;
    }
}
