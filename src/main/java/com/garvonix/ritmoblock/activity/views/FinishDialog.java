/*
 * Builds the end-of-game screen from values fixed at construction. The title and description are
 * chosen first by difficulty 5 and then by the cleared flag. The record line appears only when
 * record is set, and time, points and max combo are always filled. Next, retry and back dismiss
 * the dialog before calling back, while share leaves it open. No cancel listener is installed, so
 * when the dialog is cancelable the back key closes it without any callback.
 */
package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.StringUtils;

/**
 * Result of a game: cleared or failed (endless mode, difficult 5, has its own texts), a record
 * mark, time, points and max combo. Next is offered only for a cleared level with another level
 * after it. Every button but share closes the dialog.
 */
public class FinishDialog extends LanguageDialog {

	/**
	 * share is the only callback that runs while this dialog stays on screen.
	 */
	public static interface DialogCallBackInterface {
		public void retry();
		public void back();
		public void share();
		public void next();
	}

	/**
	 * Difficulty 5 is treated as endless mode throughout onCreate.
	 */
	private int difficult;
	private boolean hasNext;
	private boolean cleared;
	private boolean record;
	private int timeSeconds;
	private int points;
	private int maxCombo;
	private DialogCallBackInterface callBack;

	// cancelable: false keeps the game waiting for one of the buttons.
	public FinishDialog(Context context, int difficult, Language langObject, int language, boolean hasNext, boolean cleared,
			boolean record, int timeSeconds, int points, int maxCombo, boolean cancelable, DialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.difficult = difficult;
		this.hasNext = hasNext;
		this.cleared = cleared;
		this.record = record;
		this.timeSeconds = timeSeconds;
		this.points = points;
		this.maxCombo = maxCombo;
		this.callBack = callBack;
		// No cancel listener follows, so a cancel here reaches none of the four callbacks.
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_finish);

		TextView title = (TextView) findViewById(R.id.finishDialogTitle);
		TextView description = (TextView) findViewById(R.id.finishDialogDescription);
		// The endless check comes first, so in difficulty 5 the cleared flag never picks the
		// texts.
		if (difficult == 5) {
			title.setText(getCadena(Language.TEXT_FINISH_TITLE_ENDLESS));
			description.setText(getCadena(Language.TEXT_FINISH_DESC_ENDLESS));
		} else if (cleared) {
			title.setText(getCadena(Language.TEXT_FINISH_TITLE_GOOD));
			description.setText(getCadena(Language.TEXT_FINISH_TITLE_GOOD_DESC));
		} else {
			title.setText(getCadena(Language.TEXT_FINISH_TITLE_FAIL));
			description.setText(getCadena(Language.TEXT_FINISH_TITLE_FAIL_DESC));
		}

		// The record line is only made visible here; otherwise it keeps the visibility the layout
		// gives it.
		if (record) {
			TextView recordText = (TextView) findViewById(R.id.finishDialogRecord);
			recordText.setText(getCadena(59));
			recordText.setVisibility(View.VISIBLE);
		}

		((TextView) findViewById(R.id.finishDialogTime)).setText(getCadena(Language.TEXT_M_GAME_SELECT_RECORD_TIME) + " " + StringUtils.getDurationString(timeSeconds));
		((TextView) findViewById(R.id.finishDialogPoints)).setText(getCadena(Language.TEXT_M_GAME_POINT) + " " + points);
		((TextView) findViewById(R.id.finishDialogCombo)).setText(getCadena(Language.TEXT_M_GAME_MAX_COMBOS) + " " + maxCombo);

		Button button = (Button) findViewById(R.id.finishDialogNext);
		// Example: hasNext and cleared at difficulty 2 show Next, but the same flags at difficulty
		// 5, or a failed level with a next one, hide it.
		if (hasNext && cleared && difficult != 5) {
			button.setText(getCadena(Language.TEXT_FINISH_NEXT_LEVEL));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					callBack.next();
				}
			});
		} else {
			// GONE rather than INVISIBLE frees its space for the other buttons.
			button.setVisibility(View.GONE);
		}

		button = (Button) findViewById(R.id.finishDialogRetry);
		button.setText(getCadena(Language.TEXT_FINISH_RETRY));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closing when retry runs, so the callback can restart the
				// game without this screen over it.
				dismiss();
				callBack.retry();
			}
		});

		button = (Button) findViewById(R.id.finishDialogBack);
		button.setText(getCadena(Language.TEXT_FINISH_BACK));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callBack.back();
			}
		});

		// Sharing opens the chooser over the dialog, which stays for the next choice.
		button = (Button) findViewById(R.id.finishDialogShare);
		button.setText(getCadena(Language.TEXT_FINISH_SHARE));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.share();
			}
		});
	}
}
