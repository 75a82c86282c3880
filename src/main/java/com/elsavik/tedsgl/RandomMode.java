/*
 * Shows one scene picked at random: initialiseScene builds and sizes a scene chosen by number, and
 * removeScene and draw forward to it whenever one is set.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.graphics.Canvas;

public class RandomMode extends TedScene {
	private TedScene mCurrentScene;
	
	public RandomMode(Context context) {
		super(context);
	}

	@Override
	public void initialiseScene() {
		double rand = Math.random();
		
		// Math.random() is in [0,1), so the offset is 0 to 3 and scene runs from SCENE_TIMING (2)
		// to SCENE_DRINKING (5); e.g. 0.6 gives 2 + 2 = 4, SCENE_TOILET.
		int scene = (int)(rand*4) + SCENE_TIMING;
		
		mCurrentScene = TedScene.getSceneForSceneNum(scene, mContext);
		mCurrentScene.setSize(mHeight, mWidth);
		
		if (mCurrentScene != null) {
			mCurrentScene.initialiseScene();
		}
	}
	
	@Override
	public void removeScene() {
		if (mCurrentScene != null) {
			mCurrentScene.removeScene();
		}
	}

	@Override
	public void draw(Canvas canvas, int height, int width,
			long milliSecondsElapsed, boolean preview) {
		if (mCurrentScene != null) {
			mCurrentScene.draw(canvas, height, width, milliSecondsElapsed, preview);
		}
	}
	
}
