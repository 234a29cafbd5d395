/*
 * Stand-in for the IronSource ad SDK's integration check (not rebuilt): there are no ad networks
 * to check, it only logs.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

	public static void validateIntegration(Activity activity) {
		Log.i("IntegrationHelper", "validateIntegration: stand-in SDK, no ad networks");
	}
}
