/*
 * Loads level definitions from JSON raw resources with Gson and carries a single level bean
 * through Intent extras. loadAllLevelsFromFile calls loadLevelsFromFile once per difficulty. Each
 * call reads the resource chosen by getLevelJsonFromDifficult through readJsonFromFile, and a read
 * failure ends as an empty list rather than an exception. saveToExtra and getFromExtra share one
 * set of key names, so a bean written by one is rebuilt by the other. The remaining helpers make a
 * random repeat decision and map a difficulty to a points value.
 */
package com.garvonix.ritmoblock.game.levels;

import android.content.Context;
import android.content.Intent;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Log;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class RitmoBlockLevelUtil {


    public static ArrayList<RitmoBlockLevelBean> loadLevelsFromFile(Context context, int difficult){

        Gson gson = new Gson();
        RitmoBlockLevelBeanHelper levelBeanHelper = gson.fromJson(getLevelJsonFromDifficult(context, difficult), RitmoBlockLevelBeanHelper.class);

        // When parsing yields null, for example after a failed read returned an empty string, an
        // empty list is returned instead.
        if(levelBeanHelper == null)
            return new ArrayList<>();
        // The parsed list is returned directly, not copied.
        return levelBeanHelper.levels;
    }

    public static ArrayList<ArrayList<RitmoBlockLevelBean>> loadAllLevelsFromFile(Context context)
    {
        ArrayList<ArrayList<RitmoBlockLevelBean>> allLevels = new ArrayList<>();
        allLevels.add(loadLevelsFromFile(context, 0));
        allLevels.add(loadLevelsFromFile(context, 1));
        allLevels.add(loadLevelsFromFile(context, 2));
        // Difficulty 4 is loaded before 3, so list index 3 holds difficulty 4 and index 4 holds
        // difficulty 3; callers that index by position must follow this order.
        allLevels.add(loadLevelsFromFile(context, 4));
        allLevels.add(loadLevelsFromFile(context, 3));
        return allLevels;
    }

    /**
     * Every key read here is written by saveToExtra. Missing keys fall back to defaults, so a bare
     * Intent yields a level that targets points only, with needCombo 10000 and every other number
     * 0.
     */
    public static RitmoBlockLevelBean getFromExtra(Intent data)
    {
        RitmoBlockLevelBean bean = new RitmoBlockLevelBean();
        bean.targetCombo = data.getBooleanExtra("Current_Level_targetCombo", false);
        bean.targetLife = data.getBooleanExtra("Current_Level_targetLife", false);
        bean.targetMaxFails = data.getBooleanExtra("Current_Level_targetMaxFails", false);
        bean.targetPoints = data.getBooleanExtra("Current_Level_targetPoints", true);

        bean.needCombo = data.getIntExtra("Current_Level_needCombo", 10000);
        bean.needLife = data.getIntExtra("Current_Level_needLife", 0);
        bean.needMaxFails = data.getIntExtra("Current_Level_needMaxFails", 0);
        bean.needPoints = data.getIntExtra("Current_Level_needPoints", 0);
        bean.speed = data.getIntExtra("Current_Level_speed",0);

        bean.inverseTotal = data.getBooleanExtra("Current_Level_inverseTotal", false);
        bean.inverseRandom = data.getBooleanExtra("Current_Level_inverseRandom", false);
        bean.randomColor = data.getBooleanExtra("Current_Level_randomColor", false);
        bean.gameMaxCount = data.getIntExtra("Current_Level_gameMaxCount", 0);
        bean.color = data.getIntExtra("Current_Level_color", 0);
        bean.repeatActive = data.getBooleanExtra("Current_Level_repeatActive", false);
        bean.repeatMax = data.getIntExtra("Current_Level_repeatMax", 0);
        bean.repeatPercent = data.getIntExtra("Current_Level_repeatPercent", 0);

        bean.needPulsed = data.getBooleanExtra("Current_Level_needPulsed", false);
        bean.pulsedPercent = data.getIntExtra("Current_Level_pulsedPercent", 0);

        return bean;
    }

    /**
     * Keys must stay identical to those in getFromExtra, or the values come back as that method's
     * defaults.
     */
    public static void saveToExtra(RitmoBlockLevelBean bean, Intent data)
    {
        data.putExtra("Current_Level_targetCombo", bean.targetCombo);
        data.putExtra("Current_Level_targetLife", bean.targetLife);
        data.putExtra("Current_Level_targetMaxFails", bean.targetMaxFails);
        data.putExtra("Current_Level_targetPoints", bean.targetPoints);

        data.putExtra("Current_Level_needCombo", bean.needCombo);
        data.putExtra("Current_Level_needLife", bean.needLife);
        data.putExtra("Current_Level_needMaxFails", bean.needMaxFails);
        data.putExtra("Current_Level_needPoints", bean.needPoints);
        data.putExtra("Current_Level_speed",bean.speed);


        data.putExtra("Current_Level_inverseTotal", bean.inverseTotal);
        data.putExtra("Current_Level_inverseRandom", bean.inverseRandom);
        data.putExtra("Current_Level_randomColor", bean.randomColor);
        data.putExtra("Current_Level_gameMaxCount", bean.gameMaxCount);
        data.putExtra("Current_Level_color", bean.color);
        data.putExtra("Current_Level_repeatActive", bean.repeatActive);
        data.putExtra("Current_Level_repeatMax", bean.repeatMax);
        data.putExtra("Current_Level_repeatPercent", bean.repeatPercent);

        data.putExtra("Current_Level_needPulsed", bean.needPulsed);
        data.putExtra("Current_Level_pulsedPercent", bean.pulsedPercent);
    }

    private static String getLevelJsonFromDifficult(Context c, int difficult)
    {
        String data = "";
        // Every case, including unknown values, reads levels_easy, so all difficulties get the
        // same levels.
        switch(difficult)
        {
            case 0:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
            case 1:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
            case 2:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
            case 3:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
            case 4:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
            default:
                data = readJsonFromFile(c, R.raw.levels_easy);
                break;
        }
        return data;
    }

    private static String readJsonFromFile(Context context, int file)
    {
        String json = "";
        try (InputStream is = context.getResources().openRawResource(file)) {
            // The buffer is sized from available(), and the loop keeps reading until read returns
            // -1.
            int size = is.available();
            byte[] buffer = new byte[size];
            while(is.read(buffer) != -1){}
            // The bytes are decoded with the platform default charset.
            json = new String(buffer);
        } catch (Exception ex) {
            // Errors are logged and the empty string is returned, which loadLevelsFromFile turns
            // into an empty list.
            Log.e("RitmoBlockLevelUtil ERROR: " + ex.toString());
        }
        return json;
    }


    public static boolean getPusherRepeatRandom(boolean repeatActive, int repeatPercent)
    {

        // A disabled flag or a non-positive percent never repeats, and 100 or more always repeats,
        // without drawing a random number.
        if(!repeatActive || repeatPercent <=0)
            return false; // fast return if not active
        if(repeatPercent>=100)
            return true; // fast return if always repeat

        // nextInt(100) yields 0..99, so a repeatPercent of 30 succeeds for 30 of the 100 values, a
        // 30 percent chance.
        if((new Random().nextInt(100)) < repeatPercent )
        {
            return true;
        }
        return false;
    }

    public static int getInvalidPointsFromDifficult(int difficult) {

        int invalid = 10;

        // Maps difficulty 0..4 to 10, 30, 50, 100 and 200; 5 maps to 50 like 2, and any other
        // value maps to 10.
        switch (difficult)
        {
            case 0:
                invalid = 10;
                break;
            case 1:
                invalid = 30;
                break;
            case 2:
                invalid = 50;
                break;
            case 3:
                invalid = 100;
                break;
            case 4:
                invalid = 200;
                break;
            case 5:
                invalid = 50;
                break;
            default:
                invalid = 10;
                break;
        }
        return  invalid;
    }
}
