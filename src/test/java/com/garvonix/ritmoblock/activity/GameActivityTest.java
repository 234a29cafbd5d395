/*
 * Drives GameActivity under Robolectric through whole games: cleared, failed and endless levels,
 * the time and restore bonuses, the menu, and the pro and non-pro paths around the interstitial.
 * Each test builds the launch intent with open or start. It steers play by tapping the tile views
 * that tiles and running find at the end of the game layout. It reads the outcome from the HUD
 * texts, from Settings and from the dialogs Robolectric records. Fake time (idle) moves the main
 * looper's clock past the start images and dialog delays, while real time (waitFor, pass) lets the
 * Timer threads move the tiles, so one cannot stand in for the other. open sets controller and
 * activity, stop tears them down, and tapped carries tap state from one poll of tapRunning to the
 * next.
 */
package com.garvonix.ritmoblock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.activity.views.BuyBonusMainActivityDialog;
import com.garvonix.ritmoblock.activity.views.FinishDialog;
import com.garvonix.ritmoblock.activity.views.MenuDialog;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Settings;
import com.ironsource.mediationsdk.IronSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game screen, started as LevelSelectActivity / MainActivity start it. Tiles and the game tick
 * run on Timer threads in real time and post to the main looper: waitFor polls both, bounded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameActivityTest {

	/**
	 * Settings calls in the tests go through this application's preferences, the same ones the
	 * activity reads and writes.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by open; stop only tears down when a test has opened an activity.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	/**
	 * Tile view to the "number/second text" it was last tapped at, so tapRunning taps a tile once
	 * per value it shows and again when the value changes.
	 */
	private final Map<View, String> tapped = new HashMap<>();

	@Before
	public void english() {
		// 2 is English, and t reads texts in language 2 too, so HUD and dialog texts compare
		// equal.
		Settings.saveLanguage(ctx, 2);
	}

	@After
	public void stop() throws InterruptedException {
		if (controller != null) {
			// Ends the game; the short real-time pass gives the Timer threads of the stopped tiles
			// time to finish before the next test starts.
			controller.pause().stop().destroy();
			pass(100); // stopped tiles end their timers
		}
	}

	/** Two early taps (combo 2, ~215 points), an idle tap (combo 0), one more tap clears 260. */
	@Test
	public void clearedLevelSavesRecordsSharesAndNextWaitsForTheAd() throws Exception {
		// 260 points needed, max count 100, speed 0; open only, so the start images have not run
		// yet.
		open(0, level(260, 100, 0));
		controller.pause().resume(); // during the start images: no play time yet
		// 2600 fake ms covers the start images, after which the tiles begin to run.
		idle(2600);
		String label = text(R.id.gameLevelNum);
		// Level index 0 is shown as "1/24" after the level word.
		assertEquals(t(80) + " 1/24", label);
		for (int i = 0; i < 2; i++) {
			waitFor("a running tile", 3000, () -> !running().isEmpty());
			View tile = running().get(0);
			tile.performClick();
			// A counted tap blanks the tile's number; waiting for it lets the next round pick a
			// different running tile, so the combo reaches 2.
			waitFor("the tap counted", 3000, () -> number(tile).isEmpty());
		}
		waitFor("both running tiles shown", 3000, () -> running().size() == 2);
		// Tapping a tile that shows no number is the idle tap, which drops the combo to 0, so the
		// best combo stays 2.
		for (View tile : tiles()) if (number(tile).isEmpty()) { tile.performClick(); break; }
		// This tap takes the points past 260 and clears the level.
		running().get(0).performClick();
		// A cleared level sets the result code that the level grid treats as a refresh.
		waitFor("level cleared", 3000, () -> shadowOf(activity).getResultCode() == GameActivity.RESPONSE_OF_REFRESH_ACTIVITY);

		// The level's saved record, read back for difficulty 0 the way the level grid reads it.
		RitmoBlockSavedLevelBean saved = Settings.getLevelsValue(ctx, RitmoBlockLevelUtil.loadLevelsFromFile(ctx, 0), 0).get(0);
		assertTrue(saved.played);
		assertTrue(saved.maxPoints > 260);
		assertEquals(2, saved.maxCombo);
		assertTrue(saved.maxTime < 60); // seconds of play, not of the clock

		// 2700 fake ms for the finish images, after which the finish dialog is shown.
		idle(2700);
		FinishDialog finish = (FinishDialog) ShadowDialog.getLatestDialog();
		assertTrue(finish.isShowing());
		assertEquals(t(47), ((TextView) finish.findViewById(R.id.finishDialogTitle)).getText().toString());
		// The game-wide records in MAX_POINTS, MAX_COMBOS and MAX_TIME match this level's record,
		// as the only one played.
		assertEquals(saved.maxPoints, Settings.getValue(ctx, "MAX_POINTS", 0));
		assertEquals(2, Settings.getValue(ctx, "MAX_COMBOS", 0));
		assertEquals(saved.maxTime, Settings.getValue(ctx, "MAX_TIME", 0));

		finish.findViewById(R.id.finishDialogShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// t(56) filled in with the points, the combo "2", "1" and the level word t(80).
		assertEquals(String.format(t(56), "" + saved.maxPoints, "2", "1", t(80)), send.getStringExtra(Intent.EXTRA_TEXT));

		finish.findViewById(R.id.finishDialogNext).performClick();
		assertEquals(label, text(R.id.gameLevelNum)); // not pro: the interstitial runs first
		// Idling the looper runs what the interstitial posts; only then does the next level load,
		// shown as 2/24.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(t(80) + " 2/24", text(R.id.gameLevelNum));
	}

	@Test
	public void proNextAndLeaveGoAtOnceWithoutTheAd() throws Exception {
		// Stored before start so the activity reads the pro flag when it opens.
		Settings.saveProVer(ctx, true);
		// 20 points needed, so the single tap below clears the level.
		start(0, level(20, 40, 0));
		waitFor("a running tile", 3000, () -> !running().isEmpty());
		running().get(0).performClick();
		waitFor("level cleared", 3000, () -> shadowOf(activity).getResultCode() == GameActivity.RESPONSE_OF_REFRESH_ACTIVITY);
		idle(2700);
		ShadowDialog.getLatestDialog().findViewById(R.id.finishDialogNext).performClick();
		// Pro: Next loads level 2 at once, without idling the looper.
		assertEquals(t(80) + " 2/24", text(R.id.gameLevelNum));

		idle(2600);
		activity.findViewById(R.id.gameButtonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogBack).performClick();
		// Item 0 of the leave question confirms leaving.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(activity.isFinishing()); // pro: leaves at once, no interstitial
		assertTrue(IronSource.isInterstitialReady());
	}

	/** Fast tiles (15-29 ms a step): what runs out costs a life and 100 points, an idle tap 30. */
	@Test
	public void runOutTilesCostLifeAndPointsIdleTapsCostPointsUntilTheLevelFails() throws Exception {
		// Difficulty 1, max count 40, speed -75: tiles fast enough to run out while the test
		// watches.
		start(1, comboLevel(40, -75));
		// tapRunning always returns at least 0, so the condition taps every running tile on each
		// poll until the points reach 150.
		waitFor("150 points", 5000, () -> tapRunning() >= 0 && points() >= 150);
		pass(150); // the last taps are counted
		List<View> left = new ArrayList<>();
		int p0 = points(), l0 = life();
		// seen collects every tile that runs while waiting and always returns true; lost then
		// finds one that went blank untapped, which means it ran out.
		waitFor("a tile ran out", 3000, () -> seen(left) && life() < l0 && lost(left) != null);
		int p1 = points(), l1 = life();
		// 100 points per life lost, floored at 0: with p0 180, one life lost leaves 80 and two
		// leave 0.
		assertEquals(Math.max(0, p0 - 100 * (l0 - l1)), p1);
		assertTrue(l1 > 0);

		lost(left).performClick(); // idle tile: 30 at difficulty 1 (x1 after a fail)
		// Waits for the idle tap to show in either counter.
		waitFor("a tick", 1000, () -> points() != p1 || life() != l1);
		pass(150);
		// The idle tap's 30, plus 100 for each life lost in the meantime, again floored at 0.
		assertEquals(Math.max(0, p1 - 30 - 100 * (l1 - life())), points());

		// Tiles keep running out untapped, so the points fall to 0 on their own.
		waitFor("no points left", 3000, () -> points() == 0);
		lost(left).performClick(); // points never go below 0
		pass(150);
		assertEquals(0, points());

		// With no more taps, tiles keep running out until the lives are gone and the first image
		// is levelfail_01.
		waitFor("life gone", 8000, () -> isFailImage());
		idle(2700);
		FinishDialog finish = (FinishDialog) ShadowDialog.getLatestDialog();
		assertEquals(t(48), ((TextView) finish.findViewById(R.id.finishDialogTitle)).getText().toString());
		// A failed level offers no Next button.
		assertEquals(View.GONE, finish.findViewById(R.id.finishDialogNext).getVisibility());
	}

	@Test
	public void restoreAndTimeBonusUseSavedCountersAndBuyDialogAtZero() throws Exception {
		// Difficulty 0, speed -100; the 1000 combos keep the level from being cleared while lives
		// are lost.
		start(0, comboLevel(40, -100));
		List<View> seen = new ArrayList<>();
		// Untapped tiles run out until life is at most 8; the ran-out tile is kept for the restore
		// check.
		waitFor("two lives lost", 5000, () -> seen(seen) && life() <= 8 && lost(seen) != null);
		activity.findViewById(R.id.gameButtonBonus).performClick();
		// The saved time-bonus counter reads 1 after the press, and the button text shows the same
		// count.
		assertEquals(1, Settings.getValue(ctx, "BONUS_TIME_NUMBER", 0));
		assertEquals(t(95) + "1", text(R.id.gameButtonBonusText));
		pass(150);
		// While the time bonus holds, neither the numbers nor the life may change.
		int lives = life();
		Map<View, String> numbers = numbers();
		assertFalse(numbers.isEmpty());
		pass(500);
		assertEquals(numbers, numbers(numbers.keySet())); // frozen: 500 ms is 25+ steps
		assertEquals(lives, life());

		View lostTile = lost(seen);
		// Before the restore, the lost tile is not in the level colour.
		assertNotEquals(Color.YELLOW, ((ColorDrawable) lostTile.getBackground()).getColor());
		activity.findViewById(R.id.gameButtonRestore).performClick();
		// Restore paints the lost tile in the level colour, yellow from level(), and life climbs
		// back to 10.
		assertEquals(Color.YELLOW, ((ColorDrawable) lostTile.getBackground()).getColor());
		assertEquals(1, Settings.getValue(ctx, "BONUS_RESTORE_NUMBER", 0));
		waitFor("full life", 1000, () -> life() == 10);

		// The second restore takes the counter to 0; a third, with none left, opens the buy dialog
		// instead.
		activity.findViewById(R.id.gameButtonRestore).performClick();
		assertEquals(0, Settings.getValue(ctx, "BONUS_RESTORE_NUMBER", -1));
		activity.findViewById(R.id.gameButtonRestore).performClick();
		Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy instanceof BuyBonusMainActivityDialog && buy.isShowing());
	}

	@Test
	public void menuPausesResumesRetriesAndBackAsksFirst() throws Exception {
		start(1, comboLevel(100, 0)); // slow tiles: 11 s and more, no refill until one ends
		waitFor("running tiles", 3000, () -> !running().isEmpty());
		activity.findViewById(R.id.gameButtonMenu).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
		// Snapshot after 250 ms; 500 ms more must leave every shown number as it was while the
		// menu is open.
		pass(250);
		Map<View, String> numbers = numbers();
		pass(500);
		assertEquals(numbers, numbers(numbers.keySet()));
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogContinue).performClick();
		// Continue resumes play: some number changes within a second.
		waitFor("tiles run again", 1000, () -> !numbers.equals(numbers(numbers.keySet())));
		activity.findViewById(R.id.gameButtonMenu).performClick();
		pass(250);
		Map<View, String> paused = numbers();
		ShadowDialog.getLatestDialog().onBackPressed(); // cancelled: the game goes on too
		waitFor("tiles run after a cancel", 1000, () -> !paused.equals(numbers(paused.keySet())));

		running().get(0).performClick();
		waitFor("points", 1000, () -> points() > 0);
		// The back key is handled (true) and opens the menu dialog, whose Retry is tapped next.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogRetry).performClick();
		assertNotEquals("0 (x1.00)", text(R.id.gamePointsNum)); // not pro: the interstitial first
		idle(2600); // the interstitial closes, the start images again
		// After the interstitial and the start images, the points text is back to its starting
		// value.
		assertEquals("0 (x1.00)", text(R.id.gamePointsNum));
		waitFor("the new tiles run", 1000, () -> !running().isEmpty());

		activity.findViewById(R.id.gameButtonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogBack).performClick();
		pass(250);
		Map<View, String> asking = numbers();
		// Cancelling the leave question resumes play as well.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		waitFor("tiles run after the question is cancelled", 1000, () -> !asking.equals(numbers(asking.keySet())));

		activity.findViewById(R.id.gameButtonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogBack).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The leave question: title t(40), items t(41) and t(42).
		assertEquals(t(40), shadowOf(ask).getTitle().toString());
		assertEquals(t(41), shadowOf(ask).getItems()[0].toString());
		assertEquals(t(42), shadowOf(ask).getItems()[1].toString());
		shadowOf(ask).clickOnItem(0);
		assertFalse(activity.isFinishing()); // not pro: the interstitial first
		// Idling the looper lets the interstitial finish; only then does the activity finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void endlessLevelsUpGivesScoreBonusesAndRetryStartsOver() throws Exception {
		// No level: only the difficulty goes into the intent; difficulty 5 shows the level word
		// t(85) with a count in brackets.
		start(5, null);
		assertEquals(t(85) + " (0)", text(R.id.gameLevelNum));
		// Past 1500 points the count in brackets goes from 0 to 1.
		waitFor("1500 points", 8000, () -> tapRunning() >= 0 && points() > 1500);
		assertEquals(t(85) + " (1)", text(R.id.gameLevelNum));
		// Up to 30 s of real play; past 70000 points one extra life is added, making 11.
		waitFor("extra life at 70000", 30000, () -> tapRunning() >= 0 && life() > 10);
		assertEquals(11, life());
		assertTrue(points() > 70000);

		activity.findViewById(R.id.gameButtonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogRetry).performClick();
		// The retry takes effect once the looper idles, and the count is back to 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(t(85) + " (0)", text(R.id.gameLevelNum));
		idle(2600);
		// The retry adds a new set of tiles, so the taps of the first run are forgotten and
		// tapRunning starts fresh.
		tapped.clear();
		waitFor("1500 points again", 8000, () -> tapRunning() >= 0 && points() > 1500);
		assertEquals(t(85) + " (1)", text(R.id.gameLevelNum));
	}

	// ---- helpers ----

	private void start(int difficult, RitmoBlockLevelBean level) {
		open(difficult, level);
		// The tiles start only after the start images.
		idle(2600); // start images, then the tiles
	}

	private void open(int difficult, RitmoBlockLevelBean level) {
		// tutorial false, so the game starts without its tutorial.
		Intent intent = new Intent(ctx, GameActivity.class).putExtra("tutorial", false).putExtra("difficult", difficult);
		if (level != null) {
			// Level index 0 with the level and an empty saved record, as the level grid passes
			// them; without a level only the difficulty is passed.
			intent.putExtra("level", 0);
			RitmoBlockLevelUtil.saveToExtra(level, intent);
			RitmoBlockSavedLevelUtil.saveToExtra(new RitmoBlockSavedLevelBean(), intent);
		}
		// setup() runs create, start and resume.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		// Gives the window focus as a shown window would have; even so, no tile runs before the
		// start images, as the assert checks.
		activity.onWindowFocusChanged(true);
		assertTrue(running().isEmpty());
	}

	private static RitmoBlockLevelBean level(int needPoints, int maxCount, int speed) {
		RitmoBlockLevelBean level = new RitmoBlockLevelBean();
		level.targetPoints = true;
		level.needPoints = needPoints;
		level.gameMaxCount = maxCount;
		level.speed = speed;
		// Yellow: the restore test checks that a restored tile gets this colour.
		level.color = Color.YELLOW;
		return level;
	}

	/** A level that is not cleared on the way (1000 combos), so the HUD shows the points. */
	private static RitmoBlockLevelBean comboLevel(int maxCount, int speed) {
		RitmoBlockLevelBean level = level(0, maxCount, speed);
		level.targetPoints = false;
		level.targetCombo = true;
		level.needCombo = 1000;
		return level;
	}

	private String t(int index) {
		// Text number index of language 2, the language english() sets.
		return new Language(ctx.getResources()).getString(2, index);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int points() {
		// The points text is "points (xmultiplier)": "1234 (x1.00)" gives 1234.
		return Integer.parseInt(text(R.id.gamePointsNum).split(" ")[0]);
	}

	private int life() {
		return Integer.parseInt(text(R.id.gameLifeNum));
	}

	private boolean isFailImage() {
		ImageView first = activity.findViewById(R.id.gameLC1);
		// The first image counts as the fail image only when it was created from levelfail_01.
		return first.getDrawable() != null && shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.levelfail_01;
	}

	/** The 15 tiles: the last children of the game layout (a retry adds a new set). */
	private List<View> tiles() {
		ViewGroup game = activity.findViewById(R.id.gameLayout);
		List<View> tiles = new ArrayList<>();
		// From getChildCount() - 15: with 40 children, children 25 to 39.
		for (int i = game.getChildCount() - 15; i < game.getChildCount(); i++) tiles.add(game.getChildAt(i));
		return tiles;
	}

	private static String number(View tile) {
		// Child 0 shows the tile's number; it is empty while the tile is not running.
		return ((TextView) ((ViewGroup) tile).getChildAt(0)).getText().toString();
	}

	private List<View> running() {
		List<View> running = new ArrayList<>();
		for (View tile : tiles()) if (!number(tile).isEmpty()) running.add(tile);
		return running;
	}

	private Map<View, String> numbers() {
		return numbers(running());
	}

	private static Map<View, String> numbers(Collection<View> tiles) {
		Map<View, String> numbers = new HashMap<>();
		// Called again with the keys of an earlier snapshot, it rereads the same tiles, so
		// comparing the two maps shows whether any number moved.
		for (View tile : tiles) numbers.put(tile, number(tile));
		return numbers;
	}

	/** Adds the running tiles to ran. */
	private boolean seen(List<View> ran) {
		for (View tile : running()) if (!ran.contains(tile)) ran.add(tile);
		// Always true, so it can sit first in a waitFor condition and collect on every poll.
		return true;
	}

	/** A tile that ran (never tapped) and shows nothing now: it ran out and is lost. */
	private View lost(List<View> ran) {
		// The first collected tile that shows nothing now, or null if all still run.
		for (View tile : ran) if (number(tile).isEmpty()) return tile;
		return null;
	}

	/** Taps each running tile once per number shown (a repeating tile asks again). */
	private int tapRunning() {
		int taps = 0;
		for (View tile : tiles()) {
			// The number joined with child 1's text, so a change in either counts as a new value
			// to tap.
			String shown = number(tile) + "/" + ((TextView) ((ViewGroup) tile).getChildAt(1)).getText();
			if (number(tile).isEmpty()) {
				// A blank tile is forgotten, so its next run is tapped even if it shows the same
				// pair again.
				tapped.remove(tile);
			} else if (!shown.equals(tapped.get(tile))) {
				tapped.put(tile, shown);
				tile.performClick();
				taps++;
			}
		}
		// Never below 0, so callers chain it with >= 0 in a waitFor condition to tap on every
		// poll.
		return taps;
	}

	private static void idle(long fakeMillis) {
		// Moves Robolectric's clock and runs what is due on the main looper; no real time passes,
		// so the Timer threads do not advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fakeMillis));
	}

	/** Real time passes in small steps while the main looper runs what the timers post. */
	private static void waitFor(String what, long realMillis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + realMillis;
		// Each round runs what the timers have posted, checks the condition, fails with the
		// message once the real deadline has passed, then sleeps 5 ms so the timers can run.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private static void pass(long realMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + realMillis;
		// The deadline is 1 s past the wait, so the condition is met before waitFor would fail.
		waitFor("", realMillis + 1000, () -> System.currentTimeMillis() >= end);
	}
}
