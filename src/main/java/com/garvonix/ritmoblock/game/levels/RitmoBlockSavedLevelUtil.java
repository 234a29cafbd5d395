package com.garvonix.ritmoblock.game.levels;

import android.content.Context;
import android.content.Intent;

import com.garvonix.ritmoblock.util.Settings;

import java.util.ArrayList;

/**
 * Saved progress of the levels: loading it for level lists, the records over all of it, and one
 * saved level carried between activities as Intent extras.
 */
public class RitmoBlockSavedLevelUtil {

    /**
     * Difficulty of each slot of RitmoBlockLevelUtil.loadAllLevelsFromFile: index 3 holds
     * difficulty 4 and index 4 holds difficulty 3.
     */
    private static final int[] ALL_LEVELS_DIFFICULTS = {0, 1, 2, 4, 3};

    /**
     * Saved levels for every list of allLevels, slot by slot.
     */
    public static ArrayList<ArrayList<RitmoBlockSavedLevelBean>> loadAllLevels(Context context, ArrayList<ArrayList<RitmoBlockLevelBean>> allLevels)
    {
        ArrayList<ArrayList<RitmoBlockSavedLevelBean>> allSaved = new ArrayList<>();
        for(int i = 0; i < allLevels.size(); i++)
        {
            allSaved.add(loadSavedLevelFromLevels(context, allLevels.get(i), ALL_LEVELS_DIFFICULTS[i]));
        }
        return allSaved;
    }

    /**
     * Same as Settings.getLevelsValue: one saved entry per level, in level order.
     */
    public static ArrayList<RitmoBlockSavedLevelBean> loadSavedLevelFromLevels(Context context, ArrayList<RitmoBlockLevelBean> levels, int difficult)
    {
        return Settings.getLevelsValue(context, levels, difficult);
    }

    /**
     * Best points per second over the cleared levels of every list. A level without a time has
     * no rate.
     */
    public static int getMaxRR(ArrayList<ArrayList<RitmoBlockSavedLevelBean>> allSaved)
    {
        int max = 0;
        for(ArrayList<RitmoBlockSavedLevelBean> saved : allSaved)
        {
            for(RitmoBlockSavedLevelBean level : saved)
            {
                if(level.played && level.maxTime > 0 && level.maxPoints / level.maxTime > max)
                    max = level.maxPoints / level.maxTime;
            }
        }
        return max;
    }

    public static int getMaxPoints(ArrayList<ArrayList<RitmoBlockSavedLevelBean>> allSaved)
    {
        int max = 0;
        for(ArrayList<RitmoBlockSavedLevelBean> saved : allSaved)
        {
            for(RitmoBlockSavedLevelBean level : saved)
            {
                if(level.maxPoints > max)
                    max = level.maxPoints;
            }
        }
        return max;
    }

    public static int getMaxCombos(ArrayList<ArrayList<RitmoBlockSavedLevelBean>> allSaved)
    {
        int max = 0;
        for(ArrayList<RitmoBlockSavedLevelBean> saved : allSaved)
        {
            for(RitmoBlockSavedLevelBean level : saved)
            {
                if(level.maxCombo > max)
                    max = level.maxCombo;
            }
        }
        return max;
    }

    /**
     * Percent of the levels played, truncated. 0 while the list is not loaded yet (null).
     */
    public static int getCompletedPercent(ArrayList<RitmoBlockSavedLevelBean> saved)
    {
        if(saved == null || saved.isEmpty())
            return 0;

        int played = 0;
        for(RitmoBlockSavedLevelBean level : saved)
        {
            if(level.played)
                played++;
        }
        return (played * 100) / saved.size();
    }

    /**
     * Index of the first level not played yet, or the list size when all are played.
     */
    public static int getNextToPlay(ArrayList<RitmoBlockSavedLevelBean> saved)
    {
        for(int i = 0; i < saved.size(); i++)
        {
            if(!saved.get(i).played)
                return i;
        }
        return saved.size();
    }

    /**
     * Keys must stay identical to those read in getFromExtra.
     */
    public static void saveToExtra(RitmoBlockSavedLevelBean bean, Intent data)
    {
        data.putExtra("Current_Saved_Level_played", bean.played);
        data.putExtra("Current_Saved_Level_maxPoints", bean.maxPoints);
        data.putExtra("Current_Saved_Level_maxCombo", bean.maxCombo);
        data.putExtra("Current_Saved_Level_maxTime", bean.maxTime);
    }

    /**
     * Missing extras (endless mode passes none) give an unplayed level.
     */
    public static RitmoBlockSavedLevelBean getFromExtra(Intent data)
    {
        RitmoBlockSavedLevelBean bean = new RitmoBlockSavedLevelBean();
        bean.played = data.getBooleanExtra("Current_Saved_Level_played", false);
        bean.maxPoints = data.getIntExtra("Current_Saved_Level_maxPoints", 0);
        bean.maxCombo = data.getIntExtra("Current_Saved_Level_maxCombo", 0);
        bean.maxTime = data.getIntExtra("Current_Saved_Level_maxTime", 0);
        return bean;
    }
}
