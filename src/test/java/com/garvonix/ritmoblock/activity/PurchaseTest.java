/*
 * Exercises the paid and unpaid paths of the main menu and the in-game menu: the banner, the buy
 * dialog, store results, bonus packs, the rewarded video and the retry interstitial. Tests
 * configured with the PlayServices shadow see Play services as present and use FakeStore as the
 * billing service, which paidMain() installs before the menu is built. Billing and Inventory keep
 * static instances, so they are cleared before and after every test to keep purchases and setup
 * state from leaking between tests. Store work answers on background threads and posts back to the
 * main looper, hence await(), which sleeps in real time and idles the looper until a condition
 * holds.
 */
package com.garvonix.ritmoblock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.billing.Billing;
import com.garvonix.ritmoblock.billing.FakeStore;
import com.garvonix.ritmoblock.billing.util.IabHelper;
import com.garvonix.ritmoblock.billing.util.Inventory;
import com.garvonix.ritmoblock.util.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * Every test runs with a 360 by 640 dp, extra-high density screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest {

	/** Reports Google Play services as present. */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServices {
		/**
		 * Replaces the static check only in tests that list this class in their config; the other
		 * tests get the unshadowed result and, as buyingWithoutPlayServicesShowsText66 expects,
		 * the text 66 toast.
		 */
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	/**
	 * Both are set by paidMain(): store lets a test produce the buy screen's answer and see what
	 * is still owned, menu lets a test drive the menu's lifecycle.
	 */
	private FakeStore store;
	private ActivityController<MainActivity> menu;

	@Before
	@After
	public void resetSingletons() {
		// Reflection writes null into each singleton's static instance field, so each test begins
		// without the previous test's instances.
		ReflectionHelpers.setStaticField(Billing.class, "instance", null);
		ReflectionHelpers.setStaticField(Inventory.class, "instance", null);
	}

	@Test
	public void unpaidMenuShowsBuyButtonAndBannerAndProLevelsOpenBuying() {
		MainActivity a = main();
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainactivityButtonBuy).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.adLayout).getVisibility());
		assertTrue(((FrameLayout) a.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof IronSourceBannerLayout);
		// An unpaid menu shows the plain logo; after buying pro it switches to the pro logo.
		assertEquals(R.drawable.logoup, logo(a));

		click(a, R.id.mainActivityButtonChooseLevel);
		click(ShadowDialog.getLatestDialog(), R.id.dialogSelectLevelSuprem);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getCadena(66), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingWithoutPlayServicesShowsText66() {
		MainActivity a = main();
		click(a, R.id.mainactivityButtonBuy);
		assertEquals(a.getCadena(66), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void buyingProTurnsOnProHidesAdsAndAddsFiveBonuses() {
		MainActivity a = paidMain();
		click(a, R.id.mainactivityButtonBuy);
		click(ShadowDialog.getLatestDialog(), R.id.buyProBuy);
		// pay() delivers the store's answer for the pro item, which FakeStore now lists as owned.
		pay(a, Activity.RESULT_OK, store.purchaseResult());

		assertEquals(R.drawable.logouppro, logo(a));
		assertEquals(View.GONE, a.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mainactivityButtonBuy).getVisibility());
		// Pro adds five to each bonus: the starting 2 plus 5 gives 7, both saved and shown.
		assertEquals(7, Settings.getValue(a, "BONUS_TIME_NUMBER", 2));
		assertEquals(7, Settings.getValue(a, "BONUS_RESTORE_NUMBER", 2));
		assertEquals("7", text(a, R.id.mainLayoutMaxBonusTimeNum));
		assertEquals("7", text(a, R.id.mainLayoutMaxBonusRestoreNum));
		assertTrue(Settings.isProVer(a));
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void bonusPackAddsItsCountAndIsConsumed() {
		MainActivity a = paidMain();
		click(a, R.id.buyTimeBonus);
		Dialog shop = ShadowDialog.getLatestDialog();
		click(shop, R.id.buyBonusTime10);
		pay(a, Activity.RESULT_OK, store.purchaseResult());
		// Consuming the bonus runs asynchronously, so the test waits until the store holds nothing
		// and the activity has left its consuming state.
		await(() -> store.owned.isEmpty() && !a.isConsumming);

		// The pack of ten adds 10 to the starting 2, giving 12.
		assertEquals("12", text(a, R.id.mainLayoutMaxBonusTimeNum));
		assertEquals(12, Settings.getValue(a, "BONUS_TIME_NUMBER", 2));
		assertFalse(Inventory.getInstance().hasPurchase("ritmoblock_time_bonus_10"));
		assertFalse(shop.isShowing());
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void cancelShowsNothingAndAStoreErrorShowsText61() {
		MainActivity a = paidMain();
		click(a, R.id.mainactivityButtonBuy);
		click(ShadowDialog.getLatestDialog(), R.id.buyProBuy);
		// A canceled buy screen with no data must not raise any toast.
		pay(a, Activity.RESULT_CANCELED, null);
		assertEquals(0, ShadowToast.shownToastCount());

		click(a, R.id.mainactivityButtonBuy);
		click(ShadowDialog.getLatestDialog(), R.id.buyProBuy);
		// A nonzero response code inside an OK result counts as a store error: the toast starts
		// with text 61 and pro stays off.
		pay(a, Activity.RESULT_OK, new Intent().putExtra(IabHelper.RESPONSE_CODE, 6));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getCadena(61)));
		assertFalse(Settings.isProVer(a));
	}

	@Test
	public void rewardedVideoAddsATimeBonus() {
		MainActivity a = main();
		click(a, R.id.buyTimeBonus);
		click(ShadowDialog.getLatestDialog(), R.id.buyBonusReward);
		idle();
		// The rewarded video adds one time bonus to the starting 2.
		assertEquals("3", text(a, R.id.mainLayoutMaxBonusTimeNum));
	}

	@Test
	public void retryWaitsForTheInterstitialUnlessPro() {
		ActivityController<GameActivity> free = game();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogRetry).performClick();
		// In the free game the interstitial is not ready right after the click and the game has
		// not restarted yet.
		assertFalse(IronSource.isInterstitialReady());
		assertFalse(free.get().isGameStarting);
		// the ad's close callback retries (and loads the next ad)
		for (int n = 0; n < 50 && !IronSource.isInterstitialReady(); n++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(free.get().isGameStarting);
		free.pause().stop().destroy();

		// Pro is saved before the second game is built, so retry there restarts at once and the
		// interstitial stays ready.
		Settings.saveProVer(free.get(), true);
		ActivityController<GameActivity> pro = game();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuDialogRetry).performClick();
		assertTrue(pro.get().isGameStarting);
		assertTrue(IronSource.isInterstitialReady());
		pro.pause().stop().destroy();
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void buyingInTheMenuAfterAGameRunsThroughTheMenu() {
		MainActivity a = paidMain();
		// The menu is stopped while a full game lifecycle runs, then restarted; pay() still reads
		// the store request from the menu, so the buy must be started and answered through the
		// menu.
		menu.pause().stop();
		Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("difficult", 5)).setup().pause().stop().destroy();
		menu.restart().resume();
		click(a, R.id.mainactivityButtonBuy);
		click(ShadowDialog.getLatestDialog(), R.id.buyProBuy);
		pay(a, Activity.RESULT_OK, store.purchaseResult());
		assertEquals(View.GONE, a.findViewById(R.id.mainactivityButtonBuy).getVisibility());
	}

	/** Endless game past its start images, with the in-game menu open. */
	private ActivityController<GameActivity> game() {
		// Endless difficulty 5 without tutorial; window focus and three seconds of looper time
		// take the game past its start images, and the menu button then opens the in-game menu
		// dialog.
		Intent intent = new Intent().putExtra("difficult", 5).putExtra("tutorial", false);
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).setup();
		c.get().onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(c.get().isGameStarting);
		click(c.get(), R.id.gameButtonMenu);
		return c;
	}

	private MainActivity main() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is given window focus by hand, then the looper is idled so the work posted from
		// it has run.
		a.onWindowFocusChanged(true);
		idle();
		return a;
	}

	/** Main menu with Play services and the test store (which answers paid); billing set up. */
	private MainActivity paidMain() {
		store = FakeStore.install();
		menu = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = menu.get();
		// The activity's progress field going back to null is taken as billing setup having
		// finished.
		await(() -> a.progress == null);
		return a;
	}

	/** The store's buy screen was opened and answers. */
	private static void pay(Activity a, int resultCode, Intent data) {
		assertNotNull("no store screen opened from this activity", shadowOf(a).getLastIntentSenderRequest());
		// The request code comes from the last IntentSender the activity started, so answering
		// with it routes the data to that same purchase request.
		int requestCode = shadowOf(a).getLastIntentSenderRequest().requestCode;
		((AbstractActivity) a).onActivityResult(requestCode, resultCode, data);
		idle();
	}

	private static void click(Object owner, int id) {
		// Looks the view up in a dialog or an activity; any other owner fails the cast.
		View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
		v.performClick();
		idle();
	}

	private static int logo(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.mainActivityLogoImage)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) {
		// Up to 300 rounds of 10 ms, about three seconds of real time, idling the looper after
		// each sleep; fails if the condition still does not hold.
		for (int n = 0; n < 300 && !done.getAsBoolean(); n++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
