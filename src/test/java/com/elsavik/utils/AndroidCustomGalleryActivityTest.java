/*
 * Registers a provider under the media authority that answers any query with three image rows, and
 * stubs MediaStore thumbnails. Each test opens AndroidCustomGalleryActivity, by default with one
 * selected path, and waits until the grid has an adapter. The tests then check thumbnails,
 * checkboxes, the returned selection and the view intent for a tapped image.
 */
package com.elsavik.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.elsavik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaStore;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AndroidCustomGalleryActivityTest {
	static final String SELECTED_URIS = AndroidCustomGalleryActivity.SELECTED_URIS;

	/** The device's media store, as the host provides it: three images. */
	public static class Images extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The query waits on the shared latch; at count 0 it returns at once.
			try { opened.await(); } catch (InterruptedException e) { }
			MatrixCursor cursor = new MatrixCursor(new String[] {Media._ID, Media.DATA});
			// Row ids run 1 to 3 with paths /sdcard/img1.jpg to img3.jpg, in grid order.
			for (int i = 1; i <= 3; i++) cursor.addRow(new Object[] {i, "/sdcard/img" + i + ".jpg"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Holds the media store's answer until counted down. */
	static CountDownLatch opened = new CountDownLatch(0);
	Activity activity;
	GridView grid;

	@Before
	public void open() throws InterruptedException {
		Robolectric.setupContentProvider(Images.class, "media");
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The passed path is upper case, yet gridFillsWithThumbnailsAndChecksThePassedPaths
		// expects img2's cell checked, so the match must ignore case.
		open(new Intent().putExtra(SELECTED_URIS, new String[] {"/SDCARD/IMG2.JPG"}));
	}

	void open(Intent intent) throws InterruptedException {
		activity = Robolectric.buildActivity(AndroidCustomGalleryActivity.class, intent).setup().get();
		grid = activity.findViewById(R.id.PhoneImageGrid);
		// setup returns while the query can still be blocked, so the images load off the main
		// thread. Each pass sleeps 10 ms to give that work real time, then runs what it posted,
		// for up to 500 passes of about 5 s.
		for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A further 100 ms of looper time lets the work posted once the adapter is set finish too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	View cell(int position, int child) {
		// Each grid cell is a group whose child 0 is the thumbnail ImageView and child 1 the
		// CheckBox.
		return ((ViewGroup) grid.getChildAt(position)).getChildAt(child);
	}

	String[] result() {
		// A result only counts if the activity set RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringArrayExtra(SELECTED_URIS);
	}

	@Test
	public void gridFillsWithThumbnailsAndChecksThePassedPaths() {
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) cell(i, 0)).getDrawable());
			assertEquals(i == 1, ((CheckBox) cell(i, 1)).isChecked());
		}
	}

	@Test
	public void withoutPassedPathsTheGridFillsUnchecked() throws InterruptedException {
		open(new Intent());
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) assertFalse(((CheckBox) cell(i, 1)).isChecked());
	}

	@Test
	public void noCursorIsLeftClosedForTheActivityToRequeryOnReturn() {
		// The test passes if no managed cursor is closed.
		for (Cursor cursor : shadowOf(activity).getManagedCursors()) assertFalse(cursor.isClosed());
	}

	@Test
	public void selectWhileTheImagesLoadDoesNothing() throws InterruptedException {
		opened = new CountDownLatch(1);
		try {
			// The activity is opened without waiting, so the query is still held by the latch when
			// select is pressed, and the activity must not finish.
			activity = Robolectric.buildActivity(AndroidCustomGalleryActivity.class, new Intent()).setup().get();
			activity.findViewById(R.id.selectBtn).performClick();
			assertFalse(activity.isFinishing());
		} finally {
			opened.countDown();
		}
	}

	@Test
	public void selectReturnsTheCheckedPathsInGalleryOrder() {
		// Cells are clicked in the order 2, 0, 1. Cell 1 starts checked, so clicking it unchecks
		// it.
		cell(2, 1).performClick();
		cell(0, 1).performClick();
		cell(1, 1).performClick();
		assertEquals(false, ((CheckBox) cell(1, 1)).isChecked());
		activity.findViewById(R.id.selectBtn).performClick();
		// The result follows grid order, img1 then img3, not the order of the clicks.
		assertArrayEquals(new String[] {"/sdcard/img1.jpg", "/sdcard/img3.jpg"}, result());
	}

	@Test
	public void clearReturnsNoPaths() {
		activity.findViewById(R.id.clearBtn).performClick();
		// Clear still sets RESULT_OK, with an empty array of paths.
		assertEquals(0, result().length);
	}

	@Test
	public void tappingAThumbnailViewsTheImage() {
		cell(1, 0).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The stored path becomes a file URI with the image MIME type.
		assertEquals("file:///sdcard/img2.jpg", view.getDataString());
		assertEquals("image/*", view.getType());
	}
}
