/*
 * Checks the utility classes against a 480x800 bitmap drawn with native graphics. SharedPrefUtils
 * must round-trip string arrays, and DeviceUtils must report SenseUI only when the HTC launcher
 * answers the home intent. VideoFrameView and TedVideoView must draw one frame per advance, which
 * the centre pixel's colour identifies, and call their completion listener once per pass.
 */
package com.elsavik.utils;

import static android.graphics.Color.rgb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elsavik.R;
import com.elsavik.tedsgl.TedVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
	Context context = RuntimeEnvironment.getApplication();
	Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	int completions;

	@Test
	public void savedArraysLoadBack() {
		SharedPreferences prefs = context.getSharedPreferences("test", 0);
		SharedPrefUtils.saveArray(new String[] {"a", "b", "c"}, "uris", context, prefs);
		assertArrayEquals(new String[] {"a", "b", "c"}, SharedPrefUtils.loadArray("uris", context, prefs));
		// Saving a shorter array replaces the earlier one completely.
		SharedPrefUtils.saveArray(new String[] {"d"}, "uris", context, prefs);
		assertArrayEquals(new String[] {"d"}, SharedPrefUtils.loadArray("uris", context, prefs));
		// A key never saved loads as an empty array, not null.
		assertEquals(0, SharedPrefUtils.loadArray("none", context, prefs).length);
	}

	@Test
	public void senseUiIsTheHtcHomeLauncher() {
		// The static field is cleared before each call, so the second call starts from the same
		// state as the first.
		ReflectionHelpers.setStaticField(DeviceUtils.class, "mSenseUI", null);
		assertFalse(DeviceUtils.isSenseUI(context));
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.htc.launcher";
		home.activityInfo.name = "com.htc.launcher.Launcher";
		// Registers the HTC launcher as the resolver for the home intent, which turns the answer
		// to true.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ReflectionHelpers.setStaticField(DeviceUtils.class, "mSenseUI", null);
		assertTrue(DeviceUtils.isSenseUI(context));
	}

	int frameColour() {
		return bitmap.getPixel(240, 400);
	}

	@Test
	public void videoFrameViewPlaysAFramePerAdvanceAndLoopsAfterNotifying() {
		VideoFrameView video = new VideoFrameView(context,
				new int[] {R.drawable.drinking_ted_00000, R.drawable.drinking_ted_00001});
		video.setOnCompleteListener(() -> completions++);
		video.frameAdv(canvas, 480, 800);
		// Frame 0 draws green 100 and frame 1 green 107; the listener fires once the last frame is
		// drawn, and the next advance loops back to frame 0.
		assertEquals(rgb(255, 100, 0), frameColour());
		video.frameAdv(canvas, 480, 800);
		assertEquals(rgb(255, 107, 0), frameColour());
		assertEquals(1, completions);
		video.frameAdv(canvas, 480, 800);
		assertEquals(rgb(255, 100, 0), frameColour());
	}

	@Test
	public void tedVideoViewPlaysTheCharactersFrames() {
		// Type 1 draws the drinking frames and type 2 the dancing frames, as their colours show.
		TedVideoView drinking = new TedVideoView(context, 1);
		drinking.frameAdv(canvas, 480, 800);
		assertEquals(rgb(255, 100, 0), frameColour());
		TedVideoView dancing = new TedVideoView(context, 2);
		dancing.setOnCompleteListener(() -> completions++);
		for (int i = 0; i < 46; i++) {
			dancing.frameAdv(canvas, 480, 800);
			// Dancing frame i has green 30 + 4i, so the 46 frames run from 30 up to 210.
			assertEquals(rgb(220, 30 + 4 * i, 200), frameColour());
		}
		// Completion fires once after the 46th frame, and the next advance shows frame 0 again.
		assertEquals(1, completions);
		dancing.frameAdv(canvas, 480, 800);
		assertEquals(rgb(220, 30, 200), frameColour());
	}
}
