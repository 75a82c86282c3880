package com.elsavik.tedsgl;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.elsavik.R;

/**
 * The wallpaper's settings screen (xml/wallpaper names it): sets the "mode" preference that
 * TedLiveWallpaper reads.
 */
public class TedSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
