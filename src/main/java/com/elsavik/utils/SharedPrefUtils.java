/*
 * Stores a string array in shared preferences as a name_size count plus one name_i entry per
 * element, and reads it back the same way.
 */
package com.elsavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
	public static String[] loadArray(String arrayName, Context mContext, SharedPreferences prefs) {
	    // A missing size gives an empty array, and a missing element reads as null.
	    int size = prefs.getInt(arrayName + "_size", 0);
	    String array[] = new String[size];
	    for(int i=0;i<size;i++) {
	        array[i] = prefs.getString(arrayName + "_" + i, null);
	    }
	    return array;
	}
	public static boolean saveArray(String array[], String arrayName, Context mContext, SharedPreferences prefs) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(arrayName +"_size", array.length);
		    for(int i=0;i<array.length;i++) {
	        editor.putString(arrayName + "_" + i, array[i]);
	    }
	    // commit writes synchronously and reports whether it succeeded.
	    return editor.commit();
	}
}
