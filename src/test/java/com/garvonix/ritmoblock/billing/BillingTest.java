/*
 * Checks the SKU mapping in BillingUtil, Billing with no helper, and IabHelper both with no
 * billing service and against FakeStore. In the FakeStore case the calls go in order: setup, then
 * inventory query, then consume, each awaited before the next, because the query fills the
 * Inventory singleton that consume reads.
 */
package com.garvonix.ritmoblock.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvonix.ritmoblock.billing.BillingUtil.BUY_PACKAGES;
import com.garvonix.ritmoblock.billing.util.IabHelper;
import com.garvonix.ritmoblock.billing.util.IabResult;
import com.garvonix.ritmoblock.billing.util.Inventory;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void everyPackageMapsToItsSkuAndBack() {
		// The pro version is the first of seven SKUs, and each SKU maps to a package and back to
		// itself.
		assertEquals(BillingUtil.getSKUFromPackage(BUY_PACKAGES.PRO_VERSION), BillingUtil.getSKUList().get(0));
		assertEquals(7, BillingUtil.getSKUList().size());
		for (String sku : BillingUtil.getSKUList()) {
			assertEquals(sku, BillingUtil.getSKUFromPackage(BillingUtil.getPackageTypeFromName(sku)));
		}
		// A name outside the list gives a package other than pro, whose SKU is not in the list.
		BUY_PACKAGES unknown = BillingUtil.getPackageTypeFromName("android.test.purchased");
		assertNotEquals(BUY_PACKAGES.PRO_VERSION, unknown);
		assertFalse(BillingUtil.getSKUList().contains(BillingUtil.getSKUFromPackage(unknown)));
	}

	@Test
	public void withoutHelperStartAnswersNullAndBuyFails() {
		Billing billing = new Billing();
		// The first slot starts non-null, so reading null afterwards shows that start called back
		// with null.
		final Object[] got = { "not called", null };
		billing.start(r -> got[0] = r);
		billing.buyItem("ritmoblock_pro", (r, p) -> got[1] = r);
		assertNull(got[0]);
		assertTrue(((IabResult) got[1]).isFailure());
		assertFalse(billing.handleActivityResult(10001, 0, null));
	}

	@Test
	public void withoutStoreSetupReportsBillingUnavailable() {
		final IabResult[] got = new IabResult[1];
		// Nothing answers the bind here, so setup reports billing unavailable once the looper
		// runs.
		new IabHelper(RuntimeEnvironment.getApplication()).startSetup(r -> got[0] = r);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, got[0].getResponse());
	}

	@Test
	public void helperQueriesAndConsumesAnOwnedPurchase() throws Exception {
		String sku = BillingUtil.getSKUFromPackage(BUY_PACKAGES.TIME_BONUS_5);
		FakeStore store = FakeStore.install();
		store.owned.add(FakeStore.purchaseData(sku));
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication());
		final IabResult[] got = new IabResult[3];

		helper.startSetup(r -> got[0] = r);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got[0].isSuccess());

		helper.queryInventoryAsync((r, inv) -> got[1] = r);
		await(got, 1);
		assertTrue(got[1].isSuccess());
		assertTrue(Inventory.getInstance().hasPurchase(sku));

		helper.consumeAsync(Inventory.getInstance(), sku, (p, r) -> got[2] = r);
		await(got, 2);
		assertTrue(got[2].isSuccess());
		assertFalse(Inventory.getInstance().hasPurchase(sku));
		assertTrue(store.owned.isEmpty());
	}

	/** Runs the main looper until the background call has posted its result. */
	static void await(Object[] results, int i) throws InterruptedException {
		for (int n = 0; n < 300 && results[i] == null; n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
