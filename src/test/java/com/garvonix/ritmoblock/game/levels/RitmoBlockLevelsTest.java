/*
 * Loads the levels shipped as JSON for a difficulty, saves progress through Settings, round-trips
 * level beans through intent extras and steps the endless level generator. Progress is saved per
 * difficulty and level index, and getLevelsValue reads it back for one difficulty's level list.
 */
package com.garvonix.ritmoblock.game.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.garvonix.ritmoblock.game.GameDifficultLevelsUtil;
import com.garvonix.ritmoblock.game.GameLevels;
import com.garvonix.ritmoblock.util.Settings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RitmoBlockLevelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void levelsLoadFromJsonAndCanBePlayed() {
        ArrayList<RitmoBlockLevelBean> levels = RitmoBlockLevelUtil.loadLevelsFromFile(context, 0);
        // Difficulty 0 ships at least 18 levels, and its first one is yellow.
        assertTrue(levels.size() >= 18);
        assertEquals(Color.YELLOW, levels.get(0).color);

        for (RitmoBlockLevelBean level : levels) {
            // A life target alone would clear on the first tick
            assertTrue(level.targetPoints || level.targetCombo);
            // PusherObject divides by the count and needs a tick above 0 at every difficulty
            assertTrue(level.gameMaxCount > 0);
            // Each level's speed offset must leave a positive speed on top of the base speed of
            // difficulties 0 to 4.
            for (int difficult = 0; difficult <= 4; difficult++)
                assertTrue(GameDifficultLevelsUtil.getSpeedWithDificcult(difficult) + level.speed > 0);
        }
    }

    @Test
    public void playedLevelIsSavedAndMovesProgress() {
        ArrayList<RitmoBlockLevelBean> levels = RitmoBlockLevelUtil.loadLevelsFromFile(context, 1);
        ArrayList<RitmoBlockSavedLevelBean> saved = RitmoBlockSavedLevelUtil.loadSavedLevelFromLevels(context, levels, 1);
        assertEquals(levels.size(), saved.size());
        // With nothing played, the next level is the first and progress is 0 %.
        assertEquals(0, RitmoBlockSavedLevelUtil.getNextToPlay(saved));
        assertEquals(0, RitmoBlockSavedLevelUtil.getCompletedPercent(saved));

        RitmoBlockSavedLevelBean first = saved.get(0);
        first.played = true;
        first.maxPoints = 900;
        first.maxCombo = 12;
        first.maxTime = 30;
        Settings.setLevelValue(context, 1, 0, first);

        saved = Settings.getLevelsValue(context, levels, 1);
        assertTrue(saved.get(0).played);
        assertEquals(900, saved.get(0).maxPoints);
        assertEquals(30, saved.get(0).maxTime);
        // One played level moves the next level to index 1; the percent is integer division, so
        // with 20 levels it is 100 / 20 = 5.
        assertEquals(1, RitmoBlockSavedLevelUtil.getNextToPlay(saved));
        assertEquals(100 / levels.size(), RitmoBlockSavedLevelUtil.getCompletedPercent(saved));
        // Each difficulty keeps its own progress
        assertFalse(Settings.getLevelsValue(context, levels, 2).get(0).played);
    }

    @Test
    public void completedPercentIsZeroBeforeTheListLoads() {
        // A null list gives 0 instead of failing.
        assertEquals(0, RitmoBlockSavedLevelUtil.getCompletedPercent(null));
    }

    @Test
    public void bothBeansRoundTripThroughExtras() {
        // Index 22 needs at least 23 levels in difficulty 0.
        RitmoBlockLevelBean level = RitmoBlockLevelUtil.loadLevelsFromFile(context, 0).get(22);
        RitmoBlockSavedLevelBean saved = new RitmoBlockSavedLevelBean();
        saved.played = true;
        saved.maxPoints = 4100;
        saved.maxCombo = 33;
        saved.maxTime = 61;

        Intent intent = new Intent();
        RitmoBlockLevelUtil.saveToExtra(level, intent);
        RitmoBlockSavedLevelUtil.saveToExtra(saved, intent);

        // The beans are compared by their Gson JSON, field by field.
        Gson gson = new Gson();
        assertEquals(gson.toJson(level), gson.toJson(RitmoBlockLevelUtil.getFromExtra(intent)));
        assertEquals(gson.toJson(saved), gson.toJson(RitmoBlockSavedLevelUtil.getFromExtra(intent)));
        // Endless mode passes no level: an unplayed one
        assertFalse(RitmoBlockSavedLevelUtil.getFromExtra(new Intent()).played);
    }

    @Test
    public void endlessLevelUpGetsHarder() {
        // The first endless level GameActivity builds
        GameLevels level = new GameLevels(false, 50, 3, 1500, 90, false, false, false, false, Color.YELLOW, false, 0, 1);
        // Thirty steps: each raises the minimum score, keeps the speed positive and no higher, and
        // keeps the pusher count no lower.
        for (int endless = 0; endless < 30; endless++) {
            GameLevels next = RitmoBlockEndLessLevelUtil.generateNextEndLessLevel(level, endless);
            assertTrue(next.getMinScore() > level.getMinScore());
            assertTrue(next.getSpeed() <= level.getSpeed() && next.getSpeed() > 0);
            assertTrue(next.getMaxPushers() >= level.getMaxPushers());
            level = next;
        }
        // After thirty steps the speed is below the starting 90, there are more than the starting
        // 3 pushers, and the random color, inverse random and repeat flags have all been turned
        // on.
        assertTrue(level.getSpeed() < 90);
        assertTrue(level.getMaxPushers() > 3);
        assertTrue(level.isRandomColor() && level.isInverseRandom() && level.isRepeatActive());
    }
}
