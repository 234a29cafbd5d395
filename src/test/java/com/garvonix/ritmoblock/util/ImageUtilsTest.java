/*
 * Renders views to bitmaps, saves one as a JPEG at the path ImageUtils proposes, checks the
 * media-scanner broadcast, then loads bitmaps from assets. Native graphics mode makes real pixels
 * available, so colours can be read back.
 */
package com.garvonix.ritmoblock.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void viewToBitmapSavedAsJpegAndScanned() {
		View view = new View(app);
		view.setBackgroundColor(Color.RED);
		view.layout(0, 0, 40, 20);
		Bitmap bitmap = ImageUtils.getBitmapFromView(view);
		assertEquals(40, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		assertEquals(Color.RED, bitmap.getPixel(30, 10));
		// Sin fondo queda blanco
		View plain = new View(app);
		plain.layout(0, 0, 4, 4);
		// A view with no background still reads as white, not transparent.
		assertEquals(Color.WHITE, ImageUtils.getBitmapFromView(plain).getPixel(2, 2));

		String path = ImageUtils.getSaveFolderAndFileName();
		assertTrue(ImageUtils.saveBitmapToPhone(app, bitmap, path));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(40, saved.getWidth());
		// JPEG compression shifts colours slightly, so red is checked above 240 rather than equal
		// to 255.
		assertTrue(Color.red(saved.getPixel(20, 10)) > 240);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The scan request is the last broadcast sent, and its data URI must point at the saved
		// file.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(path)), scan.getData());

		// A null bitmap makes the save report false instead of throwing.
		assertFalse(ImageUtils.saveBitmapToPhone(app, null, path));
	}

	@Test
	public void bitmapFromAssetsOrNull() {
		// Asset del framework: la app no tiene carpeta assets
		Bitmap logo = ImageUtils.getBitmapFromAssets(app, "images/clock_font.png");
		assertTrue(logo.getWidth() > 0);
		// A missing asset gives null rather than an exception.
		assertNull(ImageUtils.getBitmapFromAssets(app, "gfx/no_existe.png"));
	}
}
