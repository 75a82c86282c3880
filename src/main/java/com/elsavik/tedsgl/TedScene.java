/*
 * Base for the wallpaper's scenes. Subclasses receive a size through setSize, load bitmaps in
 * initialiseScene, draw once per frame and release them in removeScene, in that order.
 * calculateInSampleSize gives the whole-number subsample factor they decode with.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class TedScene implements TedConstants {
	protected Context mContext;
	protected int mHeight;
	protected int mWidth;

	public TedScene(Context context) {
		mContext = context;
	}
	
	public abstract void initialiseScene();
	public abstract void removeScene();
	public abstract void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean previewMode);

	public void onTouchEvent(MotionEvent event) {
		// Default no touch handling
	}

	public void setSize(int height, int width) {
		mHeight = height;
		mWidth = width;
	}

	/**
	 * Maps 1 to 5 to specific scenes; any other number, including 0 or 6, yields TimedMode.
	 */
	public static TedScene getSceneForSceneNum(int sceneNum, Context context) {
		TedScene returnScene = null;
		switch (sceneNum) {
			case SCENE_RANDOM:
				returnScene = new RandomMode(context);
				break;
				
			case SCENE_TIMING:
				returnScene = new TimerTedMode(context);
				break;
				
			case SCENE_DISCO:
				returnScene = new TedDancingMode(context);
				break;
				
			case SCENE_TOILET:
				returnScene = new TedPeeingMode(context);
				break;
				
			case SCENE_DRINKING:
				returnScene = new TedDrinkingMode(context);
				break;
				
			default:
				returnScene = new TimedMode(context);
				break;
		}
		return returnScene;
	}

    public static int calculateInSampleSize(BitmapFactory.Options options, int newHeight) {
		// Raw height of image
		final int height = options.outHeight;
		int inSampleSize = 1;

        // Rounds the ratio, so a height of 1200 against 800 gives 2 and 1000 against 800 gives 1;
        // images no taller than the target stay at 1.
        if (height > newHeight) {
            inSampleSize = Math.round((float)height / newHeight);
        }

		return inSampleSize;
    }
}
