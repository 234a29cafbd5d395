/*
 * Runs the game's main menu screen: it loads level definitions and saved progress, shows best
 * scores, bonus counts and a reaction-rate figure, and sends the player to level selection, the
 * game, purchases, language, sound and vibration settings. Most state lives in fields inherited
 * from AbstractActivity and in Settings, and repaintLanguage is the single point that rereads the
 * stored numbers and redraws every label. The isShowDialog flag serialises the exit, language and
 * bonus-purchase dialogs and blocks key presses while one is open. Purchases arrive through
 * packageBuyed, which persists new bonus counts before repainting, and every purchase is then
 * reported to the current bonus dialog.
 */
package com.garvonix.ritmoblock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.activity.views.BuyBonusMainActivityDialog;
import com.garvonix.ritmoblock.activity.views.SelectLevelDialog;
import com.garvonix.ritmoblock.activity.views.ShowTutorialDialog;
import com.garvonix.ritmoblock.activity.views.TutorialDialog;
import com.garvonix.ritmoblock.billing.Billing;
import com.garvonix.ritmoblock.billing.BillingUtil;
import com.garvonix.ritmoblock.game.GameAudioUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.game.reaction.GameReactionRateUtil;
import com.garvonix.ritmoblock.music.SoundManager;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Log;
import com.garvonix.ritmoblock.util.Settings;
import com.garvonix.ritmoblock.util.StringUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;

public class MainActivity extends AbstractActivity {

	/**
	 * Title mixes three languages so the picker stays readable whatever language is active.
	 */
	public static final String CHANGE_LANGUAGE_DIALOG_TITLE = "Idioma / Language / 言語";

	/**
	 * Saved progress, matched against gameLevels when loaded; rebuilt when the level-selection
	 * screen reports a change, and the source of the max points, combos and reaction rate shown.
	 */
	private ArrayList<ArrayList<RitmoBlockSavedLevelBean>> savedLevels;

	/**
	 * Level definitions read from file once in makeHeavyLoad; needed to rebuild savedLevels.
	 */
	private ArrayList<ArrayList<RitmoBlockLevelBean>> gameLevels;

	/**
	 * Replaced by a fresh dialog on every showBuyDialog call; packageBuyed notifies whichever
	 * instance is current.
	 */
	private BuyBonusMainActivityDialog buyDialog;

	/**
	 * True while the exit, language or bonus dialog is open; used to refuse a second dialog and to
	 * swallow key presses.
	 */
	private boolean isShowDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(MainActivity.this.getClass().getSimpleName() + ": onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainactivity);

		// Billing starts only when Google services are present or reported outdated; otherwise no
		// purchase flow is set up here.
		if (hasGoogleServices || getGoogleServicesIsOutDated()) {
			Billing.getInstance().startBilling(MainActivity.this);
		}

		buyDialog = new BuyBonusMainActivityDialog(context, langObject, language, true, null, adMob);

		isProv = Settings.isProVer(MainActivity.this);

		// Loads levels and draws the screen before the ad SDK is initialised and an interstitial
		// is requested.
		makeHeavyLoad();
		googleAnalytics.trackPage(getClass().getSimpleName());

		IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
		IntegrationHelper.validateIntegration(this);

		loadInterstitial();

		context = MainActivity.this;

		// Menu sounds load last, after the rest of onCreate has run.
		loadMusic();
	}

	@Override
	protected void onDestroy() {
		Log.d(MainActivity.this.getClass().getSimpleName() + ": onDestroy");
		if (googleAnalytics != null) {
			googleAnalytics.sendData();
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Relabels the screen whenever focus returns, for example after a dialog closes, so stored
		// changes show up; skipped once the activity is being destroyed.
		if (!isDestroy) {
			System.gc();

			repaintLanguage();
		}
	}

	@Override
	protected void showPub() {
		// Shows or hides the ad area, buy button and logo according to isProv, so isProv must be
		// current before this runs.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		Button buyButton = (Button) findViewById(R.id.mainactivityButtonBuy);
		ImageView mainLogo = (ImageView) findViewById(R.id.mainActivityLogoImage);

		// Non-pro users see the buy button, the banner and the regular logo; pro users get the
		// banner destroyed and the pro logo.
		if (!isProv) {
			buyButton.setVisibility(View.VISIBLE);
			showPublicity((FrameLayout) findViewById(R.id.bannerContainer), View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			mainLogo.setImageResource(R.drawable.logoup);
		} else {
			buyButton.setVisibility(View.GONE);
			destroyPublicity();
			adLayout.setVisibility(View.GONE);
			mainLogo.setImageResource(R.drawable.logouppro);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("onResume");
		TenjinSDK tenjin = TenjinSDK.getInstance(MainActivity.this, "YOUR_TENJIN_API_KEY");
		tenjin.connect();

		// Pro status is reread because a purchase may have been completed while another activity
		// was in front.
		isProv = Settings.isProVer(this);

		// A game in between handed the billing to itself: purchases made here must come back here.
		billing.setActivity(this);

		repaintLanguage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a refresh result from the level-selection screen rebuilds saved progress, since
		// that is where new scores come from.
		if (requestCode == LevelSelectActivity.THIS_ACTIVITY_ID && resultCode == LevelSelectActivity.RESPONSE_OF_REFRESH_ACTIVITY) {
			savedLevels = RitmoBlockSavedLevelUtil.loadAllLevels(this, gameLevels);

			repaintLanguage();
		}

		// Ad state is refreshed after any returned activity, whatever its result, since pro status
		// may have changed there.
		showPub();
	}

	/**
	 * Order matters: showPub needs isProv, and savedLevels must be loaded from gameLevels before
	 * repaintLanguage computes records from them.
	 */
	private void makeHeavyLoad() {
		appLoaded = true;

		showPub();

		associateButtons();

		showProgressDialog(getCadena(Language.TEXT_M_LOADING));

		gameLevels = RitmoBlockLevelUtil.loadAllLevelsFromFile(this);
		savedLevels = RitmoBlockSavedLevelUtil.loadAllLevels(this, gameLevels);

		repaintLanguage();

		loadBillingWithPublicityCheck();
	}

	private void loadMusic() {
		// Sounds load at most once; a non-empty list is kept, so toggling sound repeatedly does
		// not reload it.
		if (sounds == null || sounds.size() == 0) {
			sounds = GameAudioUtil.loadMenuSounds(soundManager);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a flagged dialog is open every key is consumed, the back key included, so back
		// cannot stack an exit dialog on top.
		if (isShowDialog) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			showFinishDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void associateButtons() {
		executeButton(R.id.mainButtonAudio, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the stored sound flag; turning sound on also makes sure the menu sounds
				// exist before anything plays them.
				if (Settings.hasSound(MainActivity.this.context)) {
					Settings.saveSound(MainActivity.this.context, false);
				} else {
					Settings.saveSound(MainActivity.this.context, true);

					loadMusic();
				}

				checkSound();

				repaintLanguage();
			}
		});

		executeButton(R.id.mainButtonVibrate, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the stored vibration flag, updates the indicator, then vibrates so the
				// new setting is felt right away.
				if (Settings.hasVibrate(MainActivity.this.context)) {
					Settings.setValue(MainActivity.this.context, "VIBRATE_RITMOBLOCK", false);
				} else {
					Settings.setValue(MainActivity.this.context, "VIBRATE_RITMOBLOCK", true);
				}

				checkVibrate();
				MainActivity.this.vibrate(400);

				repaintLanguage();
			}
		});

		executeButton(R.id.mainMenuLanguage, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				muestraMenuDeIdioma();
			}
		});

		executeButton(R.id.mainButtonTutorial, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Click sounds play only when hasSound is set; FX1 marks opening and FX2 marks
				// closing throughout this screen.
				if (hasSound) {
					soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
				}

				googleAnalytics.trackPage("Tutorial");

				// The tutorial dialog is created per click; its only callback plays the close
				// sound.
				TutorialDialog dialog = new TutorialDialog(context, langObject, language, true,
						new TutorialDialog.TutorialDialogCallBackInterface() {
							@Override
							public void cancel() {
								if (hasSound) {
									soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
								}
							}
						});
				dialog.show();
			}
		});

		executeButton(R.id.mainActivityButtonChooseLevel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasSound) {
					soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
				}
				muestraMenuDeNivel();
			}
		});

		executeButton(R.id.mainactivityButtonBuy, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasSound) {
					soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
				}
				buyPackage(BillingUtil.BUY_PACKAGES.PRO_VERSION);
			}
		});

		// Both bonus buttons open the same purchase dialog.
		executeButton(R.id.buyTimeBonus, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyDialog();
			}
		});

		executeButton(R.id.buyRestoreBonus, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyDialog();
			}
		});
	}

	private void showBuyDialog() {
		// Refuses to open while any flagged dialog is showing, so only one bonus dialog exists at
		// a time.
		if (isShowDialog) {
			return;
		} else {
			isShowDialog = true;
		}

		buyDialog = new BuyBonusMainActivityDialog(context, langObject, language, true,
				new BuyBonusMainActivityDialog.BuyDialogCallBackInterface() {

					@Override
					public void buy(BillingUtil.BUY_PACKAGES buyPackage) {
						buyPackage(buyPackage);
						isShowDialog = false;
					}

					// Reward grants one time bonus, e.g. 2 stored becomes 3; it must be written to
					// Settings before repaintLanguage, which reloads bonusTimeNumber from storage
					// and would otherwise show the old value.
					@Override
					public void reward() {
						bonusTimeNumber++;
						Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);

						repaintLanguage();

						dismissProgressDialog();

						isShowDialog = false;
						buyDialog.dismiss();
					}

					@Override
					public void cancel() {
						isShowDialog = false;
					}

					// Purchases are credited in packageBuyed; this callback only closes the
					// dialog.
					@Override
					public void buyed() {
						buyDialog.dismiss();
					}
				}, adMob);
		buyDialog.show();
	}

	private void showFinishDialog() {
		if (isShowDialog) {
			return;
		}
		if (hasSound) {
			soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
		}

		isShowDialog = true;

		// Item 0 confirms exit and item 1 cancels; cancelling needs no handler because the list
		// dialog closes itself and the dismiss listener clears the flag.
		CharSequence[] opciones = { getCadena(Language.TEXT_M_SALIR_OK), getCadena(Language.TEXT_M_SALIR_CANCEL) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getCadena(Language.TEXT_M_SALIR_TITLE));
		builder.setItems(opciones, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Exit finishes the activity with a right-side slide animation.
				if (which == 0) {
					MainActivity.this.finish();

					MainActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				}
			}
		});
		AlertDialog dialog = builder.create();
		// The flag is cleared on dismiss, which covers item choice, back and outside touch alike.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowDialog = false;
			}
		});
		dialog.show();
	}

	private void muestraMenuDeIdioma() {
		if (isShowDialog) {
			return;
		}
		isShowDialog = true;

		final CharSequence[] items = { "Español", "English", "日本語" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(CHANGE_LANGUAGE_DIALOG_TITLE);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Tracks the chosen language name only when the index is inside the items array.
				if (item < items.length) {
					googleAnalytics.trackEvent("Buttons", "Change Language", items[item].toString(), 0L);
				}

				// Language codes are one-based: Spanish is 1, English 2, Japanese 3, so choosing
				// English (item 1) stores 2.
				setLanguage(item + 1);
				language = item + 1;
				repaintLanguage();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowDialog = false;
			}
		});
		dialog.show();
	}

	private void muestraMenuDeNivel() {
		String title = getCadena(Language.TEXT_MENU_SELECT_TITLE);

		// Entry 0 is the description text, and entries 1 to 5 are the difficulty labels handed to
		// the dialog in order; the endless label is passed separately.
		String[] buttons = new String[6];
		buttons[0] = getCadena(Language.TEXT_MENU_SELECT_DESCRIPTION);
		buttons[1] = getCadena(Language.TEXT_M_GAME_LEVEL_EASY);
		buttons[2] = getCadena(Language.TEXT_M_GAME_LEVEL_NORMAL);
		buttons[3] = getCadena(Language.TEXT_M_GAME_LEVEL_HARD);
		buttons[4] = getCadena(Language.TEXT_M_GAME_LEVEL_SUPREM);
		buttons[5] = getCadena(Language.TEXT_M_GAME_LEVEL_MANIAC);

		String endless = getCadena(Language.TEXT_M_GAME_LEVEL_ENDLESS);

		SelectLevelDialog levelsDialog = new SelectLevelDialog(MainActivity.this, isProv, 0, true, savedLevels,
				new SelectLevelDialog.LevelDialogCallBackInterface() {
					@Override
					public void goToLevel(int difficult) {
						if (hasSound) {
							soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
						}
						// Difficulties 3 and 4 are pro-only: without pro, choosing 3 opens the pro
						// purchase instead of the game.
						if (difficult >= 3 && difficult <= 4 && !isProv) {
							buyPackage(BillingUtil.BUY_PACKAGES.PRO_VERSION);
						} else if (difficult == 5) {
							// The prompt setting defaults to true, so the first launch always
							// asks; the checkbox state stored by yes or no decides later launches.
							if (Settings.getValue(context, "ID_SHOW_TUTORIAL", true)) {
								ShowTutorialDialog dialog = new ShowTutorialDialog(MainActivity.this.context, langObject,
										language, true, new ShowTutorialDialog.ShowTutorialDialogCallBackInterface() {
									@Override
									public void yes(boolean checked) {
										// Yes and no both store the checkbox and start the game
										// and differ only in the tutorial extra; cancel starts
										// nothing.
										Settings.setValue(MainActivity.this.context, "ID_SHOW_TUTORIAL", checked);

										Intent game = new Intent(MainActivity.this.context, GameActivity.class);
										game.putExtra("tutorial", true);
										game.putExtra("difficult", 5);
										MainActivity.this.context.startActivity(game);
									}

									@Override
									public void no(boolean checked) {
										Settings.setValue(MainActivity.this.context, "ID_SHOW_TUTORIAL", checked);

										Intent game = new Intent(MainActivity.this.context, GameActivity.class);
										game.putExtra("tutorial", false);
										game.putExtra("difficult", 5);
										MainActivity.this.context.startActivity(game);
									}

									@Override
									public void cancel() {
									}
								});
								dialog.show();
							} else {
								Intent game = new Intent(MainActivity.this.context, GameActivity.class);
								game.putExtra("tutorial", false);
								game.putExtra("difficult", 5);
								MainActivity.this.context.startActivity(game);
							}
						} else {
							// Other difficulties open level selection for a result, so
							// onActivityResult can reload saved progress when it returns.
							Intent levelSelect = new Intent(MainActivity.this.context, LevelSelectActivity.class);
							levelSelect.putExtra("difficult", difficult);
							MainActivity.this.startActivityForResult(levelSelect,
									LevelSelectActivity.THIS_ACTIVITY_ID);
						}
					}

					@Override
					public void cancel() {
						if (hasSound) {
							soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
						}
					}
				}, title, buttons[0], buttons[1], buttons[2], buttons[3], buttons[4], buttons[5], endless);
		levelsDialog.show();
	}

	private void repaintLanguage() {
		// Numbers are recomputed from Settings and savedLevels first, so every label below shows
		// stored values rather than stale field contents.
		calculateGameData();

		Button chooseLevel = (Button) findViewById(R.id.mainActivityButtonChooseLevel);
		chooseLevel.setText(getCadena(Language.TEXT_M_OP_001));

		Button buy = (Button) findViewById(R.id.mainactivityButtonBuy);
		buy.setText(getCadena(Language.TEXT_M_OP_003));

		Button button = (Button) findViewById(R.id.mainButtonAudio);
		// Sound and vibration buttons swap backgrounds to show the current stored flag.
		if (Settings.hasSound(this)) {
			button.setBackgroundResource(R.drawable.boton_layout_audio);
		} else {
			button.setBackgroundResource(R.drawable.boton_layout_audio2);
		}

		button = (Button) findViewById(R.id.mainButtonVibrate);
		if (Settings.hasVibrate(context)) {
			button.setBackgroundResource(R.drawable.boton_layout_vibrate);
		} else {
			button.setBackgroundResource(R.drawable.boton_layout_vibrate2);
		}

		((TextView) findViewById(R.id.mainButtonTutorial)).setText(getCadena(Language.TEXT_M_TUTORIAL));

		((TextView) findViewById(R.id.mainLayoutMaxPointsText)).setText(getCadena(Language.TEXT_M_OP_MAX_POINTS));

		((TextView) findViewById(R.id.mainLayoutMaxCombosText)).setText(getCadena(Language.TEXT_M_OP_MAX_COMBOS));

		((TextView) findViewById(R.id.mainLayoutMaxTimeText)).setText(getCadena(Language.TEXT_M_OP_MAX_TIME));

		((TextView) findViewById(R.id.mainLayoutReationTime)).setText(getCadena(Language.TEXT_M_OP_MAX_SYNC));

		((Button) findViewById(R.id.buyTimeBonus)).setText(getCadena(Language.TEXT_M_GAME_MENU_BUY));
		((Button) findViewById(R.id.buyRestoreBonus)).setText(getCadena(Language.TEXT_M_GAME_MENU_BUY));

		((TextView) findViewById(R.id.mainLayoutMaxTime)).setText(StringUtils.getDurationString(Settings.getValue(this, "MAX_TIME", 0)));

		((TextView) findViewById(R.id.mainLayoutMaxPoints)).setText(String.valueOf(recordPointsMax));

		((TextView) findViewById(R.id.mainLayoutMaxCombos)).setText(String.valueOf(recordCombosMax));

		((TextView) findViewById(R.id.mainLayoutReationTimeNum)).setText(String.format("%.2f", GameReactionRateUtil.getNormalized(reactionRate)) + "%");

		((TextView) findViewById(R.id.mainLayoutMaxBonusRestore)).setText(getCadena(Language.TEXT_M_OP_BONUS_RESTORE));

		((TextView) findViewById(R.id.mainLayoutMaxBonusRestoreNum)).setText(String.valueOf(bonusRestoreNumber));

		((TextView) findViewById(R.id.mainLayoutMaxBonusTime)).setText(getCadena(Language.TEXT_M_OP_BONUS_TIME));

		((TextView) findViewById(R.id.mainLayoutMaxBonusTimeNum)).setText(String.valueOf(bonusTimeNumber));
	}

	private void calculateGameData() {
		// Both bonus counts default to 2 when nothing is stored yet.
		bonusTimeNumber = Settings.getValue(this, "BONUS_TIME_NUMBER", 2);
		bonusRestoreNumber = Settings.getValue(this, "BONUS_RESTORE_NUMBER", 2);
		recordPointsMax = Settings.getValue(context, "MAX_POINTS", 0);
		recordCombosMax = Settings.getValue(context, "MAX_COMBOS", 0);

		// Reaction rate combines the best points, best combos and best stored rate across all
		// saved levels; it needs savedLevels loaded.
		int rr = RitmoBlockSavedLevelUtil.getMaxRR(savedLevels);
		reactionRate = GameReactionRateUtil.getRR(RitmoBlockSavedLevelUtil.getMaxPoints(savedLevels),
				RitmoBlockSavedLevelUtil.getMaxCombos(savedLevels), rr);
	}

	@Override
	protected void packageBuyed(String packageName) {
		// Each purchase adds to a bonus count and writes it back before repainting, because
		// repaintLanguage reloads the counts from Settings; e.g. TIME_BONUS_10 on a stored 2 gives
		// 12.
		switch (BillingUtil.getPackageTypeFromName(packageName)) {
		case PRO_VERSION:
			// Pro is saved first and isProv set before showPub, so the banner is removed and the
			// pro logo shown at once.
			Settings.saveProVer(context, true);
			isProv = true;

			showPub();

			// Pro also grants 5 of each bonus, so stored counts of 2 and 2 become 7 and 7.
			bonusTimeNumber += 5;
			bonusRestoreNumber += 5;

			Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
			Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);

			repaintLanguage();
			break;
		case TIME_BONUS_5:
			bonusTimeNumber += 5;

			Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);

			repaintLanguage();
			break;
		case TIME_BONUS_10:
			bonusTimeNumber += 10;

			Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);

			repaintLanguage();
			break;
		case TIME_BONUS_20:
			bonusTimeNumber += 20;

			Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);

			repaintLanguage();
			break;
		case TIME_RESTORE_5:
			bonusRestoreNumber += 5;

			Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);

			repaintLanguage();
			break;
		case TIME_RESTORE_10:
			bonusRestoreNumber += 10;

			Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);

			repaintLanguage();
			break;
		case TIME_RESTORE_20:
			bonusRestoreNumber += 20;

			Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);

			repaintLanguage();
			break;
		// Unrecognised packages change nothing, but the dialog is still told below.
		default:
			break;
		}

		// Runs after every case, including the default, so the current bonus dialog always learns
		// that a purchase completed.
		buyDialog.packageBuyed();
	}
}
