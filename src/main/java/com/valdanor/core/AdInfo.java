package com.valdanor.core;

/**
 * The ad that a report belongs to, known by its impression id.
 */
public class AdInfo {

    private final String impId;

    public AdInfo(String impId) {
        this.impId = impId;
    }

    public String getImpId() {
        return impId;
    }
}
