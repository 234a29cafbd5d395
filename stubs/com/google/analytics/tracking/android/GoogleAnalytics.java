/*
 * Stand-in for Google Analytics for Android v2 (com.google.analytics.tracking.android, not served
 * by any registry): GoogleAnalytics gives one Tracker per tracking id. Nothing is sent anywhere;
 * GAServiceManager.dispatch() hands the kept hits to the log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	final Map<String, Tracker> trackers = new LinkedHashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	static GoogleAnalytics getInstance() {
		return instance;
	}

	// The stand-in has no debug output of its own.
	public void setDebug(boolean debug) {
	}

	public Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
