package com.garvonix.ritmoblock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Datos de la aplicacion y acciones del sistema.
 */
public class ApplicationUtils {

	/**
	 * True when the manifest marks the app android:debuggable.
	 */
	public static boolean isDebuggable(Context context){
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The manifest's versionName.
	 */
	public static String getAppVersion(Activity activity) throws PackageManager.NameNotFoundException {
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
	}

	/**
	 * Opens the system chooser to send a plain text to any app that takes it.
	 */
	public static void shareText(Context context, String text){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(intent, null));
	}
}
