package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.admob.AdMob;
import com.garvonix.ritmoblock.billing.BillingUtil;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Settings;

/**
 * Bonus shop: both counters, three time bonus packs, three restore packs, a rewarded video and
 * cancel. A pack only starts the purchase: the dialog stays open until the caller reports it
 * through packageBuyed(), which refreshes the counters and calls buyed(). Cancel, like back or
 * outside touch when cancelable, reaches cancel(), so the caller can clear its dialog flags.
 */
public class BuyBonusMainActivityDialog extends LanguageDialog {

	public static interface BuyDialogCallBackInterface {
		public void buy(BillingUtil.BUY_PACKAGES buyPackage);
		public void reward();
		public void cancel();
		public void buyed();
	}

	private BuyDialogCallBackInterface callBack;
	private AdMob adMob;

	private TextView buyBonusTimeText = null;
	private TextView buyBonusRestoreText = null;

	public BuyBonusMainActivityDialog(Context context, Language langObject, int language, boolean cancelable,
			BuyDialogCallBackInterface callBack, AdMob adMob) {
		super(context, langObject, language);
		this.callBack = callBack;
		this.adMob = adMob;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_buy_bonus);

		((TextView) findViewById(R.id.buyBonusTitle)).setText(getCadena(Language.TEXT_M_GAME_MENU_BUY_TITLE));
		((TextView) findViewById(R.id.buyBonusDescription)).setText(getCadena(Language.TEXT_M_GAME_MENU_BUY_DESCR));

		buyBonusTimeText = (TextView) findViewById(R.id.buyBonusTimeText);
		buyBonusRestoreText = (TextView) findViewById(R.id.buyBonusRestoreText);
		updateNumbers();

		setBuyButton(R.id.buyBonusTime5, " +5", BillingUtil.BUY_PACKAGES.TIME_BONUS_5);
		setBuyButton(R.id.buyBonusTime10, " +10", BillingUtil.BUY_PACKAGES.TIME_BONUS_10);
		setBuyButton(R.id.buyBonusTime20, " +20", BillingUtil.BUY_PACKAGES.TIME_BONUS_20);
		setBuyButton(R.id.buyBonusRestore5, " +5", BillingUtil.BUY_PACKAGES.TIME_RESTORE_5);
		setBuyButton(R.id.buyBonusRestore10, " +10", BillingUtil.BUY_PACKAGES.TIME_RESTORE_10);
		setBuyButton(R.id.buyBonusRestore20, " +20", BillingUtil.BUY_PACKAGES.TIME_RESTORE_20);

		// The video gives one time bonus once it has been watched.
		Button button = (Button) findViewById(R.id.buyBonusReward);
		button.setText(getCadena(99));
		button.setEnabled(adMob.isRewardedVideoAvailable());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adMob.showRewardedVideo(new Runnable() {
					@Override
					public void run() {
						callBack.reward();
					}
				});
			}
		});

		button = (Button) findViewById(R.id.buyBonusCancel);
		button.setText(getCadena(Language.TEXT_BUY_MENU_CANCEL));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyBonusMainActivityDialog.this.cancel();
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
	 * Called by the activity after every purchase, also on an instance built with no callback
	 * that was never shown (its views do not exist yet and read the counters when created).
	 */
	public void packageBuyed() {
		if (buyBonusTimeText != null) {
			updateNumbers();
		}

		if (callBack != null) {
			callBack.buyed();
		}
	}

	private void setBuyButton(int id, String amount, final BillingUtil.BUY_PACKAGES buyPackage) {
		Button button = (Button) findViewById(id);
		button.setText(getCadena(Language.TEXT_M_GAME_MENU_BUY) + amount);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.buy(buyPackage);
			}
		});
	}

	private void updateNumbers() {
		buyBonusTimeText.setText(getCadena(Language.TEXT_M_GAME_MENU_BUY_TIME) + " " + Settings.getValue(getContext(), "BONUS_TIME_NUMBER", 2));
		buyBonusRestoreText.setText(getCadena(Language.TEXT_M_GAME_MENU_BUY_RESTORE) + " " + Settings.getValue(getContext(), "BONUS_RESTORE_NUMBER", 2));
	}
}
