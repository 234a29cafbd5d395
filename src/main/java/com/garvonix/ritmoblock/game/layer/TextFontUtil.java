package com.garvonix.ritmoblock.game.layer;

import android.content.Context;
import android.graphics.Typeface;

public class TextFontUtil {

	/**
	 * Font of the block numbers: the system bold face, no font file is shipped.
	 */
	public static Typeface getGameNumberFont(Context context){
		return Typeface.DEFAULT_BOLD;
	}
}
