package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Settings;

/**
 * In-game menu: continue, retry, back to the main menu and buy bonuses, with both bonus counters.
 * Continue, retry and back close the menu; buy leaves it open under the buy dialog (the game
 * checks isShowing() to know the menu still holds the pause). Back and outside touch cancel it,
 * and the caller's cancel listener resumes the game.
 */
public class MenuDialog extends LanguageDialog {

	public static interface MenuDialogCallBackInterface {
		public void resume();
		public void retry();
		public void back();
		public void buy();
	}

	private MenuDialogCallBackInterface callBack;

	private TextView menuDialogBonusTime = null;
	private TextView menuDialogBonusRestore = null;

	// randomColor: the game passes its random color flag; the menu does not use it.
	public MenuDialog(Context context, boolean randomColor, Language langObject, int language, MenuDialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_menu);

		((TextView) findViewById(R.id.menuDialogTitle)).setText(getCadena(Language.TEXT_M_GAME_MENU_TITLE));

		menuDialogBonusTime = (TextView) findViewById(R.id.menuDialogBonusTime);
		menuDialogBonusRestore = (TextView) findViewById(R.id.menuDialogBonusRestore);
		updateBonusText();

		Button button = (Button) findViewById(R.id.menuDialogContinue);
		button.setText(getCadena(Language.TEXT_M_GAME_CONTINUE));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callBack.resume();
			}
		});

		button = (Button) findViewById(R.id.menuDialogRetry);
		button.setText(getCadena(Language.TEXT_M_GAME_RETRY));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callBack.retry();
			}
		});

		// The confirm dialog opened by back() resumes the game when it is refused, so the menu
		// must be gone by then.
		button = (Button) findViewById(R.id.menuDialogBack);
		button.setText(getCadena(Language.TEXT_M_GAME_BACKTOMENU));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callBack.back();
			}
		});

		button = (Button) findViewById(R.id.menuDialogBuy);
		button.setText(getCadena(Language.TEXT_M_GAME_MENU_BUYBONUS));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.buy();
			}
		});
	}

	/**
	 * Refreshes the counters after a purchase. The game also calls it on a menu that was never
	 * shown, whose views do not exist yet: they read the counters when it is created.
	 */
	public void packageBuyed() {
		if (menuDialogBonusTime != null) {
			updateBonusText();
		}
	}

	private void updateBonusText() {
		menuDialogBonusTime.setText(getCadena(Language.TEXT_M_GAME_BONUS_TIME) + Settings.getValue(getContext(), "BONUS_TIME_NUMBER", 2));
		menuDialogBonusRestore.setText(getCadena(Language.TEXT_M_GAME_BONUS_RESTORE) + Settings.getValue(getContext(), "BONUS_RESTORE_NUMBER", 2));
	}
}
