/*
 * Connects to the store's in-app billing service and wraps its calls in listener-based operations.
 * startSetup binds the service, and the connection callback sets mService, which every later call
 * uses, so the setup listener should report success before queries, purchases or consumes start.
 * queryInventoryAsync and consumeAsync call the service on a new thread, then post back through
 * mHandler to the main thread, where they change the shared Inventory and call their listener. A
 * purchase is split in two: launchPurchaseFlow stores the request code and listener, and the
 * activity's result must be passed to handleActivityResult to finish it.
 */
package com.garvonix.ritmoblock.billing.util;

import java.util.ArrayList;

import org.json.JSONException;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to the store's in-app billing service (version 3): setup, owned purchases into the
 * Inventory, the purchase flow and consumption. Queries and consumes run on a background thread
 * and their listeners are called on the main thread.
 */
public class IabHelper {

	// Billing response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// IAB Helper error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The helper's own codes are negative, so they never match a store code, and
	 * IabResult.isSuccess is true only for 0.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	// Keys for the responses from the billing service
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * These keys name the extras in the Bundles and Intents the billing service returns, so they
	 * must match its names exactly.
	 */
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	/**
	 * Sent with every call, so only one-off in-app items are queried, bought or consumed, never
	 * subscriptions.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Sent with every call; setup checks that the service supports this version for in-app items.
	 */
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private Context mContext;
	/**
	 * Null until onServiceConnected sets it, and set back to null when the service disconnects;
	 * launchPurchaseFlow checks it for null before use.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so results from the worker threads are handled on the UI thread,
	 * whichever thread started the call.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	// The purchase flow waiting for its activity result
	private int mRequestCode;
	/**
	 * Non-null only while a purchase flow waits for its result. It is cleared before the listener
	 * runs, so each flow reports exactly once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		// The application context lets the service binding outlive the activity that created the
		// helper.
		mContext = ctx.getApplicationContext();
	}

	/**
	 * Binds the store's billing service and checks that it supports in-app items. With no store
	 * (nothing to bind, or no service object) the result is BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The setup result arrives later, from onServiceConnected, once bindService has returned
		// true.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// asInterface returns null for a null binder; this is reported the same way as a
				// failed bind.
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try {
					// The service's code is passed on unchanged: 0 means setup succeeded, and any
					// other value makes the result a failure.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response,
							response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package is needed because recent platform versions reject implicit service
		// intents.
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, the listener is called at once on the calling thread, and
		// onServiceConnected never runs.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Asks the store for the owned in-app purchases and puts them in the Inventory (replacing what
	 * it held). On failure the Inventory is left as it was. The listener gets the Inventory.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled on the worker thread but applied to the Inventory only in the posted
				// main-thread runnable.
				final ArrayList<Purchase> owned = new ArrayList<Purchase>();
				IabResult result;
				try {
					// A null continuation token asks for the list from its start.
					Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = ownedItems.getInt(RESPONSE_CODE);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// The two lists run in parallel: signature i belongs to purchase data i.
						for (int i = 0; i < purchaseDataList.size(); i++) {
							// Purchase parses the JSON. A malformed entry throws JSONException,
							// which fails the whole query, and the posted runnable then leaves the
							// Inventory unchanged.
							owned.add(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
						}
						result = new IabResult(response, "Inventory refresh successful.");
					} else {
						result = new IabResult(response, "Error refreshing inventory (querying owned items).");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}

				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Inventory inv = Inventory.getInstance();
						if (finalResult.isSuccess()) {
							// Cleared only on success, so the store's answer replaces the old
							// contents. A successful answer with no purchases empties the
							// Inventory.
							inv.mPurchaseMap.clear();
							for (Purchase p : owned) {
								inv.addPurchase(p);
							}
						}
						// The listener gets the shared Inventory even when the query failed,
						// holding whatever it had before.
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Gets the store's buy intent for the SKU and starts it for a result with requestCode; the
	 * outcome arrives through handleActivityResult. Without a bound service the listener gets
	 * BILLING_UNAVAILABLE at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			// Reported synchronously, before any service call; the purchase argument is null on
			// every failure path.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
			return;
		}
		try {
			// extraData goes to the store with the buy request.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the intent starts, so handleActivityResult can recognise the result
			// that comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			// Clearing the pending listener makes handleActivityResult ignore any stray result
			// with this request code.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Takes the result of the purchase flow's activity. Returns false for any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false tells the caller the result was not a billing result and must be handled
		// elsewhere.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so a listener that starts a new purchase flow keeps its own
		// pending state.
		mPurchaseListener = null;

		// Leaving the store screen with back gives RESULT_CANCELED, reported as code 1
		// (IabResult.USER_CANCELED).
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK, so success then depends only on purchaseData being
		// present.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else if (purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData"), null);
		} else {
			try {
				// The signature is handed to Purchase, which does not check it.
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Consumes the Inventory's purchase of the SKU with its token. When the store answers OK or
	 * ITEM_NOT_OWNED the purchase leaves the Inventory.
	 */
	public void consumeAsync(final Inventory inv, final String sku, final OnConsumeFinishedListener listener) {
		// Looked up on the calling thread, before the worker starts, in the Inventory the caller
		// passes.
		final Purchase purchase = inv.getPurchase(sku);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Consumption is identified by the purchase token, not by the SKU.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response,
							response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + sku : "Error consuming sku " + sku);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}

				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// ITEM_NOT_OWNED (8) means the store no longer holds the purchase, so it
						// is erased as well. In that case the listener still gets a failure
						// result, because isSuccess is true only for 0.
						if (finalResult.isSuccess() || finalResult.getResponse() == BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
							inv.erasePurchase(sku);
						}
						// The listener gets the purchase on success and on failure, so it can tell
						// which SKU the result belongs to.
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}
}
