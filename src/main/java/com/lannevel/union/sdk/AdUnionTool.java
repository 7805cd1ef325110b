package com.lannevel.union.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * The library's start: init keeps the application context and hands the parsed settings to
 * AdTool's manager.
 */
public class AdUnionTool {

    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String settingsJson) {
        this.context = context.getApplicationContext();
        AdTool.getAdTool().getAdxManager().setAdSetting(new Gson().fromJson(settingsJson, AdSetting.class));
    }

    public Context getContext() {
        return context;
    }

    /** The app id configured for a source, or null when the source is not configured. */
    public String getAppId(String source) {
        AdSetting.Data.As.Src src = AdTool.getAdTool().getAdxManager().getSource(source);
        return src == null ? null : src.getAppid();
    }
}
