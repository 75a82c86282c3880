/*
 * Shows TedLiveWallpaper through ShadowWallpaperEngine on a 480x800 bitmap with native graphics,
 * after storing the mode preference. It steps the main looper in 1 ms slices until a set number of
 * frames is posted. Scenes and animation frames are told apart by sampled pixel colours: the
 * background at (5,795), and a frame's colour at (240,500), whose green channel counts up by a
 * fixed step per frame.
 */
package com.elsavik.tedsgl;

import static android.graphics.Color.rgb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.elsavik.host.BitmapSurfaceHolder;
import com.elsavik.host.ShadowWallpaperEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowWallpaperEngine.class, TedLiveWallpaperTest.ThreadClock.class})
public class TedLiveWallpaperTest {
	/** As on a device, the draw thread's CPU clock runs only while it works: here a tenth of the time. */
	@Implements(SystemClock.class)
	public static class ThreadClock extends ShadowPausedSystemClock {
		/**
		 * The draw thread's clock reads a tenth of uptime, so 1000 ms of looper time gives 100 ms.
		 */
		@Implementation protected static long currentThreadTimeMillis() { return uptimeMillis() / 10; }
	}

	// The background colour of each scene, as sampled at (5,795), along with the logo colour, the
	// still pose's colour and black.
	static final int DANCING_BG = rgb(48, 16, 80), DRINKING_BG = rgb(80, 48, 16), CLOCK_BG = rgb(16, 32, 80),
			PEEING_BG = rgb(16, 64, 32), LOGO = rgb(230, 190, 40), NO_BROW = rgb(255, 200, 120), BLACK = rgb(0, 0, 0);
	WallpaperService.Engine engine;
	BitmapSurfaceHolder holder;

	/** Shows the wallpaper in a mode and lets the first frames' fade pass. */
	void show(String mode, boolean preview) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("mode", mode).commit();
		engine = ShadowWallpaperEngine.show(TedLiveWallpaper.class, 480, 800, preview);
		holder = ShadowWallpaperEngine.holder(engine);
		// A preview skips the wait, since bouncingPreviewShowsFrame14Still expects just one frame
		// to be drawn.
		if (!preview) frames(20);
	}

	void frames(int count) {
		// Allows at most 20 one-millisecond steps per frame asked for; 5 frames gives up to 100
		// steps. The assert fails if too few frames come in that time, or if a step overshoots the
		// target.
		int target = holder.frames + count;
		for (int i = 0; i < 20 * count && holder.frames < target; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		assertEquals(target, holder.frames);
	}

	int pixel(int x, int y) {
		return holder.bitmap.getPixel(x, y);
	}

	/** White pixels (drawn text) in a rectangle of the last frame. */
	int whitePixels(int left, int top, int right, int bottom) {
		int white = 0;
		// Only exact white counts, so blended edge pixels of the text are left out.
		for (int y = top; y < bottom; y++) for (int x = left; x < right; x++) if (pixel(x, y) == rgb(255, 255, 255)) white++;
		return white;
	}

	@Test
	public void drawsWhileVisibleStopsWhenHiddenAndRestartsWhenShown() {
		show("4", false);
		assertEquals(DANCING_BG, pixel(5, 795));
		engine.onVisibilityChanged(false);
		int drawn = holder.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(drawn, holder.frames);
		engine.onVisibilityChanged(true);
		frames(1);
		// Frame 0 of the dancing scene has green 30, the same colour UtilsTest reads for
		// TedVideoView's first dancing frame.
		assertEquals("the scene starts again at frame 0", rgb(220, 30, 200), pixel(240, 500));
	}

	@Test
	public void unlockShowsTheGrowingLogoAndReleaseDateThenFadesIntoTheScene() {
		show("4", false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// idle delivers the ACTION_USER_PRESENT broadcast before any frame is stepped.
		shadowOf(Looper.getMainLooper()).idle();
		frames(1);
		assertEquals(LOGO, pixel(240, 400));
		// (90,400) is still black at first but (45,400) shows the logo after 80 more frames, so
		// the logo has grown outwards.
		assertEquals("half size at first", BLACK, pixel(90, 400));
		assertTrue("release date under the logo", whitePixels(0, 440, 480, 560) > 20);
		frames(80);
		assertEquals("full size at the end", LOGO, pixel(45, 400));
		frames(1);
		assertEquals(BLACK, pixel(5, 795));
		frames(16);
		assertEquals(DANCING_BG, pixel(5, 795));
	}

	@Test
	public void settingsScreenSetsTheModeTheEngineDrawsWhenShownAgain() {
		show("4", false);
		engine.onVisibilityChanged(false);
		TedSettings settings = Robolectric.setupActivity(TedSettings.class);
		shadowOf(settings.getListView()).performItemClick(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picking the sixth entry of the mode list leads to the drinking background once the
		// engine is shown again.
		shadowOf(dialog.getListView()).performItemClick(5);
		dialog.dismiss(); // what the dismiss that the preference posts to the unattached dialog does
		shadowOf(Looper.getMainLooper()).idle();
		engine.onVisibilityChanged(true);
		frames(1);
		assertEquals(DRINKING_BG, pixel(5, 795));
	}

	@Test
	public void timedModeFollowsTheHourAndSwapsAtABoundary() {
		TimeZone zone = TimeZone.getDefault();
		// hourNow is the current hour in UTC, so an offset of (9 - hourNow) hours puts local time
		// in hour 9. For example, hourNow 14 gives an offset of -5 hours.
		long hourNow = System.currentTimeMillis() / 3600000 % 24;
		try {
			TimeZone.setDefault(new SimpleTimeZone((int) (9 - hourNow) * 3600000, "at 9"));
			show("1", false);
			assertEquals("clock scene before 10", CLOCK_BG, pixel(5, 795));
			TimeZone.setDefault(new SimpleTimeZone((int) (10 - hourNow) * 3600000, "at 10"));
			frames(1);
			assertEquals("drinking scene from 10", DRINKING_BG, pixel(5, 795));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void randomModeShowsOneOfScenesTwoToFive() {
		show("2", false);
		Set<Integer> seen = new HashSet<Integer>();
		// Each hide and show picks a scene again. Twelve rounds must see only the four scene
		// backgrounds, and at least two of them.
		for (int i = 0; i < 12; i++) {
			engine.onVisibilityChanged(false);
			engine.onVisibilityChanged(true);
			frames(1);
			seen.add(pixel(5, 795));
		}
		Set<Integer> scenes = new HashSet<Integer>(Arrays.asList(CLOCK_BG, DANCING_BG, PEEING_BG, DRINKING_BG));
		assertTrue(seen + " within " + scenes, scenes.containsAll(seen));
		assertTrue(seen.size() > 1);
	}

	@Test
	public void timerModeShowsTheTimeOnTheBoardAndMovesTheEyebrows() {
		show("3", false);
		assertTrue("the time on the board", whitePixels(96, 470, 385, 619) > 50);
		boolean raised = false, back = false;
		for (int i = 0; i < 500 && !back; i++) {
			frames(1);
			// The brow pixel at (200,386) turning black marks a raised brow; (200,376) turning
			// black afterwards marks the brow lowered again, all within 500 frames.
			raised |= pixel(200, 386) == BLACK;
			back = raised && pixel(200, 376) == BLACK;
		}
		assertTrue(back);
	}

	@Test
	public void dancingModePlaysFramesForwardsAndBackAndBlinksThreeLights() {
		show("4", false);
		StringBuilder shown = new StringBuilder();
		int[] lightsOn = new int[3];
		for (int i = 0; i < 100; i++) {
			frames(1);
			// Frame i has green 30 + 4i, so (green - 30) / 4 gives the index back; green 206 gives
			// 44.
			shown.append(((pixel(240, 500) >> 8 & 0xff) - 30) / 4).append(',');
			for (int l = 0; l < 3; l++) if (pixel(l * 190 + 50, 50) != DANCING_BG) lightsOn[l]++;
		}
		// ,44,45,45,44, shows the last frame shown twice before going backwards, and ,1,0,0,1,
		// shows the same turn at frame 0.
		assertTrue(shown.toString(), shown.indexOf(",44,45,45,44,") >= 0 && shown.indexOf(",1,0,0,1,") >= 0);
		// Each of the three lights must be on in some frames but not in all 100.
		for (int on : lightsOn) assertTrue(on > 0 && on < 100);
	}

	@Test
	public void peeingModeWagsTheTailAndTwitchesTheEar() {
		show("5", false);
		boolean wag = false, twitch = false;
		for (int i = 0; i < 600 && !(wag && twitch); i++) {
			frames(1);
			wag |= pixel(297, 590) == rgb(240, 240, 200);
			twitch |= pixel(256, 371) != rgb(210, 160, 110);
		}
		assertTrue(wag);
		assertTrue(twitch);
	}

	@Test
	public void drinkingModePingPongsThenHoldsAStillPoseForUpToTwoSeconds() {
		show("6", false);
		String shown = ",";
		while (pixel(240, 500) != NO_BROW) {
			// Drinking frames have green 100 + 7i, so (green - 100) / 7 gives the frame index. The
			// run must end at frame 0 before the still pose.
			shown += ((pixel(240, 500) >> 8 & 0xff) - 100) / 7 + ",";
			frames(1);
		}
		assertTrue(shown, shown.contains(",15,14,14,15,") && shown.endsWith(",1,0,"));
		assertEquals("eyebrows on the still pose", BLACK, pixel(210, 396));
		int paused = 1;
		// paused starts at 1 only to enter the loop. A pause of one frame is skipped and the next
		// is measured, up to 20 times.
		for (int pauses = 0; pauses < 20 && paused == 1; pauses++) {
			for (paused = 0; pixel(240, 500) == NO_BROW; paused++) frames(1);
			// After each still pose, play resumes at frame 0.
			assertEquals(rgb(255, 100, 0), pixel(240, 500));
			while (pixel(240, 500) != NO_BROW) frames(1);
		}
		assertTrue("a pause of one or two seconds, paused " + paused, paused == 101 || paused == 201);
	}

	@Test
	public void touchPlaysTheBounceOnceEnlargedAtTheBottomOfTheScreen() {
		show("7", false);
		assertEquals(DRINKING_BG, pixel(240, 700));
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
		frames(1);
		int first = rgb(46, 170, 255);
		// The first bounce frame spans x 31 to 449 and reaches the bottom row, while (29,500) and
		// (240,239) just outside it keep the background.
		assertEquals(first, pixel(31, 241));
		assertEquals(first, pixel(449, 799));
		assertEquals(DRINKING_BG, pixel(29, 500));
		assertEquals(DRINKING_BG, pixel(240, 239));
		// The bounce shows 52 frames in all, counting the first; the frame after the last shows
		// the background, so it plays only once.
		frames(51);
		assertEquals("last frame", rgb(40, 226, 120), pixel(240, 700));
		frames(1);
		assertEquals(DRINKING_BG, pixel(240, 700));
	}

	@Test
	public void bouncingPreviewShowsFrame14Still() {
		show("7", true);
		// A whole second of looper time still leaves exactly one frame, so the preview draws once
		// and stays still.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, holder.frames);
		assertEquals(rgb(130, 170, 255), pixel(240, 400));
		assertEquals(DRINKING_BG, pixel(240, 230));
	}

	@Test
	public void sampleSizeIsTheRoundedRatioOfTallerImages() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = 1200;
		// A height of 1200 against 800 gives 1.5, which rounds to 2. A height of 1000 gives 1.25,
		// which rounds to 1, and a shorter image stays at 1.
		assertEquals(2, TedScene.calculateInSampleSize(options, 800));
		options.outHeight = 1000;
		assertEquals(1, TedScene.calculateInSampleSize(options, 800));
		options.outHeight = 600;
		assertEquals(1, TedScene.calculateInSampleSize(options, 800));
	}
}
