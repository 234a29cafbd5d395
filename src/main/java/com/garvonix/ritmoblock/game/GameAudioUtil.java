package com.garvonix.ritmoblock.game;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.music.SoundManager;

import java.util.ArrayList;

/**
 * The sound effects of the menus and of the game. Each list is loaded in enum order, so an
 * entry's getPosition() is its index in the loaded list: sounds.get(FX1.getPosition()).
 */
public class GameAudioUtil {

	public static enum AUDIO_MENU_LIST {
		FX1(R.raw.fx1), FX2(R.raw.fx2);

		private final int resource;

		private AUDIO_MENU_LIST(int resource) {
			this.resource = resource;
		}

		public int getPosition() {
			return ordinal();
		}
	};

	public static enum AUDIO_GAME_LIST {
		GAME_START_ENG1(R.raw.game_start_eng1), GAME_START_ENG2(R.raw.game_start_eng2),
		GAME_START_ESP1(R.raw.game_start_esp1), GAME_START_ESP2(R.raw.game_start_esp2),
		ERROR(R.raw.error), OUT(R.raw.out), LEVEL_UP(R.raw.level_up),
		BONUS_EXTRALIFE(R.raw.bonus_extralife), BONUS(R.raw.bonus), BONUS_RESTORE(R.raw.bonus_restore),
		GAME_CLEARED(R.raw.game_cleared), GAMEOVER1(R.raw.gameover1),
		// One tap sound per row of blocks, rising from the top row down
		FX_TILE_1(R.raw.fx_tile_1), FX_TILE_2(R.raw.fx_tile_2), FX_TILE_3(R.raw.fx_tile_3),
		FX_TILE_4(R.raw.fx_tile_4), FX_TILE_5(R.raw.fx_tile_5),
		// Taps on a repeating block, by the repeats it still has
		FX_REPEAT_1(R.raw.fx_repeat_1), FX_REPEAT_2(R.raw.fx_repeat_2), FX_REPEAT_3(R.raw.fx_repeat_3);

		private final int resource;

		private AUDIO_GAME_LIST(int resource) {
			this.resource = resource;
		}

		public int getPosition() {
			return ordinal();
		}
	};

	public static ArrayList<Integer> loadMenuSounds(SoundManager soundManager) {
		ArrayList<Integer> sounds = new ArrayList<Integer>();
		for (AUDIO_MENU_LIST audio : AUDIO_MENU_LIST.values()) {
			sounds.add(soundManager.loadSound(audio.resource));
		}
		return sounds;
	}

	public static ArrayList<Integer> loadGameSounds(SoundManager soundManager) {
		ArrayList<Integer> sounds = new ArrayList<Integer>();
		for (AUDIO_GAME_LIST audio : AUDIO_GAME_LIST.values()) {
			sounds.add(soundManager.loadSound(audio.resource));
		}
		return sounds;
	}

	/**
	 * Position of the tap sound of block number 0..14: the grid is 3 blocks wide, so each row of
	 * 3 shares one sound.
	 */
	public static int getFXfromPusherNumber(int pusherNumber) {
		return AUDIO_GAME_LIST.FX_TILE_1.getPosition() + pusherNumber / 3;
	}

	/**
	 * Position of the sound for a tap on a repeating block; repeatCurrent is at least 2 there.
	 * 2 gives the first repeat sound, 3 the second and more the third.
	 */
	public static int getFXFromRepeat(int repeatCurrent) {
		if (repeatCurrent <= 2) {
			return AUDIO_GAME_LIST.FX_REPEAT_1.getPosition();
		} else if (repeatCurrent == 3) {
			return AUDIO_GAME_LIST.FX_REPEAT_2.getPosition();
		}
		return AUDIO_GAME_LIST.FX_REPEAT_3.getPosition();
	}
}
