/*
 * Stand-in for Google Analytics for Android v2's GAServiceManager (not served by any registry):
 * dispatch() writes every tracker's pending hits to the log (tag "GAV2") instead of sending them,
 * and clears them.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void dispatch() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance();
		if (analytics == null) {
			return;
		}
		for (Tracker tracker : analytics.trackers.values()) {
			for (String hit : tracker.takeHits()) {
				Log.i("GAV2", "Dispatch: " + hit);
			}
		}
	}
}
