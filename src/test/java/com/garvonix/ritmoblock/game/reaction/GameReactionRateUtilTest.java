/*
 * Saves two played levels, checks the records and reaction rate computed over the saved levels of
 * all difficulties, then checks the normalized 0 to 100 scale.
 */
package com.garvonix.ritmoblock.game.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameReactionRateUtilTest {

    private static RitmoBlockSavedLevelBean played(int points, int combo, int seconds) {
        RitmoBlockSavedLevelBean bean = new RitmoBlockSavedLevelBean();
        bean.played = true;
        bean.maxPoints = points;
        bean.maxCombo = combo;
        bean.maxTime = seconds;
        return bean;
    }

    @Test
    public void recordsAndRateComeFromSavedLevels() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.setLevelValue(context, 0, 0, played(600, 10, 20));   // 30 points/s
        Settings.setLevelValue(context, 4, 2, played(3000, 40, 50));  // 60 points/s

        ArrayList<ArrayList<RitmoBlockSavedLevelBean>> all =
                RitmoBlockSavedLevelUtil.loadAllLevels(context, RitmoBlockLevelUtil.loadAllLevelsFromFile(context));
        // Slot 3 holds difficulty 4, as in loadAllLevelsFromFile
        assertTrue(all.get(3).get(2).played);

        int points = RitmoBlockSavedLevelUtil.getMaxPoints(all);
        int combos = RitmoBlockSavedLevelUtil.getMaxCombos(all);
        int rr = RitmoBlockSavedLevelUtil.getMaxRR(all);
        // Each record is the maximum over all levels, and all three maxima here come from the
        // second level.
        assertEquals(3000, points);
        assertEquals(40, combos);
        // The rate is points per second: 3000 / 50 = 60 beats 600 / 20 = 30.
        assertEquals(60, rr);

        // 60 + 40 % of 60 + 3000 / 1000
        int reaction = GameReactionRateUtil.getRR(points, combos, rr);
        // 60 + 24 + 3 gives 87.
        assertEquals(87, reaction);
        // Normalized is a percentage of 200: 87 / 200 × 100 = 43.5.
        assertEquals(43.5f, GameReactionRateUtil.getNormalized(reaction), 0.001f);
    }

    @Test
    public void normalizedRateStopsAtHundred() {
        // 5000 stops at 100, and 0 gives 0.
        assertEquals(100f, GameReactionRateUtil.getNormalized(5000), 0.001f);
        assertEquals(0f, GameReactionRateUtil.getNormalized(0), 0.001f);
    }
}
