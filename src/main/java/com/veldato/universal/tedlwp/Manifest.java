/*
 * Exposes the set-wallpaper permission name as a compile-time string constant.
 */
package com.veldato.universal.tedlwp;

public final class Manifest { 
    public static final class permission { 
        public final static String SET_WALLPAPER="android.permission.SET_WALLPAPER"; 
    } 
}
