/*
 * Stands in for the Play billing service so IabHelper can run a whole buy, query and consume cycle
 * in memory. getBuyIntent remembers the last SKU asked for, purchaseResult turns it into an owned
 * purchase and the matching result intent, getPurchases lists everything in owned, and
 * consumePurchase removes an entry by its token. Every call answers code 0 except a consume with
 * an unknown token.
 */
package com.garvonix.ritmoblock.billing;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.IInAppBillingService;
import com.garvonix.ritmoblock.billing.util.IabHelper;

/**
 * In-process Play Store billing service for tests: it answers paid. install() makes it the service
 * that IabHelper binds. owned holds the purchase JSON of the items owned.
 */
public class FakeStore extends IInAppBillingService.Stub {
	public final ArrayList<String> owned = new ArrayList<String>();
	public String lastBuySku;

	public static FakeStore install() {
		FakeStore store = new FakeStore();
		// The shadow binds this exact action and package to the store, so install() must run
		// before the helper binds.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	public static String purchaseData(String sku) {
		// The token is "token." followed by the SKU, which lets consumePurchase find the entry
		// from the token alone.
		return "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"token." + sku + "\"}";
	}

	/** The result the store's buy screen gives for the last getBuyIntent: the item is now owned. */
	public Intent purchaseResult() {
		// Must follow a getBuyIntent call, since it uses lastBuySku.
		owned.add(purchaseData(lastBuySku));
		return new Intent().putExtra(IabHelper.RESPONSE_CODE, 0).putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchaseData(lastBuySku));
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		lastBuySku = sku;
		Bundle b = new Bundle();
		b.putInt(IabHelper.RESPONSE_CODE, 0);
		b.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		b.putInt(IabHelper.RESPONSE_CODE, 0);
		b.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned));
		// One empty signature per purchase keeps both lists the same length.
		b.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, new ArrayList<String>(Collections.nCopies(owned.size(), "")));
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String p : owned) {
			// Matching the token with its quotes avoids hitting a longer token that starts with
			// the same text; returning right after the remove keeps the loop from iterating a
			// changed list.
			if (p.contains("\"" + purchaseToken + "\"")) {
				owned.remove(p);
				return 0;
			}
		}
		return 8;
	}
}
