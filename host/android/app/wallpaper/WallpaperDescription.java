/*
 * Host side only: a placeholder for a class that Robolectric 4.18.1's WallpaperManager shadow
 * names and that sdk 35 lacks, so that WallpaperManager.getInstance loads under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
