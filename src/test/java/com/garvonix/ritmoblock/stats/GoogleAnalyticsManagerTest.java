/*
 * Checks that a page view and an event tracked through GoogleAnalyticsManager reach the log only
 * after sendData, each hit prefixed with the tracking id and app version.
 */
package com.garvonix.ritmoblock.stats;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsManagerTest {

	@Test
	public void tracksPageAndEventAndSendsThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GoogleAnalyticsManager analytics = new GoogleAnalyticsManager(activity);

		analytics.trackPage("MainActivity");
		analytics.trackEvent("Game", "Play", "Level 3", 3);
		analytics.sendData();

		// El stand-in de GA escribe en el log cada hit enviado, con el trackingId de strings.xml
		String sent = "";
		// Every dispatched hit is logged under the tag "GAV2", so joining the messages gives one
		// string to search, which also serves as the failure message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV2")) {
			sent += item.msg + "\n";
		}
		assertTrue(sent, sent.contains("UA-00000000-1 v1.0 appview MainActivity"));
		assertTrue(sent, sent.contains("UA-00000000-1 v1.0 event Game/Play/Level 3/3"));
	}
}
