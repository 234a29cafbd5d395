/*
 * Drives the main menu activity under Robolectric and checks it against values written through
 * Settings and texts read through Language. Each test calls start() first, which stores the
 * activity in a field that the text, lang and background helpers read, so those helpers only work
 * after start(). Clicks and dialog choices are followed by idling the main looper so posted work
 * lands before the asserts. Started activities are read back from the shadow's queue of started
 * intents, which tests consume in order with the getNext calls.
 */
package com.garvonix.ritmoblock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.activity.views.SelectLevelDialog;
import com.garvonix.ritmoblock.activity.views.ShowTutorialDialog;
import com.garvonix.ritmoblock.activity.views.TutorialDialog;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by start() and read by every helper below; null until a test calls start().
	 */
	private MainActivity activity;

	/**
	 * setup() runs the create, start and resume steps; idling the main looper afterwards runs
	 * anything the activity posted, so the views hold their final texts before the test reads
	 * them.
	 */
	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String text(int id) {
		// Casts the found view to TextView, so the id must name a text view in the current layout.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh Language on the activity's resources on each call and returns the string at
	 * that index for that language number, the same source the shown texts are compared against.
	 */
	private String lang(int language, int index) {
		return new Language(activity.getResources()).getString(language, index);
	}

	/**
	 * A saved-level bean marked played, with its best points, combo and time in seconds, as the
	 * level screens store it.
	 */
	private static RitmoBlockSavedLevelBean played(int points, int combo, int time) {
		RitmoBlockSavedLevelBean bean = new RitmoBlockSavedLevelBean();
		bean.played = true;
		bean.maxPoints = points;
		bean.maxCombo = combo;
		bean.maxTime = time;
		return bean;
	}

	/**
	 * Returns the drawable resource the view's background was inflated from, so a background swap
	 * can be compared by resource id.
	 */
	private int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTextsRecordsAndBonusesFromSettings() {
		// Everything is written to the application's settings before start(), because the activity
		// reads them while it is set up.
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		Settings.saveLanguage(ctx, 1);
		Settings.setValue(ctx, "MAX_POINTS", 1234);
		Settings.setValue(ctx, "MAX_COMBOS", 56);
		Settings.setValue(ctx, "MAX_TIME", 125);
		Settings.setValue(ctx, "BONUS_TIME_NUMBER", 7);
		// 1000 points in 10 s: rate 100, +10 % for the combo, +1 for the points: 111 of 200
		Settings.setLevelValue(ctx, 0, 0, played(1000, 10, 10));
		start();
		// Language 1 was saved, so every label is expected in that language: index 0 for the
		// choose-level button, 15 for the points caption.
		assertEquals(lang(1, 0), text(R.id.mainActivityButtonChooseLevel));
		assertEquals(lang(1, 15), text(R.id.mainLayoutMaxPointsText));
		assertEquals("1234", text(R.id.mainLayoutMaxPoints));
		assertEquals("56", text(R.id.mainLayoutMaxCombos));
		// 125 seconds is shown as minutes and seconds: 2 min 5 s gives 02:05.
		assertEquals("02:05", text(R.id.mainLayoutMaxTime));
		// The 111 of 200 above as a percentage is 55.5; the expected text goes through the same
		// default-locale format, so the decimal separator matches whatever the locale uses.
		assertEquals(String.format("%.2f", 55.5f) + "%", text(R.id.mainLayoutReationTimeNum));
		assertEquals("7", text(R.id.mainLayoutMaxBonusTimeNum));
		// No restore count was saved, so the menu is expected to show 2 as the starting count.
		assertEquals("2", text(R.id.mainLayoutMaxBonusRestoreNum));
	}

	@Test
	public void soundAndVibrateButtonsSaveAndSwitchBackground() {
		start();
		// Sound and vibration start on; each click flips the saved flag and swaps the background
		// between the plain drawable and the one ending in 2, and a second click brings both back.
		assertEquals(R.drawable.boton_layout_audio, background(R.id.mainButtonAudio));
		activity.findViewById(R.id.mainButtonAudio).performClick();
		assertFalse(Settings.hasSound(activity));
		assertEquals(R.drawable.boton_layout_audio2, background(R.id.mainButtonAudio));
		activity.findViewById(R.id.mainButtonAudio).performClick();
		assertTrue(Settings.hasSound(activity));
		assertEquals(R.drawable.boton_layout_audio, background(R.id.mainButtonAudio));

		assertEquals(R.drawable.boton_layout_vibrate, background(R.id.mainButtonVibrate));
		activity.findViewById(R.id.mainButtonVibrate).performClick();
		assertFalse(Settings.hasVibrate(activity));
		assertEquals(R.drawable.boton_layout_vibrate2, background(R.id.mainButtonVibrate));
		activity.findViewById(R.id.mainButtonVibrate).performClick();
		assertTrue(Settings.hasVibrate(activity));
		assertEquals(R.drawable.boton_layout_vibrate, background(R.id.mainButtonVibrate));
	}

	@Test
	public void languageDialogChangesEveryTextAndSavesIt() {
		start();
		activity.findViewById(R.id.mainMenuLanguage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The language dialog's third item saves language number 3, so here the list position and
		// the saved number differ by one.
		assertEquals("日本語", shadowOf(dialog).getItems()[2].toString());
		shadowOf(dialog).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, Settings.loadLanguage(activity, false));
		// Pairs of view id and Language index; both bonus buy buttons are expected to carry the
		// same text, index 90.
		int[][] texts = { { R.id.mainActivityButtonChooseLevel, 0 }, { R.id.mainactivityButtonBuy, 2 },
				{ R.id.mainButtonTutorial, 4 }, { R.id.mainLayoutMaxTimeText, 13 }, { R.id.mainLayoutReationTime, 14 },
				{ R.id.mainLayoutMaxPointsText, 15 }, { R.id.mainLayoutMaxCombosText, 16 },
				{ R.id.mainLayoutMaxBonusTime, 17 }, { R.id.mainLayoutMaxBonusRestore, 18 }, { R.id.buyTimeBonus, 90 },
				{ R.id.buyRestoreBonus, 90 } };
		for (int[] t : texts) {
			assertEquals(lang(3, t[1]), text(t[0]));
		}
	}

	@Test
	public void tutorialButtonOpensTutorial() {
		start();
		activity.findViewById(R.id.mainButtonTutorial).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TutorialDialog && dialog.isShowing());
		assertEquals(lang(Settings.loadLanguage(activity, true), 100),
				((TextView) dialog.findViewById(R.id.dialogTutorialText)).getText().toString());
	}

	/**
	 * Opens the level dialog from the menu, presses one difficulty button in it and idles the
	 * looper so the started intent or the next dialog is in place.
	 */
	private void chooseLevel(int buttonId) {
		activity.findViewById(R.id.mainActivityButtonChooseLevel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectLevelDialog);
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chooseLevelOpensLevelSelectForFreeDifficulties() {
		start();
		int[] buttons = { R.id.dialogSelectLevelEasy, R.id.dialogSelectLevelNormal, R.id.dialogSelectLevelHard };
		// The button position equals the difficult extra, 0 for easy through 2 for hard; each pass
		// consumes one started intent, so a missing start also throws off the passes after it.
		for (int difficult = 0; difficult < 3; difficult++) {
			chooseLevel(buttons[difficult]);
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(LevelSelectActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(difficult, started.intent.getIntExtra("difficult", -1));
			assertEquals(LevelSelectActivity.THIS_ACTIVITY_ID, started.requestCode);
		}
	}

	@Test
	public void proDifficultiesOpenTheBuyFlowWhileUnpaid() {
		start();
		chooseLevel(R.id.dialogSelectLevelSuprem);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// No Play services under Robolectric, not in a resolvable state: the toast with text 66
		assertEquals(lang(Settings.loadLanguage(activity, true), 66), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void endlessStartsGameAfterAskingForTheTutorialWhileOn() {
		start();
		// With the tutorial setting on, endless shows the ask dialog first and starts nothing
		// until it is answered.
		chooseLevel(R.id.dialogSelectLevelEndless);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ShowTutorialDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Ticking the box before yes saves the setting off, yet this game still starts with the
		// tutorial; the next endless start finds the setting off and goes straight to a game
		// without it.
		ask.findViewById(R.id.dialogShowTutorialCheck).performClick();
		ask.findViewById(R.id.dialogShowTutorialYes).performClick();
		assertFalse(Settings.getValue(activity, "ID_SHOW_TUTORIAL", true));
		assertGame(true);

		chooseLevel(R.id.dialogSelectLevelEndless);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShowTutorialDialog);
		assertGame(false);
	}

	/**
	 * Checks that the next started intent is the game in endless mode, difficult 5, with the given
	 * tutorial flag; the default passed to getBooleanExtra is the opposite of the expected value,
	 * so a missing extra fails the check.
	 */
	private void assertGame(boolean tutorial) {
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(5, game.getIntExtra("difficult", -1));
		assertEquals(tutorial, game.getBooleanExtra("tutorial", !tutorial));
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		start();
		// onKeyDown returning true means the menu consumed the back key instead of closing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int language = Settings.loadLanguage(activity, true);
		// The title is text 12, the first item text 10 and the second text 11; the second item
		// closes the dialog and leaves the activity running, the first finishes it.
		assertEquals(lang(language, 12), shadowOf(dialog).getTitle().toString());
		assertEquals(lang(language, 10), shadowOf(dialog).getItems()[0].toString());
		assertEquals(lang(language, 11), shadowOf(dialog).getItems()[1].toString());
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshResultFromLevelSelectReloadsRecords() {
		start();
		// Nothing has been played yet, so the reaction rate starts at 0.00 %.
		assertEquals(String.format("%.2f", 0f) + "%", text(R.id.mainLayoutReationTimeNum));
		chooseLevel(R.id.dialogSelectLevelEasy);
		Intent levelSelect = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The record is saved behind the activity's back while level select is open.
		Settings.setLevelValue(activity, 0, 0, played(1000, 10, 10));

		// Only the refresh response reloads the records: the normal response leaves 0 %, the
		// refresh one shows the 55.5 % that the 1000 points in 10 s level gives.
		shadowOf(activity).receiveResult(levelSelect, LevelSelectActivity.RESPONSE_OF_NORMAL_ACTIVITY, null);
		assertEquals(String.format("%.2f", 0f) + "%", text(R.id.mainLayoutReationTimeNum));
		shadowOf(activity).receiveResult(levelSelect, LevelSelectActivity.RESPONSE_OF_REFRESH_ACTIVITY, null);
		assertEquals(String.format("%.2f", 55.5f) + "%", text(R.id.mainLayoutReationTimeNum));
	}
}
