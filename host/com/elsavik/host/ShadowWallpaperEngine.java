/*
 * Host side: Robolectric's stand-in for the wallpaper system. It binds a WallpaperService, creates
 * its engine and shows it on a Bitmap-backed surface, calling the engine as the system does; the
 * shadow hands the engine that surface and the preview flag, which an unattached engine lacks.
 */
package com.elsavik.host;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private BitmapSurfaceHolder mHolder;
	private boolean mPreview;

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	@Implementation
	protected boolean isPreview() {
		return mPreview;
	}

	public static BitmapSurfaceHolder holder(WallpaperService.Engine engine) {
		return ((ShadowWallpaperEngine) Shadow.extract(engine)).mHolder;
	}

	/** Creates the service's engine and shows it on a surface of the given size; the looper then draws. */
	public static WallpaperService.Engine show(Class<? extends WallpaperService> service, int width, int height, boolean preview) {
		WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
		ShadowWallpaperEngine shadow = Shadow.extract(engine);
		shadow.mHolder = new BitmapSurfaceHolder(width, height);
		shadow.mPreview = preview;
		engine.onCreate(shadow.mHolder);
		engine.onSurfaceChanged(shadow.mHolder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}
}
