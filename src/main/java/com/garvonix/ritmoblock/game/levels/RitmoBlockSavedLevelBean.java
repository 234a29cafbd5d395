package com.garvonix.ritmoblock.game.levels;

/**
 * What is kept of one level once played (stored with Gson by Settings).
 */
public class RitmoBlockSavedLevelBean {

    public boolean played;
    public int maxPoints;
    public int maxCombo;
    /**
     * Best (lowest) time to clear the level, in seconds. 0 means none yet.
     */
    public int maxTime;
}
