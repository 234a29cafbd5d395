package com.garvonix.ritmoblock.util;

import java.util.Locale;

/**
 * Textos de numeros y tiempos que se muestran en pantalla.
 */
public class StringUtils {

	/**
	 * Seconds as "mm:ss", or "h:mm:ss" from one hour up. 75 gives "01:15".
	 */
	public static String getDurationString(int seconds){
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;

		if(hours > 0){
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}

	/**
	 * What is still missing to a goal: once the goal is passed the value is negative, and 0 is
	 * shown instead.
	 */
	public static String getLimitZeroString(int value){
		if(value < 0){
			return "0";
		}
		return String.valueOf(value);
	}
}
