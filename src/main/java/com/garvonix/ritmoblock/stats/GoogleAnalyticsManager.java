package com.garvonix.ritmoblock.stats;

import android.app.Activity;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.ApplicationUtils;
import com.garvonix.ritmoblock.util.Log;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/////////////////////////////////
//// Esta clase es la encargada de realizar el seguimiento en GoogleAnalytics
/////////////////////////////////

public class GoogleAnalyticsManager {
	
	// Google Analytics
    private GoogleAnalytics googleAnalytics = null;
    private Tracker googleAnalyticsTracker = null;
	
	// Modo Debug de Google Analytics
	private final boolean GOOGLE_ANALYTICS_DEBUG_MODE = false;
	
	
	/**
	 * Setup failures are logged and swallowed. The manager is still created, and if either field
	 * stays null, every tracking method below quietly does nothing.
	 */
	public GoogleAnalyticsManager ( Activity activity) {
		
		// Si todavia no se ha inicializado Google Analytics se inicia el motor de G.Analytics: 
		if (googleAnalytics == null) {
			try {
				googleAnalytics = GoogleAnalytics.getInstance(activity.getApplication());
				googleAnalytics.setDebug(GOOGLE_ANALYTICS_DEBUG_MODE);
				// The tracking id is read from the string resource ga_trackingId.
				googleAnalyticsTracker= googleAnalytics.getTracker(activity.getString(R.string.ga_trackingId));
				googleAnalyticsTracker.setAppVersion(ApplicationUtils.getAppVersion(activity));
			} catch (Exception e) { Log.e("Google Analytics Error: " + e.getMessage()); }
		}
	}
	
	
	// Apuntar una página.
	public void trackPage(String page) {
		if (googleAnalytics!=null && googleAnalyticsTracker!=null){
			try {
				googleAnalyticsTracker.trackView(page);
        	} catch (Exception e) { Log.e("Google Analytics Error: " + e.getMessage()); }
		}
	}

	
	// Apuntar un evento.
	public void trackEvent(String category, String action, String label, long value) {
		if (googleAnalytics!=null && googleAnalyticsTracker!=null) {
			try { googleAnalyticsTracker.trackEvent(category, action, label, value);
        	} catch (Exception e) { Log.e("Google Analytics Error: " + e.getMessage()); }
		}
	}
	
	
	// Enviar los datos de GA
	public void sendData(){
		if (googleAnalytics!=null && googleAnalyticsTracker!=null) {
			// Dispatch goes through the shared GAServiceManager instance, not this object's
			// tracker. The field check only skips it when setup failed.
			try { GAServiceManager.getInstance().dispatch();
			} catch (Exception e) { Log.e("Google Analytics Error: " + e.getMessage()); }
		}
	}

}
