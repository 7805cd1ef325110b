/*
 * Tests DropCounter's per-unit drop counts and the unit-id switching that follows from them, under
 * ad settings loaded by TestAds. Each test reports drops through handleDropCount and then asks
 * resolveUnitId which id to use. With the default settings, four drops on the current id move
 * "main" on to "r1", then to "r2", then back to "main". The counter keeps its state in static
 * maps, so setUp wipes them before every test.
 */
package com.lannevel.union.sdk.adrouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.TestAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DropCounterTest {

    @Before
    public void setUp() {
        TestAds.init(TestAds.SETTINGS);
        // restoreDropState runs before the clears, so anything an earlier test saved is pulled
        // back into the static maps and then dropped with them.
        DropCounter.restoreDropState();
        DropCounter.dropCounts.clear();
        DropCounter.dropPositions.clear();
        DropCounter.replacedUnitIds.clear();
    }

    private static void drops(String unitId, int count) {
        for (int i = 0; i < count; i++) {
            DropCounter.handleDropCount(unitId);
        }
    }

    @Test
    public void resolveUnitIdRotatesThroughReplacementsAndBack() {
        drops("main", 3);
        assertEquals("main", DropCounter.resolveUnitId("main"));
        drops("main", 1);
        assertEquals("r1", DropCounter.resolveUnitId("main"));
        // Resolving again with no new drops gives the same id, so resolution alone does not move
        // the rotation on.
        assertEquals("r1", DropCounter.resolveUnitId("main"));

        drops("r1", 4);
        assertEquals("r2", DropCounter.resolveUnitId("main"));
        drops("r2", 4);
        assertEquals("main", DropCounter.resolveUnitId("main"));
    }

    @Test
    public void resetDropCountStartsTheCountAgain() {
        drops("main", 3);
        DropCounter.resetDropCount("main");
        // Without the reset this would be six drops, past the switch at four.
        drops("main", 3);
        assertEquals("main", DropCounter.resolveUnitId("main"));
    }

    @Test
    public void resolveUnitIdKeepsIdWithoutEntryOrWithSwitchOff() {
        drops("other", 10);
        assertEquals("other", DropCounter.resolveUnitId("other"));

        // These are the same settings with the "ds" value changed from 1 to 0; after that, ten
        // drops on "main" no longer switch ids.
        TestAds.init(TestAds.SETTINGS.replace("\"ds\":1", "\"ds\":0"));
        drops("main", 10);
        assertEquals("main", DropCounter.resolveUnitId("main"));
    }

    @Test
    public void saveAndRestoreDropStateKeepCountsAndReplacements() {
        drops("main", 4);
        assertEquals("r1", DropCounter.resolveUnitId("main"));
        drops("r1", 2);

        DropCounter.saveDropState();
        // saveDropState empties the in-memory maps, and the restore below brings back both the
        // counts and the main-to-r1 replacement.
        assertTrue(DropCounter.dropCounts.isEmpty());
        assertTrue(DropCounter.replacedUnitIds.isEmpty());

        DropCounter.restoreDropState();
        Map<String, Integer> counts = new HashMap<>();
        counts.put("main", 4);
        counts.put("r1", 2);
        assertEquals(counts, DropCounter.dropCounts);
        assertEquals("r1", DropCounter.replacedUnitIds.get("main"));

        drops("r1", 2);
        // Counting resumes from the restored 2, so two more drops reach the limit of four on r1.
        assertEquals("r2", DropCounter.resolveUnitId("main"));
    }

    @Test
    public void saveLeavesResolveHandleAndResetAsTheyWere() {
        // b: a save before any replacement still brings the counts back
        drops("main", 4);
        DropCounter.saveDropState();
        assertEquals("r1", DropCounter.resolveUnitId("main"));

        // c: a reset after a save resets the saved count
        drops("r1", 3);
        DropCounter.saveDropState();
        // r1 had 3 drops when it was saved; after the reset, one more drop makes 1 rather than 4,
        // so main still resolves to r1.
        DropCounter.resetDropCount("r1");
        drops("r1", 1);
        assertEquals("r1", DropCounter.resolveUnitId("main"));

        // a: an empty replacement list keeps the main id at the limit
        TestAds.init(TestAds.SETTINGS.replace("\"dri\":[", "\"dri\":[{\"si\":\"solo\",\"sil\":[]},"));
        drops("solo", 4);
        assertEquals("solo", DropCounter.resolveUnitId("solo"));
    }
}
