/*
 * Asks whether to show the tutorial, with a checkbox that starts checked each time the dialog is
 * created. Yes and no each pass the checkbox state at click time and then dismiss. Back or an
 * outside touch reaches cancel() through the cancel listener with no checkbox state. dismiss()
 * does not fire that listener, so each close reports exactly one callback.
 */
package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Language;

/**
 * Pregunta si se quiere ver el tutorial antes de jugar (textos 76..79). La casilla (texto 77,
 * marcada por defecto) dice si se volvera a preguntar: su estado se pasa a yes/no, que lo guardan
 * como "ID_SHOW_TUTORIAL". Atras o tocar fuera llaman a cancel().
 */
public class ShowTutorialDialog extends LanguageDialog {

	/**
	 * checked is the checkbox state when the button was pressed.
	 */
	public static interface ShowTutorialDialogCallBackInterface {
		public void yes(boolean checked);
		public void no(boolean checked);
		public void cancel();
	}

	private final ShowTutorialDialogCallBackInterface callBack;

	public ShowTutorialDialog(Context context, Language langObject, int language, boolean cancelable, ShowTutorialDialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.callBack = callBack;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_show_tutorial);

		((TextView) findViewById(R.id.dialogShowTutorialDescription)).setText(getCadena(Language.TEXT_M_GAME_TUTO2_DESC));

		final CheckBox askAgain = (CheckBox) findViewById(R.id.dialogShowTutorialCheck);
		askAgain.setText(getCadena(Language.TEXT_M_GAME_TUTO2_ASK));
		// Reset on every creation, so an earlier choice is never shown as the starting state.
		askAgain.setChecked(true);

		Button yes = (Button) findViewById(R.id.dialogShowTutorialYes);
		yes.setText(getCadena(Language.TEXT_M_GAME_TUTO2_SI));
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss(), and that dismiss does not trigger the cancel
				// listener, so yes and cancel never both fire.
				callBack.yes(askAgain.isChecked());
				dismiss();
			}
		});

		Button no = (Button) findViewById(R.id.dialogShowTutorialNo);
		no.setText(getCadena(Language.TEXT_M_GAME_TUTO2_NO));
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.no(askAgain.isChecked());
				dismiss();
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The checkbox state is dropped on this path; the caller gets no checked value.
				callBack.cancel();
			}
		});
	}
}
