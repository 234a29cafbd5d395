package com.garvonix.ritmoblock.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned, by SKU. One inventory is shared by all the activities; IabHelper fills it
 * from the store's query and takes consumed purchases out of it.
 */
public class Inventory {
	private static Inventory instance;

	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	private Inventory() {
	}

	public static Inventory getInstance() {
		if (instance == null) {
			instance = new Inventory();
		}
		return instance;
	}

	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
	Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
	public void erasePurchase(String sku) { mPurchaseMap.remove(sku); }
}
