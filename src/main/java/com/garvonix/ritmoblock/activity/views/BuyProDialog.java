/*
 * A language dialog that offers the pro version. onCreate fills five description lines and two
 * buttons from the language table. Buy closes the dialog and hands the caller back the number
 * given at construction. Cancel goes through Dialog.cancel(), so the cancel button, the back key
 * and an outside touch all reach callBack.cancel() through the single cancel listener. Buy closes
 * with dismiss() alone, which does not fire that listener, so each close reports exactly one of
 * the two callbacks.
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
import com.garvonix.ritmoblock.util.Language;

/**
 * Offer of the pro version: what it gives, buy and cancel. Buy passes back the number the dialog
 * was built with. Cancel, like back or outside touch when cancelable, reaches cancel().
 */
public class BuyProDialog extends LanguageDialog {

	/**
	 * buyOne receives the constructor's number unchanged; the dialog never reads or checks it.
	 */
	public static interface DialogCallBackInterface {
		public void cancel();
		public void buyOne(int number);
	}

	private int number;
	private DialogCallBackInterface callBack;

	public BuyProDialog(Context context, Language langObject, int language, int number, boolean cancelable, DialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.number = number;
		this.callBack = callBack;
		// With false, back and outside touch do nothing, so only the two buttons can close the
		// dialog.
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature before any content is set, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_buy_pro);

		((TextView) findViewById(R.id.buyProDescription)).setText(getCadena(Language.TEXT_BUY_MENU_DESCRIPTION));
		((TextView) findViewById(R.id.buyProDescription1)).setText(getCadena(Language.TEXT_BUY_MENU_DESCRIPTION1));
		((TextView) findViewById(R.id.buyProDescription2)).setText(getCadena(Language.TEXT_BUY_MENU_DESCRIPTION2));
		((TextView) findViewById(R.id.buyProDescription3)).setText(getCadena(Language.TEXT_BUY_MENU_DESCRIPTION3));
		((TextView) findViewById(R.id.buyProDescription4)).setText(getCadena(Language.TEXT_BUY_MENU_DESCRIPTION4));

		Button button = (Button) findViewById(R.id.buyProBuy);
		button.setText(getCadena(Language.TEXT_BUY_MENU_BUY));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() rather than cancel() keeps the cancel listener from firing, so buyOne
				// is the only report for this close.
				dismiss();
				callBack.buyOne(number);
			}
		});

		button = (Button) findViewById(R.id.buyProCancel);
		button.setText(getCadena(Language.TEXT_BUY_MENU_CANCEL));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling the dialog's cancel() instead of callBack.cancel() directly lets the
				// listener below report it, and the dialog closes afterwards.
				BuyProDialog.this.cancel();
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.cancel();
			}
		});
	}
}
