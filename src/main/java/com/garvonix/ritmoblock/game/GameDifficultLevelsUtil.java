package com.garvonix.ritmoblock.game;

import com.garvonix.ritmoblock.util.Language;

/**
 * What each difficulty changes: its name, the tick speed of the blocks and how many run at once.
 * 0 easy, 1 normal, 2 hard, 3 suprem, 4 maniac, 5 endless.
 */
public class GameDifficultLevelsUtil {

	/**
	 * Index of the difficulty's name in the language texts (80 to 85). Any other value gets easy.
	 */
	public static int getLanguageResourceOfDificcult(int difficult){
		switch(difficult){
			case 1:		return Language.TEXT_M_GAME_LEVEL_NORMAL;
			case 2:		return Language.TEXT_M_GAME_LEVEL_HARD;
			case 3:		return Language.TEXT_M_GAME_LEVEL_SUPREM;
			case 4:		return Language.TEXT_M_GAME_LEVEL_MANIAC;
			case 5:		return Language.TEXT_M_GAME_LEVEL_ENDLESS;
			default:	return Language.TEXT_M_GAME_LEVEL_EASY;
		}
	}

	/**
	 * Base tick of a block in ms (a block counts down one step every speed to 2*speed-1 ms), so a
	 * harder difficulty is faster. A level adds its own speed to this, and the sum must stay above
	 * 0. Endless matches the speed of its first level.
	 */
	public static int getSpeedWithDificcult(int difficult){
		switch(difficult){
			case 1:		return 90;
			case 2:		return 75;
			case 3:		return 65;
			case 4:		return 55;
			case 5:		return 90;
			default:	return 110;
		}
	}

	/**
	 * Number of blocks running at the same time.
	 */
	public static int getPushersWithDificcult(int difficult){
		switch(difficult){
			case 1:		return 3;
			case 2:		return 3;
			case 3:		return 4;
			case 4:		return 5;
			case 5:		return 3;
			default:	return 2;
		}
	}
}
