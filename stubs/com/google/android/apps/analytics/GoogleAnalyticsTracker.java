/*
 * Stand-in for the old Google Analytics SDK for Android, which no package registry here serves.
 * It keeps only the members TedActivity calls: a session keeps the tracked events with the
 * product and version, and dispatch hands each one on by logging it, then empties the queue.
 * Nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String LOG_TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> mEvents = new ArrayList<String>();
	private String mAccountId;
	private String mProduct = "";
	private String mVersion = "";

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		mAccountId = accountId;
		mEvents.clear();
	}

	public void setProductVersion(String product, String version) {
		mProduct = product;
		mVersion = version;
	}

	public void trackEvent(String category, String action, String label, int value) {
		mEvents.add(category + "/" + action + "/" + label + "/" + value + " " + mProduct + " " + mVersion);
	}

	public boolean dispatch() {
		for (String event : mEvents) {
			Log.i(LOG_TAG, mAccountId + " " + event);
		}
		mEvents.clear();
		return true;
	}
}
