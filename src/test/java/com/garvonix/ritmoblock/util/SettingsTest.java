/*
 * Checks that Settings keeps sound, vibration, language and named values in shared preferences, so
 * a read through another context sees what was written, and that the pro flag stays off. It also
 * checks how an unsaved language follows the device locale.
 */
package com.garvonix.ritmoblock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void valuesPersistAndProStaysUnpaid() {
		Context context = RuntimeEnvironment.getApplication();
		// On a fresh install, sound and vibration default to on and the pro version to off.
		assertTrue(Settings.hasSound(context));
		assertTrue(Settings.hasVibrate(context));
		assertFalse(Settings.isProVer(context));

		Settings.saveSound(context, false);
		// MainActivity guarda la vibracion con esta clave
		Settings.setValue(context, "VIBRATE_RITMOBLOCK", false);
		Settings.saveLanguage(context, 3);
		Settings.setValue(context, "BONUS_TIME_NUMBER", 7);
		Settings.setValue(context, "ID_SHOW_TUTORIAL", false);

		// Otra instancia de las preferencias, como la de otra activity
		Context other = context.getApplicationContext();
		assertFalse(Settings.hasSound(other));
		assertFalse(Settings.hasVibrate(other));
		assertEquals(3, Settings.loadLanguage(other, true));
		// The default 2 would come back only if nothing were saved, so getting 7 proves the stored
		// value was read.
		assertEquals(7, Settings.getValue(other, "BONUS_TIME_NUMBER", 2));
		assertFalse(Settings.getValue(other, "ID_SHOW_TUTORIAL", true));
		assertFalse(Settings.isProVer(other));
	}

	@Test
	public void unsavedLanguageFollowsDeviceOnlyWhenAsked() {
		Locale device = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("es", "ES"));
			Context context = RuntimeEnvironment.getApplication();
			// With no saved language and a Spanish locale, passing true maps the device to code 1,
			// while false ignores the locale and gives 2, the English code.
			assertEquals(1, Settings.loadLanguage(context, true));
			assertEquals(2, Settings.loadLanguage(context, false));
		} finally {
			// Restoring the locale keeps it from leaking into other tests.
			Locale.setDefault(device);
		}
	}
}
