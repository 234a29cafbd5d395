/*
 * Shows one level before it is played: its title number (id + 1, so id 0 reads as 1), its
 * objectives and the saved records. A locked level gets the alternative description and loses the
 * play button. showLine always sets the objective text but shows the line only when the level's
 * target flag is on. The whole records block is hidden when nothing is saved or the level was
 * never played. Play reports playLevel(id) and then dismisses, which does not fire the cancel
 * listener, so back or an outside touch is the only path to cancel().
 */
package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.StringUtils;

/**
 * Datos de un nivel antes de jugarlo: numero, objetivos y records. Un nivel bloqueado lo dice y
 * no ofrece jugar. Jugar llama a playLevel(id); atras o tocar fuera llaman a cancel().
 */
public class PlayLevelDialog extends LanguageDialog {

	/**
	 * id is the level index given to the constructor, passed back as is.
	 */
	public static interface LevelDialogCallBackInterface {
		public void playLevel(int id);
		public void cancel();
	}

	/**
	 * All state is fixed at construction; the dialog never rereads it after onCreate.
	 */
	private final boolean locked;
	private final int id;
	/**
	 * level must not be null: onCreate reads its fields with no check, while saved may be null.
	 */
	private final RitmoBlockLevelBean level;
	private final RitmoBlockSavedLevelBean saved;
	private final LevelDialogCallBackInterface callBack;

	public PlayLevelDialog(Context context, Language langObject, int language, boolean locked, int id,
			RitmoBlockLevelBean level, RitmoBlockSavedLevelBean saved, boolean cancelable,
			LevelDialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.locked = locked;
		this.id = id;
		this.level = level;
		this.saved = saved;
		this.callBack = callBack;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_play_level);

		((TextView) findViewById(R.id.dialogPlayLevelTitle)).setText(getCadena(Language.TEXT_SELECTPLAY_TITLE) + " " + (id + 1));
		((TextView) findViewById(R.id.dialogPlayLevelDescription)).setText(getCadena(locked ? Language.TEXT_M_GAME_SELECT_DESC : Language.TEXT_SELECTPLAY_DESCRIPTION));

		// Objetivos del nivel: solo se muestran los activos
		showLine(R.id.dialogPlayLevelNeedPoints, level.targetPoints, getCadena(Language.TEXT_M_GAME_SELECT_NEED) + " " + level.needPoints);
		// The text is built even when the line will be hidden, so needCombo is always read.
		showLine(R.id.dialogPlayLevelNeedCombos, level.targetCombo, getCadena(Language.TEXT_M_GAME_SELECT_COMBOS) + " " + level.needCombo);
		showLine(R.id.dialogPlayLevelNeedLife, level.targetLife, getCadena(Language.TEXT_M_GAME_SELECT_FAILS) + " " + level.needLife);

		// Records, solo si el nivel ya se ha jugado
		if (saved != null && saved.played) {
			((TextView) findViewById(R.id.dialogPlayLevelRecordTime)).setText(getCadena(Language.TEXT_M_GAME_SELECT_RECORD_TIME) + " " + StringUtils.getDurationString(saved.maxTime));
			((TextView) findViewById(R.id.dialogPlayLevelRecordPoints)).setText(getCadena(Language.TEXT_M_GAME_SELECT_RECORD_POINT) + " " + saved.maxPoints);
			((TextView) findViewById(R.id.dialogPlayLevelRecordCombos)).setText(getCadena(Language.TEXT_M_GAME_SELECT_RECORD_COMBO) + " " + saved.maxCombo);
		} else {
			// Hiding the container hides all three record lines at once, whatever text they hold.
			findViewById(R.id.dialogPlayLevelRecords).setVisibility(View.GONE);
		}

		Button play = (Button) findViewById(R.id.dialogPlayLevelPlay);
		play.setText(getCadena(Language.TEXT_SELECTPLAY_BUTTONOK));
		// When locked, the button is GONE, so its listener can never be reached and playLevel is
		// never called.
		play.setVisibility(locked ? View.GONE : View.VISIBLE);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playLevel runs while the dialog is still showing, and it closes right after.
				callBack.playLevel(id);
				dismiss();
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.cancel();
			}
		});
	}

	/**
	 * Sets the text first and then shows the line or removes it from the layout (GONE), depending
	 * on visible.
	 */
	private void showLine(int viewId, boolean visible, String text) {
		TextView line = (TextView) findViewById(viewId);
		line.setText(text);
		line.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
