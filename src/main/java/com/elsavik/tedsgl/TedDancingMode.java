/*
 * Draws the dancing scene: a centred background, three blinking lights along its top edge and a
 * dance animation that runs forward and then backward. initialiseScene decodes the background with
 * a sample size chosen for the screen height and positions everything from it. Each draw decodes,
 * draws and recycles one frame, and advances every light's blink timer. removeScene frees the
 * bitmaps and empties the light list, so the next initialiseScene rebuilds the lights.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.elsavik.R;

import java.util.ArrayList;
import java.util.List;

public class TedDancingMode extends TedScene implements TedConstants {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = TedDancingMode.class.getSimpleName();
	
	private static final int[] COLORS = new int[] {
		0x88ff00ff,
		0x88ffff00,
		0x880066ff,	
	};
	
	private static final float[] XPOS = new float[] {
		0.25f, 0.5f, 0.75f,	
	};
	
	private static final float[] YPOS = new float[] {
		0.15f, 0.25f, 0.35f, 0.45f,
	};
	
	private static final int[] SIZES = new int[] {
		180, 100, 130,
	};
	
	private Bitmap mBackgroundImage;
	private int mBGWidth, mBGHeight;
	private int mBGx, mBGy;
	
	private BitmapFactory.Options mOptions;
	
	/**
	 * The frame index runs from 0 to 45, and mDirection is +1 or -1 for the playback direction.
	 */
	private float mFrameX, mFrameY;
	
	private int mFrame = 0;
	private int mDirection = 1;
	
	private List<Light> mLights = new ArrayList<Light>();
	
	/**
	 * A light blinks on its own random schedule, with 0 to 20 counts on and 0 to 10 off, fixed
	 * when it is created.
	 */
	private class Light {
		public float x,y;
		public Bitmap bitmap;
		public boolean on = true;
		private int mFrameCount = 0;
		private int mOnFrames = (int)Math.round(Math.random() * 20);
		private int mOffFrames = (int)Math.round(Math.random() * 10);
		public Light(float x, float y, Bitmap bitmap) {
			this.x = x;
			this.y = y;
			this.bitmap = bitmap;
		}
		
		/**
		 * The light switches state once the count passes the limit for its current state and then
		 * restarts the count; a limit of 0 switches it on the very next call.
		 */
		public void next() {
			mFrameCount++;
			if ((on) && (mFrameCount > mOnFrames)) {
				on = false;
				mFrameCount = 0;
			} else if ((!on) && (mFrameCount> mOffFrames)) {
				on = true;
				mFrameCount = 0;
			}
		}
	}
	
	public TedDancingMode(Context context) {
		super(context);
	}
	
	@Override
	public void initialiseScene() {
		mFrame = 0;
		mOptions = new BitmapFactory.Options();
		
		Resources res = mContext.getResources();
		
		//first pass to get the sizes
		mOptions.inTargetDensity = 0;
		// Sampling alone sets the decoded size; density scaling is turned off so the sizes match
		// the bounds read here.
		mOptions.inScaled = false;
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, R.drawable.dancing_background, mOptions);
		
		//true pass
		int reqHeight = mHeight;
		mOptions.inSampleSize = calculateInSampleSize(mOptions, reqHeight);
		Log.i(LOG_TAG, "Sample size: " + mOptions.inSampleSize + " req height: " + reqHeight);
		mOptions.inJustDecodeBounds = false;
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.dancing_background, mOptions);
		
		mBGWidth = mBackgroundImage.getWidth();
		mBGHeight = mBackgroundImage.getHeight();
		
		mBGx = mWidth/2 - mBGWidth/2;
		mBGy = mHeight/2 - mBGHeight/2;
		
		// Lights are built only while the list is empty; calling initialiseScene again without
		// removeScene keeps the old lights and positions.
		if (mLights.size() == 0) {
			float x = mBGx;
			float y = mBGy;
			Bitmap pl = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pink_light, mOptions);
			mLights.add(new Light(x, y, pl));
			
			Bitmap yl = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yellow_light, mOptions);
			// Pink sits at the background's left edge, yellow at its centre and blue at its right
			// edge, all on its top edge.
			x = mBGx + mBGWidth/2 - yl.getWidth()/2;
			y = mBGy;
			mLights.add(new Light(x, y, yl));
			
			Bitmap bl = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blue_light, mOptions);
			x = mBGx + mBGWidth - bl.getWidth();
			y = mBGy;
			mLights.add(new Light(x, y, bl));
		}
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inTargetDensity = 0;
		opt.inScaled = false;
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, DANCING_FRAME_IDS[0], opt);
	}
	
	@Override
	public void removeScene() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
		
		for (Light light : mLights) {
			// The bitmaps are recycled before clear, since after that nothing else refers to them.
			light.bitmap.recycle();
			light.bitmap = null;
		}
		mLights.clear();
	}
	
	@Override
	public void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean preview) {
		if (mBackgroundImage != null) {
			mHeight = height;
			mWidth = width;
			
			canvas.drawBitmap(mBackgroundImage, mBGx, mBGy, null);
			
			Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), DANCING_FRAME_IDS[mFrame], mOptions);
			// The frame is centred, then moved down by getScaled(120); e.g. background height 600
			// and sample 2 gives 60 pixels.
			canvas.drawBitmap(frame, width/2 - frame.getWidth()/2,
							height/2 - frame.getHeight()/2 + getScaled(120), 
							null);
			frame.recycle();
			
			for (Light light : mLights) {
				// Blink timers advance only on drawn frames, so they run at the frame rate.
				light.next();
				if (light.on) {
					canvas.drawBitmap(light.bitmap, light.x, light.y, null);
				}
			}
			
			// play the animation forwards then backwards
			mFrame+=mDirection;
			// At either end the index is clamped and the direction flips, so frames 45 and 0 each
			// show twice in a row (45 then 45, and 0 then 0).
			if ((mFrame >=DANCING_FRAME_IDS.length) 
					|| (mFrame < 0)){
				mDirection = -mDirection;
				if (mFrame < 0) mFrame = 0;
				if (mFrame >= DANCING_FRAME_IDS.length) mFrame = DANCING_FRAME_IDS.length - 1;
			}
		}
	}

	/**
	 * For a background over 800 high this returns val * 1.5 / sample size, otherwise val / sample
	 * size; e.g. 120 with height 1000 and sample 1 gives 180.
	 */
	public float getScaled(int val) {
		float result = 1;
		if (mBGHeight > 800) {
			result = (val * 1.5f) / mOptions.inSampleSize;
		} else {
			result = (float)val / mOptions.inSampleSize;
		}
		return result;
	}
	
}
