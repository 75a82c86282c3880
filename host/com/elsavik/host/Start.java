/*
 * The start: runs the app in its host, Robolectric. It opens TedActivity and prints what its page
 * shows, then shows TedLiveWallpaper on a surface of -Dwidth x -Dheight (480x800) in the mode
 * given by -Dmode (1 to 7), touches it once as a user would, lets it draw -Dframes frames (30) and
 * writes the last one to target/wallpaper-mode-N.png.
 */
package com.elsavik.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavik.tedsgl.TedActivity;
import com.elsavik.tedsgl.TedLiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode makes Canvas draws land in the Bitmap as real pixels, which the saved PNG
 * needs. The shadow setting puts ShadowWallpaperEngine in place, so the engine gets a Bitmap
 * surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class)
public class Start {
	@Test
	public void run() throws Exception {
		// setupActivity takes the activity up to visible, so its decor view is attached and
		// isShown holds for the views that print walks.
		TedActivity activity = Robolectric.setupActivity(TedActivity.class);
		System.out.println("TedActivity shows:");
		print(activity.getWindow().getDecorView());

		String mode = System.getProperty("mode", "7");
		int frames = Integer.getInteger("frames", 30);
		// commit writes the preference before the engine is created below, so the engine sees the
		// chosen mode; the same string also names the PNG.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("mode", mode).commit();
		WallpaperService.Engine engine = ShadowWallpaperEngine.show(TedLiveWallpaper.class,
				Integer.getInteger("width", 480), Integer.getInteger("height", 800), false);
		long now = SystemClock.uptimeMillis();
		// A down touch at the centre of the default 480x800 surface, sent before the loop below
		// advances the main looper.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
		BitmapSurfaceHolder holder = ShadowWallpaperEngine.holder(engine);
		// Each pass moves the main looper's clock 10 ms and runs what is due. The loop has no cap
		// and ends only when the holder has counted the requested number of posted frames.
		while (holder.frames < frames) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist there.
		File png = new File("target/wallpaper-mode-" + mode + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("TedLiveWallpaper mode " + mode + ": " + holder.frames + " frames drawn, the last in " + png);
	}

	/**
	 * Walks the tree depth first, and a view that is not shown returns before the recursion, so
	 * its whole subtree is skipped. TextViews, Buttons among them, print their text; other views
	 * print only if they have an id other than the content frame.
	 */
	private static void print(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			System.out.println("  [" + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
