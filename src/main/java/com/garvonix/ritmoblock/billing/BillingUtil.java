package com.garvonix.ritmoblock.billing;

import java.util.ArrayList;

/**
 * The packages on sale and their SKUs in the store.
 */
public class BillingUtil {

	/**
	 * UNKNOWN stands for a SKU that is none of the packages: it adds nothing and is never the pro
	 * version.
	 */
	public enum BUY_PACKAGES {
		PRO_VERSION("ritmoblock_pro"),
		TIME_BONUS_5("ritmoblock_time_bonus_5"),
		TIME_BONUS_10("ritmoblock_time_bonus_10"),
		TIME_BONUS_20("ritmoblock_time_bonus_20"),
		TIME_RESTORE_5("ritmoblock_time_restore_5"),
		TIME_RESTORE_10("ritmoblock_time_restore_10"),
		TIME_RESTORE_20("ritmoblock_time_restore_20"),
		UNKNOWN(null);

		private final String sku;

		BUY_PACKAGES(String sku) {
			this.sku = sku;
		}
	}

	/** The SKUs of all the packages, the pro version first. */
	public static ArrayList<String> getSKUList() {
		ArrayList<String> skus = new ArrayList<String>();
		for (BUY_PACKAGES pack : BUY_PACKAGES.values()) {
			if (pack.sku != null) {
				skus.add(pack.sku);
			}
		}
		return skus;
	}

	public static String getSKUFromPackage(BUY_PACKAGES pack) {
		return pack.sku;
	}

	public static BUY_PACKAGES getPackageTypeFromName(String name) {
		for (BUY_PACKAGES pack : BUY_PACKAGES.values()) {
			if (pack.sku != null && pack.sku.equals(name)) {
				return pack;
			}
		}
		return BUY_PACKAGES.UNKNOWN;
	}
}
