/*
 * Counts how often each ad unit id has dropped and, once the drop policy says so, swaps a
 * configured unit id for the next id in its replacement list, cycling back to the main id after
 * the last one. handleDropCount raises a count, resetDropCount zeroes an existing one, and
 * resolveUnitId reads the count of the id currently in use to choose the id to load. All state
 * lives in three static maps. saveDropState merges the counts and the replacement map into shared
 * preferences and clears them in memory, and the restore methods read the saved JSON back, blank
 * the stored value and clear the saved flag. The counting, resolving and saving methods return at
 * once when the ad manager's drop switch is off.
 */
package com.lannevel.union.sdk.adrouting;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.store.DropStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DropCounter {
    /**
     * Drop count per unit id actually loaded; an entry exists only once a count, a rotation or a
     * restore has put one there.
     */
    public static Map<String, Integer> dropCounts = new HashMap();

    /**
     * Preference keys under which the counts and the replacement map are saved as JSON objects.
     */
    private static String dropMsgKey = "drop_msg_key";
    private static String dropUnitKey = "drop_unity_key";
    // set once the in-memory state has been saved to preferences and must be reloaded before use
    private static boolean initialized = false;

    /**
     * Returns the unit id to load for a configured id, rotating when the policy asks for it; the
     * input comes back unchanged when the switch is off or the id has no replacement config.
     */
    public static String resolveUnitId(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return unitId;

        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (dropReplaceID == null) {
            return unitId;
        }

        // Saved state lives only in preferences until it is restored, so it is read back before
        // the maps are consulted.
        if (initialized) {
            restoreDropState();
        }

        String result = unitId;
        // Follows an earlier swap, so counting and rotation start from the id currently in use
        // rather than the configured one.
        if (replacedUnitIds.containsKey(unitId)) {
            result = replacedUnitIds.get(unitId);
        }
        // The count is raised by one for the check only and is not written back; recording real
        // drops is handleDropCount's job.
        int dropCnt = dropCounts.containsKey(result) ? dropCounts.get(result) : 0;
        dropCnt += 1;
        if (dropCnt >= DropPolicy.DROP_LIMIT) {
            BLogger.d("UAD_DROP_LOG", "getUnitId=" + unitId + " drop次数=" + dropCnt + " realUnitId=" + result);
        }
        // The policy is given the raised count together with the configured id, not the id in use.
        if (DropPolicy.shouldReplace(dropCnt, unitId)) {
            // Records where the current id sits in the replacement list: index + 1 if found, 0 if
            // it is not in the list (the main id). Example: with list [A, B] and current id B, the
            // position is 2. An empty list leaves the main id's position 0 and keeps the main id.
            dropPositions.put(result, 0);
            for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                if (!result.equals(dropReplaceID.getSil().get(i))) {
                    dropPositions.put(result, 0);
                } else if (result.equals(dropReplaceID.getSil().get(i))) {
                    dropPositions.put(result, i + 1);
                    break;
                }
            }
            // move on to the next replacement id, or back to the main id after the last one
            if (dropPositions.get(result) == 0 && dropReplaceID.getSil().size()>0) {
                replacedUnitIds.put(unitId, dropReplaceID.getSil().get(0));
                result = dropReplaceID.getSil().get(0);
            } else if (dropPositions.get(result) == 1 && dropReplaceID.getSil().size()>1) {
                replacedUnitIds.put(unitId,  dropReplaceID.getSil().get(1));
                result = dropReplaceID.getSil().get(1);
            } else if (dropPositions.get(result) == 2 && dropReplaceID.getSil().size()>2) {
                replacedUnitIds.put(unitId,  dropReplaceID.getSil().get(2));
                result = dropReplaceID.getSil().get(2);
            } else if (dropPositions.get(result) == dropReplaceID.getSil().size()) {
                replacedUnitIds.put(unitId,  dropReplaceID.getSi());
                result = dropReplaceID.getSi();
            } else if (dropPositions.get(result) < dropReplaceID.getSil().size()) {
                replacedUnitIds.put(unitId,  dropReplaceID.getSil().get(dropPositions.get(result)));
                result = dropReplaceID.getSil().get(dropPositions.get(result));
            } else {
                result = unitId;
            }
            // The newly chosen id starts again from zero drops, so the policy sees a fresh count
            // for it.
            dropCounts.put(result, 0);
            BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + result);
        }
        return result;
    }

    /**
     * Adds one drop for the id after restoring saved state, so the increment lands on the merged
     * count instead of being overwritten by a later restore; an empty or null id is ignored.
     */
    public static void handleDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return;

        if (TextUtils.isEmpty(unitId)) return;
        restoreDropState();

        int dropCnt = 0;
        if (dropCounts.containsKey(unitId)) {
            dropCnt = dropCounts.get(unitId);
        }
        dropCnt += 1;
        dropCounts.put(unitId, dropCnt);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + dropCnt);
    }

    /**
     * Zeroes the count of an id that already has one; an unknown, empty or null id adds no entry.
     */
    public static void resetDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return;

        int dropCnt = 0;
        if (TextUtils.isEmpty(unitId)) return;
        // Pulls in any saved state first, as handleDropCount does, so a saved count is reset too.
        restoreDropState();
        if (dropCounts.containsKey(unitId)) {
            dropCounts.put(unitId, dropCnt);
            BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：" + dropCnt);
        }
    }

    /**
     * Position of an id in its replacement list as worked out in resolveUnitId (1-based, 0 for the
     * main id); held in memory only and never saved or restored.
     */
    public static Map<String, Integer> dropPositions = new HashMap();
    /**
     * Configured unit id mapped to the id currently used in its place; saved and restored
     * alongside the counts.
     */
    public static Map<String, String> replacedUnitIds = new HashMap();

    /**
     * Moves the in-memory state into preferences: stored entries are merged in first, then the
     * combined map is written and memory cleared, so repeated saves without a restore keep earlier
     * data.
     */
    public static void saveDropState() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return;

            // An empty count map returns from the whole method, so in that case the replacement
            // map is not saved and the flag is left unchanged.
            if (dropCounts.size() == 0) return;
            String localString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
            if (!TextUtils.isEmpty(localString)) {
                JSONObject local = new JSONObject(localString);
                Iterator<String> iterator = local.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Stored values are put after the in-memory ones, so for a key present in both
                    // the stored count wins.
                    Integer value = local.getInt(key);
                    dropCounts.put(key, value);
                }
            }
            JSONObject jsonObject = new JSONObject(dropCounts);
            String dropString = jsonObject.toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + dropString);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, dropString);
            // Cleared only after the write; an exception above is swallowed, skips the clear, and
            // the flag below is still set.
            dropCounts.clear();
        } catch (Exception e) {}
        // Set before the replacement ids, whose return on an empty map leaves the method.
        initialized = true;

        try {
            // An empty replacement map ends the method here; otherwise the map is merged, written
            // and cleared the same way as the counts.
            if (replacedUnitIds.size() == 0) return;
            String localUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (!TextUtils.isEmpty(localUnit)) {
                JSONObject localJson = new JSONObject(localUnit);
                Iterator<String> iterator = localJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String realUnit = localJson.optString(key);
                    replacedUnitIds.put(key, realUnit);
                }
            }
            JSONObject jsonObjectUnit = new JSONObject(replacedUnitIds);
            String dropRealUnit = jsonObjectUnit.toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + dropRealUnit);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, dropRealUnit);
            replacedUnitIds.clear();
        } catch (Exception e) {}
    }

    /**
     * Reads both saved maps back into memory and clears the saved flag; the flag is cleared even
     * when the switch is off and nothing was read.
     */
    public static void restoreDropState() {
        restoreDropCounts();
        restoreDropUnits();
        initialized = false;
    }

    /**
     * Merges the saved counts into memory, stored values replacing any in-memory count for the
     * same key, then blanks the preference so a second restore finds nothing.
     */
    public static void restoreDropCounts() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return;

            String localString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
            if (TextUtils.isEmpty(localString)) return;
            BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + localString);
            DropStore.saveDropCounts(localString);
            JSONObject jsonObject = new JSONObject(localString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Integer value = jsonObject.getInt(key);
                dropCounts.put(key, value);
            }
            // Reached only when parsing succeeded; on a malformed string the exception is
            // swallowed and the stored value stays in place.
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, "");
        } catch (Exception e) {
        }
    }

    /**
     * Same read, merge and blank steps as restoreDropCounts, applied to the replacement map.
     */
    private static void restoreDropUnits() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) return;

            String localUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (TextUtils.isEmpty(localUnit)) return;
            DropStore.saveDropUnits(localUnit);
            BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + localUnit);
            JSONObject localJson = new JSONObject(localUnit);
            Iterator<String> iterator = localJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String realUnit = localJson.optString(key);
                replacedUnitIds.put(key, realUnit);
            }
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, "");
        } catch (Exception e) {}
    }

}
