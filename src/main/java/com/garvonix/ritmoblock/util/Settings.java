package com.garvonix.ritmoblock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Valores guardados del juego (SharedPreferences): sonido, vibracion, idioma, version pro,
 * contadores y records, y el progreso de los niveles de cada dificultad.
 */
public class Settings {

	private static final String PREFERENCES = "RitmoBlock";

	private static final String SOUND = "SOUND_RITMOBLOCK";
	// MainActivity writes this key with setValue, hasVibrate reads it.
	private static final String VIBRATE = "VIBRATE_RITMOBLOCK";
	private static final String LANGUAGE = "LANGUAGE_RITMOBLOCK";
	private static final String PRO_VERSION = "PRO_RITMOBLOCK";
	// One entry per difficulty: the saved levels as a JSON list, in level order.
	private static final String LEVELS = "LEVELS_RITMOBLOCK_";

	private static SharedPreferences getPreferences(Context context){
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/* Sonido: activado hasta que el usuario lo apague */
	public static boolean hasSound(Context context){
		return getPreferences(context).getBoolean(SOUND, true);
	}

	public static void saveSound(Context context, boolean sound){
		getPreferences(context).edit().putBoolean(SOUND, sound).commit();
	}

	/* Vibracion: activada hasta que el usuario la apague */
	public static boolean hasVibrate(Context context){
		return getValue(context, VIBRATE, true);
	}

	/* Valores genericos */
	public static int getValue(Context context, String key, int defaultValue){
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setValue(Context context, String key, int value){
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getValue(Context context, String key, boolean defaultValue){
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setValue(Context context, String key, boolean value){
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/* Idioma: 1 español, 2 inglés, 3 japonés, 4 francés */
	public static void saveLanguage(Context context, int language){
		getPreferences(context).edit().putInt(LANGUAGE, language).commit();
	}

	/**
	 * The saved language. Until one is chosen, fromDevice picks it from the device's language
	 * (English for any language the game has no texts for); without it the default is English.
	 */
	public static int loadLanguage(Context context, boolean fromDevice){
		int defaultLanguage = 2;
		if(fromDevice){
			String deviceLanguage = Locale.getDefault().getLanguage();
			if(deviceLanguage.equals("es")){
				defaultLanguage = 1;
			}else if(deviceLanguage.equals("ja")){
				defaultLanguage = 3;
			}else if(deviceLanguage.equals("fr")){
				defaultLanguage = 4;
			}
		}
		return getPreferences(context).getInt(LANGUAGE, defaultLanguage);
	}

	/* Version pro: solo una compra la activa */
	public static void saveProVer(Context context, boolean pro){
		getPreferences(context).edit().putBoolean(PRO_VERSION, pro).commit();
	}

	public static boolean isProVer(Context context){
		return getPreferences(context).getBoolean(PRO_VERSION, false);
	}

	/**
	 * One saved entry per level of the list, in the same order, so index i of the result belongs
	 * to levels.get(i). Levels never played get a new, unplayed entry.
	 */
	public static ArrayList<RitmoBlockSavedLevelBean> getLevelsValue(Context context, ArrayList<RitmoBlockLevelBean> levels, int difficult){
		ArrayList<RitmoBlockSavedLevelBean> saved = loadLevels(context, difficult);

		ArrayList<RitmoBlockSavedLevelBean> savedLevels = new ArrayList<>();
		for(int i = 0; i < levels.size(); i++){
			if(i < saved.size()){
				savedLevels.add(saved.get(i));
			}else{
				savedLevels.add(new RitmoBlockSavedLevelBean());
			}
		}
		return savedLevels;
	}

	/**
	 * Stores savedLevel at index level of the difficulty's list. Earlier levels missing from the
	 * list are stored unplayed.
	 */
	public static void setLevelValue(Context context, int difficult, int level, RitmoBlockSavedLevelBean savedLevel){
		ArrayList<RitmoBlockSavedLevelBean> saved = loadLevels(context, difficult);
		while(saved.size() <= level){
			saved.add(new RitmoBlockSavedLevelBean());
		}
		saved.set(level, savedLevel);

		getPreferences(context).edit().putString(LEVELS + difficult, new Gson().toJson(saved)).commit();
	}

	private static ArrayList<RitmoBlockSavedLevelBean> loadLevels(Context context, int difficult){
		String json = getPreferences(context).getString(LEVELS + difficult, null);
		if(json == null){
			return new ArrayList<>();
		}
		return new Gson().fromJson(json, new TypeToken<ArrayList<RitmoBlockSavedLevelBean>>(){}.getType());
	}
}
