/*
 * Renders the launched tab screen into a 320 by 480 bitmap, saves it as a PNG and prints the
 * current screen's class and texts. The native graphics mode makes the drawing produce real
 * pixels.
 */
package com.velbenor.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the device's part only. Starts the app from Main against the stub
 * server, waits for the tab screen, prints the texts it shows and writes it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		BottomTab tab = launchApp();
		waitFor(() -> screen(tab) != null);
		View root = laidOut(tab);
		Bitmap bmp = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Quality 100 is given, though PNG output is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen(tab).getClass().getSimpleName());
		for (String text : texts(root)) {
			System.out.println("  " + text);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		// A non-empty file shows the PNG was written; what it shows is not checked.
		assertTrue(png.length() > 0);
	}
}
