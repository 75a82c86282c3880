/*
 * Holds the Android set-wallpaper permission name as a string constant.
 */
package com.elsavik;

public final class Manifest { 
    public static final class permission { 
        public final static String SET_WALLPAPER="android.permission.SET_WALLPAPER"; 
    } 
}
