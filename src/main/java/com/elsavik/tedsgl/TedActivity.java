/*
 * Hosts the intro screen. onCreate sets the layout, locks non-tablet screens to portrait and opens
 * an analytics session, and each button handler then launches an intent or flips a page. Every
 * outbound action records an analytics event under the category and label cached in onCreate and
 * dispatches it straight away. Because mTracker and the strings are set in onCreate, the handlers
 * rely on it having run first.
 */
package com.elsavik.tedsgl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.elsavik.R;
import com.elsavik.utils.ViewFlipperWrapper;

public class TedActivity extends Activity {
	/**
	 * Holds the intro pages; doAbout and doBack step it forward and back.
	 */
	ViewFlipperWrapper mViewFlipper;
	GoogleAnalyticsTracker mTracker;
	/**
	 * Read once in onCreate so every tracked event shares the same category and label.
	 */
	String mAnalyticsCategory, mAnalyticsLabel;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If not on tablet, forces portrait mode
		  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  }
		setContentView(R.layout.main);
		mViewFlipper = findViewById(R.id.introFlipper);
		// Analytics tracker
		String id = getString(R.string.ga_trackingId);
		mTracker = GoogleAnalyticsTracker.getInstance();
        // The session must start before setProductVersion and any trackEvent call below.
        mTracker.startNewSession(id, this);
		// Kept if the package lookup throws, so the version sent to analytics is never null.
		String version = "Unknown";
		try {
			version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		mAnalyticsCategory = getString(R.string.analytics_catgeory);
		mAnalyticsLabel = getString(R.string.analytics_label);
		mTracker.setProductVersion(getPackageName(), version);
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_start), mAnalyticsLabel, 0);
		// dispatch sends queued events now rather than waiting for a later batch.
		mTracker.dispatch();
	}
	
	/**
	 * The View parameter gives the public void name(View) form Android needs for a click handler
	 * named in a layout; it is not read.
	 */
	public void setWallpaper(View view) {
		// Output a toast
		String toastText = getString(R.string.set_wallpaper_toast);
		Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_LONG);
		toast.show();
		
		Intent intent = new Intent();
		// This system action opens the live wallpaper picker, where the user chooses this
		// wallpaper.
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		startActivity(intent);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_install), mAnalyticsLabel, 0);
		mTracker.dispatch();
	}

	public void watchTrailer(View view) {
		String url = getString(R.string.url_trailer);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_trailer), mAnalyticsLabel, 0);
		mTracker.dispatch();
	}
	
	public void gotoWebsite(View view) {
		String url = getString(R.string.url_website);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_website), mAnalyticsLabel, 0);
		mTracker.dispatch();
	}
	
	public void doShare(View view) {
		String title = getString(R.string.share_title);
		String sub = getString(R.string.share_subject);
		String text = getString(R.string.share_text);
		String share_url = getString(R.string.url_share);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		// Text and link are joined with one space into the single EXTRA_TEXT body.
		String message = text + " " + share_url;
		
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		
		// createChooser shows the chooser with the given title every time, even if the user has
		// set a default sharing app.
		startActivity(Intent.createChooser(shareIntent, title));
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_share), mAnalyticsLabel, 0);
		mTracker.dispatch();
	}
	
	public void doBuy(View view) {
		String url = getString(R.string.url_dvd);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
		mTracker.trackEvent(mAnalyticsCategory, getString(R.string.analytics_event_dvd), mAnalyticsLabel, 0);
		mTracker.dispatch();
	}
	
	public void doAbout(View view) {
		mViewFlipper.showNext();
	}
	
	public void doBack(View view) {
		mViewFlipper.showPrevious();
	}
	
	public void doClose(View view) {
		// Ends only this activity; nothing else is tracked or released here.
		finish();
	}
}
