/*
 * Opens a fresh TedActivity before each test and presses its buttons by label, searching the
 * introFlipper's view tree. Each test then checks what the press caused: the started intent, the
 * latest toast, the flipper's shown page, finishing, or the last analytics event read back from
 * the log.
 */
package com.elsavik.tedsgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.elsavik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TedActivityTest {
	TedActivity activity;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(TedActivity.class);
	}

	/** Clicks the layout's button labelled with the given string. */
	void click(int label) {
		// assertTrue makes a label with no visible matching button fail the test rather than pass
		// silently.
		assertTrue(click(activity.findViewById(R.id.introFlipper), activity.getString(label)));
	}

	boolean click(View view, String label) {
		// Only a shown Button whose text equals the label exactly is clicked. The search is depth
		// first and stops at the first match, so a hidden page's button with the same label is
		// never pressed.
		if (view instanceof Button && ((Button) view).getText().toString().equals(label) && view.isShown()) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), label)) return true;
			}
		}
		return false;
	}

	/** The last event that the analytics stand-in dispatched. */
	String lastEvent() {
		// The tracker logs each event on dispatch under this tag, as the account id, a space, then
		// the event. With no such log, get(-1) throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
		return logs.get(logs.size() - 1).msg;
	}

	Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started activity, or null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	int page() {
		return ((ViewFlipper) activity.findViewById(R.id.introFlipper)).getDisplayedChild();
	}

	@Test
	public void opensOnTheIntroPageAndTracksTheStart() {
		assertEquals(0, page());
		// The log line is the account id, then category/action/label/value, then product and
		// version. Here category App, action Start, label LiveWallpaper and value 0 give
		// App/Start/LiveWallpaper/0.
		assertEquals("UA-00000000-1 App/Start/LiveWallpaper/0 com.veldato.universal.tedlwp 1.0", lastEvent());
	}

	@Test
	public void setWallpaperToastsAndOpensTheLiveWallpaperChooser() {
		click(R.string.set_wallpaper);
		assertEquals(activity.getString(R.string.set_wallpaper_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", started().getAction());
		assertTrue(lastEvent().contains("App/Install/"));
	}

	/**
	 * Presses the button, then expects an ACTION_VIEW intent for the url string and an event whose
	 * action is the given name.
	 */
	void assertViews(int button, int url, String event) {
		click(button);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(url), intent.getDataString());
		assertTrue(lastEvent().contains("App/" + event + "/"));
	}

	@Test
	public void watchTrailerViewsTheTrailer() {
		assertViews(R.string.watch_trailer, R.string.url_trailer, "Trailer");
	}

	@Test
	public void gotoWebsiteViewsTheWebsite() {
		assertViews(R.string.goto_website, R.string.url_website, "Website");
	}

	@Test
	public void buyViewsTheShop() {
		assertViews(R.string.buynow, R.string.url_dvd, "Buy");
	}

	@Test
	public void shareOffersAChooserOfPlainTextSenders() {
		click(R.string.share);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is share_text, one space, then url_share.
		assertEquals(activity.getString(R.string.share_text) + " " + activity.getString(R.string.url_share),
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(lastEvent().contains("App/Share/"));
	}

	@Test
	public void aboutShowsTheAboutPageAndBackTheIntro() {
		click(R.string.about);
		// Page 1 of the flipper is the about page and page 0 is the intro.
		assertEquals(1, page());
		click(R.string.back);
		assertEquals(0, page());
	}

	@Test
	public void closeFinishes() {
		click(R.string.close);
		assertTrue(activity.isFinishing());
	}
}
