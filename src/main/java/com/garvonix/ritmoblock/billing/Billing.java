package com.garvonix.ritmoblock.billing;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.garvonix.ritmoblock.billing.util.IabHelper;
import com.garvonix.ritmoblock.billing.util.IabResult;
import com.garvonix.ritmoblock.billing.util.Inventory;
import com.garvonix.ritmoblock.billing.util.Purchase;

/**
 * In-app billing for the whole app. startBilling creates the IabHelper; until then (no Google Play
 * services) start answers with a null result and a purchase fails.
 */
public class Billing {
	private static Billing instance;

	// Request code of the purchase flow
	private static final int RC_REQUEST = 10001;

	private IabHelper mHelper;
	private Activity mActivity;

	// Package-private so that a test can build one apart from the shared instance.
	Billing() {
	}

	public static Billing getInstance() {
		if (instance == null) {
			instance = new Billing();
		}
		return instance;
	}

	public void startBilling(Activity activity) {
		mActivity = activity;
		mHelper = new IabHelper(activity);
	}

	/** The activity that runs the purchase flow and gets its result. */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void start(IabHelper.OnIabSetupFinishedListener listener) {
		if (mHelper == null) {
			listener.onIabSetupFinished(null);
			return;
		}
		mHelper.startSetup(listener);
	}

	/**
	 * Fills the inventory with the owned purchases. The store lists every owned item, so the SKU
	 * list asks nothing more (it would only serve the SKU details, which nothing reads).
	 */
	public void getListOfItems(List<String> skus, IabHelper.QueryInventoryFinishedListener listener) {
		mHelper.queryInventoryAsync(listener);
	}

	public boolean isPurchased(Inventory inventory, String sku) {
		return inventory.hasPurchase(sku);
	}

	public void consumeItem(Inventory inventory, String sku, IabHelper.OnConsumeFinishedListener listener) {
		mHelper.consumeAsync(inventory, sku, listener);
	}

	public void buyItem(String sku, IabHelper.OnIabPurchaseFinishedListener listener) {
		if (mHelper == null) {
			listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not started."), null);
			return;
		}
		mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, listener, "");
	}

	/**
	 * The app sends an empty developer payload, so there is nothing to compare: every purchase the
	 * store returns is accepted.
	 */
	public boolean verifyDeveloperPayload(Purchase purchase) {
		return true;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
