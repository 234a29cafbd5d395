package com.garvonix.ritmoblock.game;

import android.graphics.Color;

import java.util.Random;

public class GameUtils {

	private static final Random random = new Random();

	/**
	 * A random bright, opaque colour: any hue at high saturation and full brightness, so the
	 * black block numbers stay readable on it.
	 */
	public static int getRandomColor(){
		float[] hsv = { random.nextInt(360), 0.6f + random.nextFloat() * 0.4f, 1.0f };
		return Color.HSVToColor(hsv);
	}
}
