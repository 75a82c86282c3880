/*
 * Shows one of several scenes chosen by the device's local hour, passing setup, drawing and
 * cleanup to that scene. initialiseScene must run first to create the scene. Each draw reads the
 * clock again, and when the hour maps to a different scene it removes the old one, then builds and
 * initialises the new one before drawing it.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Calendar;

public class TimedMode extends TedScene {
	private TedScene mCurrentScene;
	private int		 mCurrentSceneNum = 0;

	public TimedMode(Context context) {
		super(context);
	}

	@Override
	public void initialiseScene() {
		mCurrentSceneNum = getScheduledSceneNum();

		mCurrentScene = TedScene.getSceneForSceneNum(mCurrentSceneNum, mContext);
		mCurrentScene.setSize(mHeight, mWidth);
		mCurrentScene.initialiseScene();
	}

	/**
	 * Maps the local 24-hour clock to a scene: before 10 timing, 10 to 14 drinking, 15 to 16
	 * toilet, 20 and later disco. Hours 17 to 19 match no branch and keep the drinking default, so
	 * at 18:30 the hour is 18 and SCENE_DRINKING is returned.
	 */
	private int getScheduledSceneNum() {
		int currentSceneNum = SCENE_DRINKING;
		
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		if (hour < 10) {
			currentSceneNum = SCENE_TIMING;
		} else if (hour >= 10 && hour < 15) {
			currentSceneNum = SCENE_DRINKING;
		} else if (hour >= 15 && hour < 17) {
			currentSceneNum = SCENE_TOILET;
		} else if (hour >= 20) {
			currentSceneNum = SCENE_DISCO;
		}
		return currentSceneNum;
	}

	@Override
	public void removeScene() {
		if (mCurrentScene != null) {
			mCurrentScene.removeScene();
		}		
	}
	
	@Override
	public void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean preview) {
		// This check runs on every frame, so a change takes effect on the first frame after the
		// hour crosses a boundary. At 15:00, for example, drinking is removed and toilet is built.
		int scene = getScheduledSceneNum();
		
		if (scene != mCurrentSceneNum) {
			mCurrentScene.removeScene();
			mCurrentSceneNum = scene;
			mCurrentScene = TedScene.getSceneForSceneNum(mCurrentSceneNum, mContext);
			mCurrentScene.setSize(height, width);
			mCurrentScene.initialiseScene();
		}

		if (mCurrentScene != null) {
			mCurrentScene.draw(canvas, height, width, milliSecondsElapsed, preview);
		}
	}
}
