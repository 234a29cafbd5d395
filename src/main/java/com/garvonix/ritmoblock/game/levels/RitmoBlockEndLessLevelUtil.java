package com.garvonix.ritmoblock.game.levels;

import com.garvonix.ritmoblock.game.GameLevels;

/**
 * Endless mode: each level-up builds a harder level from the current one.
 */
public class RitmoBlockEndLessLevelUtil {

    private static final int SPEED_STEP = 5;
    private static final int MIN_SPEED = 40;
    private static final int MAX_PUSHERS = 6;

    /**
     * endLessLevel is the level being left (0 for the first level-up). The next level ticks
     * SPEED_STEP ms faster down to MIN_SPEED, runs one more block every third level up to
     * MAX_PUSHERS, and needs 1500 * (endLessLevel + 2) more points: from the first level's 1500
     * the thresholds run 4500, 9000, 15000...
     * Random colours come at level 2, random inverse blocks at 4 and repeating blocks at 6.
     */
    public static GameLevels generateNextEndLessLevel(GameLevels level, int endLessLevel)
    {
        int next = endLessLevel + 1;

        int speed = Math.max(MIN_SPEED, level.getSpeed() - SPEED_STEP);

        int maxPushers = level.getMaxPushers();
        if(next % 3 == 0 && maxPushers < MAX_PUSHERS)
            maxPushers++;

        int minScore = level.getMinScore() + 1500 * (endLessLevel + 2);

        // Repeating blocks take two taps; their share grows 5 % a level from 10 % up to 50 %.
        boolean repeatActive = next >= 6;
        int repeatPercent = repeatActive ? Math.min(50, 5 * next - 20) : 0;

        return new GameLevels(false, level.getGameMaxCount(), maxPushers, minScore, speed,
                level.isInverseTotal(), next >= 4, next >= 2, false,
                level.getColor(), repeatActive, repeatPercent, 2);
    }
}
