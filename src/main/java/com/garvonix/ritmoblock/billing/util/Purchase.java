package com.garvonix.ritmoblock.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the JSON the store gives (INAPP_PURCHASE_DATA). The signature is
 * not checked.
 */
public class Purchase {
	String mItemType;
	String mSku;
	String mToken;
	String mOriginalJson;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	String getToken() { return mToken; }

	@Override
	public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
