/*
 * An eagerly built singleton that holds the one AdxManager, so every caller of getAdTool shares
 * the same settings and cpm records.
 */
package com.lannevel.adx.sdk;

public class AdTool {

    private static final AdTool INSTANCE = new AdTool();

    private final AdxManager adxManager = new AdxManager();

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
