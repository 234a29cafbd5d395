/*
 * Checks that LevelSelectActivity draws the saved progress of difficulty 1 as a grid of tiles and
 * starts GameActivity with the right extras. Every test goes through start, which writes two
 * played levels with Settings before building the activity, so the grid shows level 2 as next and
 * the levels after it locked. level and bg find a tile by row and column and read the drawable its
 * background came from. play taps a tile and its Play button and returns what Robolectric recorded
 * as started for result. The last test feeds the game's result back and checks the grid is redrawn
 * and the result passed on.
 */
package com.garvonix.ritmoblock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.util.Settings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The level grid of one difficulty, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LevelSelectActivityTest {

	/**
	 * Settings writes land in this application's preferences, which the activity reads.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The same level file the activity loads for difficulty 1; the tests use it for counts and to
	 * compare the level passed in the extras.
	 */
	private final ArrayList<RitmoBlockLevelBean> levels = RitmoBlockLevelUtil.loadLevelsFromFile(ctx, 1);

	/** Difficulty 1 with levels 0 and 1 played (level 1 with records): 2 is next, 3.. locked. */
	private LevelSelectActivity start() {
		// Level 0 played without points, level 1 with 4321, the record the tutorial-off test
		// expects in the game's extras.
		save(0, 0);
		save(1, 4321);
		Intent intent = new Intent(ctx, LevelSelectActivity.class).putExtra("difficult", 1);
		LevelSelectActivity a = Robolectric.buildActivity(LevelSelectActivity.class, intent).setup().get();
		// setup() has laid the window out, as the real window has before it gets focus
		assertTrue(a.findViewById(R.id.levelSelectLayout).getWidth() > 0);
		// Focus comes only after layout, which the width check above confirms.
		a.onWindowFocusChanged(true);
		return a;
	}

	private void save(int level, int points) {
		RitmoBlockSavedLevelBean s = new RitmoBlockSavedLevelBean();
		s.played = true;
		s.maxPoints = points;
		// setLevelValue pads any missing earlier levels with unplayed entries.
		Settings.setLevelValue(ctx, 1, level, s);
	}

	private static View level(LevelSelectActivity a, int i) {
		ViewGroup grid = a.findViewById(R.id.levelSelectLayout);
		// Row i / 6, column i % 6: level 7 is row 1, column 1.
		return ((ViewGroup) grid.getChildAt(i / 6)).getChildAt(i % 6);
	}

	private static int bg(LevelSelectActivity a, int i) {
		// The resource id the tile's background drawable was created from.
		return shadowOf(level(a, i).getBackground()).getCreatedFromResId();
	}

	/** Taps level i and Play: the game started for result, or null while the tutorial question is shown. */
	private static IntentForResult play(LevelSelectActivity a, int i) {
		level(a, i).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPlayLevelPlay).performClick();
		// Null when the tutorial question opened instead of the game.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void gridShowsEveryLevelInRowsOfSixWithStatesAndPercent() {
		LevelSelectActivity a = start();
		ViewGroup grid = a.findViewById(R.id.levelSelectLayout);
		// Rows are the level count over 6, rounded up: 25 levels give 5 rows.
		assertEquals((levels.size() + 5) / 6, grid.getChildCount());
		int count = 0;
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			assertTrue(row.getChildCount() <= 6);
			count += row.getChildCount();
		}
		assertEquals(levels.size(), count);
		// The last tile shows its number counted from 1.
		assertEquals(String.valueOf(levels.size()), ((TextView) level(a, levels.size() - 1)).getText().toString());
		// Each tile is a sixth of the grid's width minus 4.
		assertEquals(grid.getWidth() / 6 - 4, level(a, 0).getLayoutParams().width);

		// Level 1 is played, level 2 is the next one, and every level from 3 on is locked; level 0
		// is not checked.
		assertEquals(R.drawable.button_select_enabled, bg(a, 1));
		assertEquals(R.drawable.button_select_enabled_actual, bg(a, 2));
		for (int i = 3; i < levels.size(); i++)
			assertEquals(R.drawable.button_select_d, bg(a, i));
		String sync = ((TextView) a.findViewById(R.id.levelSelectTextSincro)).getText().toString();
		// Two levels played: 200 / size percent, in integer division, so 24 levels would give 8%.
		assertTrue(sync, sync.endsWith(" " + (200 / levels.size()) + "%"));
	}

	@Test
	public void nextLevelPlaysAfterTutorialQuestionAndLockedLevelOffersNoPlay() {
		LevelSelectActivity a = start();
		level(a, 4).performClick();
		// A locked level's dialog keeps Play hidden.
		assertNotEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialogPlayLevelPlay).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		// With the tutorial setting left at its default, Play asks about the tutorial first.
		assertNull(play(a, 2));
		Dialog tutorial = ShadowDialog.getLatestDialog();
		tutorial.findViewById(R.id.dialogShowTutorialYes).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Started for result with GameActivity.THIS_ACTIVITY_ID, and the answer Yes sets tutorial
		// in the extras.
		assertEquals(GameActivity.THIS_ACTIVITY_ID, started.requestCode);
		assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.intent.getIntExtra("level", -1));
		assertEquals(1, started.intent.getIntExtra("difficult", -1));
		assertTrue(started.intent.getBooleanExtra("tutorial", false));
		// The level in the extras is compared by its JSON, so every field must match.
		assertEquals(new Gson().toJson(levels.get(2)), new Gson().toJson(RitmoBlockLevelUtil.getFromExtra(started.intent)));
	}

	@Test
	public void withTutorialOffPlayStartsGameDirectlyWithSavedRecords() {
		// Written before start so the activity reads it and Play skips the question.
		Settings.setValue(ctx, "ID_SHOW_TUTORIAL", false);
		LevelSelectActivity a = start();
		IntentForResult started = play(a, 1);
		assertEquals(GameActivity.THIS_ACTIVITY_ID, started.requestCode);
		assertEquals(1, started.intent.getIntExtra("level", -1));
		assertEquals(1, started.intent.getIntExtra("difficult", -1));
		assertEquals(new Gson().toJson(levels.get(1)), new Gson().toJson(RitmoBlockLevelUtil.getFromExtra(started.intent)));
		RitmoBlockSavedLevelBean saved = RitmoBlockSavedLevelUtil.getFromExtra(started.intent);
		assertTrue(saved.played);
		// The record from save(1, 4321) reaches the game.
		assertEquals(4321, saved.maxPoints);
	}

	@Test
	public void backButtonAndBackKeyReturn() {
		LevelSelectActivity a = start();
		a.findViewById(R.id.levelSelectBackButton).performClick();
		assertTrue(a.isFinishing());
		LevelSelectActivity b = start();
		// The back key sent through dispatchKeyEvent.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}

	@Test
	public void refreshFromGameRedrawsGridAndIsPassedOn() {
		Settings.setValue(ctx, "ID_SHOW_TUTORIAL", false);
		LevelSelectActivity a = start();
		IntentForResult started = play(a, 2);
		// Starting the game leaves the grid's own result at normal.
		assertEquals(LevelSelectActivity.RESPONSE_OF_NORMAL_ACTIVITY, shadowOf(a).getResultCode());

		// Level 2 is saved as played before the game's refresh result arrives, so the redraw reads
		// it.
		save(2, 100);
		shadowOf(a).receiveResult(started.intent, GameActivity.RESPONSE_OF_REFRESH_ACTIVITY, null);
		// The next level moves on by one: 2 played, 3 next, 4 locked.
		assertEquals(R.drawable.button_select_enabled, bg(a, 2));
		assertEquals(R.drawable.button_select_enabled_actual, bg(a, 3));
		assertEquals(R.drawable.button_select_d, bg(a, 4));
		assertEquals((levels.size() + 5) / 6, ((ViewGroup) a.findViewById(R.id.levelSelectLayout)).getChildCount());
		// The refresh is passed on as the grid's own result, so whatever started the grid sees it
		// too.
		assertEquals(LevelSelectActivity.RESPONSE_OF_REFRESH_ACTIVITY, shadowOf(a).getResultCode());
	}
}
