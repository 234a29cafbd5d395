/*
 * Difficulty picker that, unlike the other dialogs here, takes ready-made strings and a theme and
 * extends Dialog directly. onCreate walks the six button ids in difficulty order. It appends each
 * difficulty's completed percent, read from the saved list in its storage slot (getSlot), and tags
 * difficulties 3 and 4 with (PRO) when isPro is false. Every button calls goToLevel with its
 * difficulty and then dismisses, so only back or an outside touch reaches cancel().
 */
package com.garvonix.ritmoblock.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;

import java.util.ArrayList;

/**
 * Menu de dificultades: un boton por dificultad 0..4 con su porcentaje completado y uno para el
 * modo sin fin (5). Las dificultades 3 y 4 se marcan (PRO) sin la version pro; la compra la decide
 * quien recibe goToLevel. Atras o tocar fuera llaman a cancel().
 */
public class SelectLevelDialog extends Dialog {

	public static interface LevelDialogCallBackInterface {
		public void goToLevel(int difficult);
		public void cancel();
	}

	/**
	 * The array position is the difficulty passed to goToLevel, and the loop runs over its length;
	 * labels must follow the same order.
	 */
	private static final int[] BUTTON_IDS = { R.id.dialogSelectLevelEasy, R.id.dialogSelectLevelNormal,
			R.id.dialogSelectLevelHard, R.id.dialogSelectLevelSuprem, R.id.dialogSelectLevelManiac,
			R.id.dialogSelectLevelEndless };

	private final boolean isPro;
	/**
	 * Must hold at least five lists, since difficulties 0 to 4 read the indices that getSlot
	 * returns, 0 to 4.
	 */
	private final ArrayList<ArrayList<RitmoBlockSavedLevelBean>> savedLevels;
	private final LevelDialogCallBackInterface callBack;
	private final String title;
	private final String description;
	private final String[] labels;

	public SelectLevelDialog(Context context, boolean isPro, int theme, boolean cancelable,
			ArrayList<ArrayList<RitmoBlockSavedLevelBean>> savedLevels, LevelDialogCallBackInterface callBack,
			String title, String description, String easy, String normal, String hard, String suprem,
			String maniac, String endless) {
		super(context, theme);
		this.isPro = isPro;
		this.savedLevels = savedLevels;
		this.callBack = callBack;
		this.title = title;
		this.description = description;
		// Same order as BUTTON_IDS, so labels[d] belongs to the button for difficulty d.
		this.labels = new String[] { easy, normal, hard, suprem, maniac, endless };
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_level);

		((TextView) findViewById(R.id.dialogSelectLevelTitle)).setText(title);
		((TextView) findViewById(R.id.dialogSelectLevelDescription)).setText(description);

		for (int difficult = 0; difficult < BUTTON_IDS.length; difficult++) {
			Button button = (Button) findViewById(BUTTON_IDS[difficult]);
			String text = labels[difficult];
			// Endless (5) has no saved list and so gets no percent.
			if (difficult < 5) {
				// Example: difficulty 3 reads savedLevels.get(4) and difficulty 4 reads
				// savedLevels.get(3).
				text += " " + RitmoBlockSavedLevelUtil.getCompletedPercent(savedLevels.get(getSlot(difficult))) + "%";
			}
			// For difficulty 4 without pro, the text becomes the label, the percent and then "
			// (PRO)"; the click still goes through.
			if ((difficult == 3 || difficult == 4) && !isPro) {
				text += " (PRO)";
			}
			button.setText(text);

			// A final copy of the loop index is needed for the anonymous listener to capture it.
			final int selected = difficult;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() after the callback does not fire the cancel listener, so a choice
					// never also reports cancel().
					callBack.goToLevel(selected);
					dismiss();
				}
			});
		}

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.cancel();
			}
		});
	}

	// Las listas guardadas siguen el orden 0, 1, 2, 4, 3 de RitmoBlockLevelUtil.loadAllLevelsFromFile
	private static int getSlot(int difficult) {
		// Swaps 3 and 4 and leaves every other difficulty as it is: 3 maps to 4, 4 maps to 3, and
		// 2 stays 2.
		if (difficult == 3) {
			return 4;
		}
		if (difficult == 4) {
			return 3;
		}
		return difficult;
	}
}
