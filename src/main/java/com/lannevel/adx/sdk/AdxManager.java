package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Answers from the settings that AdUnionTool.init hands in, and keeps the cpm figures that the
 * loading side records under each load's cache key.
 */
public class AdxManager {

    private volatile AdSetting adSetting;
    private final Map<Long, Double> avgCpms = new ConcurrentHashMap<>();
    private final Map<Long, Integer> lowestCpms = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    private AdSetting.Data.As as() {
        AdSetting setting = adSetting;
        return setting == null || setting.getData() == null ? null : setting.getData().getAs();
    }

    public boolean isDropSwitch() {
        AdSetting.Data.As as = as();
        return as != null && as.getDs() == 1;
    }

    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        AdSetting.Data.As as = as();
        return as == null ? null : find(as.getDri(), AdSetting.Data.As.DropReplaceID::getSi, unitId);
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String source) {
        AdSetting.Data.As as = as();
        return as == null ? null : find(as.getBdr(), AdSetting.Data.As.Bdr::getId, source);
    }

    public AdSetting.Data.As.Src getSource(String source) {
        AdSetting.Data.As as = as();
        return as == null ? null : find(as.getSrc(), AdSetting.Data.As.Src::getId, source);
    }

    /** The first entry whose id is the given one, or null. */
    private static <T> T find(List<T> entries, Function<T, String> idOf, String id) {
        if (entries == null || id == null) {
            return null;
        }
        for (T entry : entries) {
            if (id.equals(idOf.apply(entry))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A configured source other than the given one, picked at random; null when there is none.
     */
    public AdSetting.Data.As.Src chooseRandSource(String source) {
        AdSetting.Data.As as = as();
        if (as == null || as.getSrc() == null) {
            return null;
        }
        List<AdSetting.Data.As.Src> others = new ArrayList<>();
        for (AdSetting.Data.As.Src entry : as.getSrc()) {
            if (entry.getId() != null && !entry.getId().equals(source)) {
                others.add(entry);
            }
        }
        return others.isEmpty() ? null : others.get(random.nextInt(others.size()));
    }

    /** The online average cpm of the load under cacheKey, 0 when none was recorded. */
    public double getAvgCpm(long cacheKey) {
        Double avgCpm = avgCpms.get(cacheKey);
        return avgCpm == null ? 0 : avgCpm;
    }

    public void setAvgCpm(long cacheKey, double avgCpm) {
        avgCpms.put(cacheKey, avgCpm);
    }

    /** The lowest configured cpm of the load under cacheKey, 0 when none was recorded. */
    public int getLowestCpm(long cacheKey) {
        Integer lowestCpm = lowestCpms.get(cacheKey);
        return lowestCpm == null ? 0 : lowestCpm;
    }

    public void setLowestCpm(long cacheKey, int lowestCpm) {
        lowestCpms.put(cacheKey, lowestCpm);
    }
}
