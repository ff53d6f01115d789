/*
 * Graphics run in native mode, so drawing the decor view into the bitmap gives real pixels rather
 * than an empty image. The test waits for the start panel before printing and drawing, and prints
 * only texts that are on screen.
 */
package vn.syvavia.iclever;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not in the default test run): starts the server replacement, launches
 * Activity_Splash as Android does, prints the texts on screen and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE);
		View root = splash.getWindow().getDecorView();
		print(root);
		// Math.max keeps each size at least 1, since a bitmap cannot have a zero side.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// A hidden view ends the walk, so texts inside hidden groups are never printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("Screen: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
