/*
 * Reports whether any activity that answers the home intent has the class name in
 * SENSE_UI_LAUNCHER_NAME. The answer is worked out once per process and cached in a static field.
 */
package com.elsavik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class DeviceUtils {
	
	private static final String SENSE_UI_LAUNCHER_NAME = "com.htc.launcher.Launcher";
	/**
	 * null means not checked yet. It is set to false before the query, so later calls skip the
	 * query even when no match is found.
	 */
	private static Boolean mSenseUI;
	
	public static final boolean isSenseUI(Context context){
		
		if(mSenseUI==null) {
			mSenseUI=false;
			
			final PackageManager packageManager = context.getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			for (ResolveInfo info : list) {
				if((info.activityInfo != null) && (SENSE_UI_LAUNCHER_NAME.equals(info.activityInfo.name))) {
					// Only counted as Sense UI on API level 9 and above
					if(Build.VERSION.SDK_INT >= 9) {
						mSenseUI = true;
					}
					break;
				}
			}
		}
		return mSenseUI;
	}
}
