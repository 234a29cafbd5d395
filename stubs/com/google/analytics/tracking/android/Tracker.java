/*
 * Stand-in for Google Analytics for Android v2's Tracker (not served by any registry): it keeps
 * each tracked page view and event as a hit string until GAServiceManager.dispatch() logs them.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	private final String trackingId;
	private String appVersion;
	private final List<String> hits = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void trackView(String page) {
		hits.add("appview " + page);
	}

	public void trackEvent(String category, String action, String label, Long value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	// Hands back the pending hits, each marked with the tracking id and app version, and forgets them.
	List<String> takeHits() {
		List<String> sent = new ArrayList<String>();
		for (String hit : hits) {
			sent.add(trackingId + " v" + appVersion + " " + hit);
		}
		hits.clear();
		return sent;
	}
}
