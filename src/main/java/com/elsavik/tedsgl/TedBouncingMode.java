/*
 * Draws a centred background and, after a touch, plays the bouncing frames once, enlarged and
 * anchored to the bottom edge. initialiseScene decodes the background with a sample size chosen
 * for the screen height. Each draw decodes, draws and recycles a single frame, and removeScene
 * frees the background. draw paints only while the background exists, so initialiseScene must run
 * first.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.elsavik.R;

public class TedBouncingMode extends TedScene implements TedConstants {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = TedBouncingMode.class.getSimpleName();
	
	private Bitmap mBackgroundImage;
	private int mBGWidth, mBGHeight;
	
	private BitmapFactory.Options mOptions;
	
	/**
	 * Index into BOUNCING_FRAME_IDS; it advances once per non-preview draw while mBouncing is set.
	 */
	private int mFrame = 0;
	private boolean mBouncing = false;
	
	public TedBouncingMode(Context context) {
		super(context);
	}
	
	@Override
	public void initialiseScene() {
		mFrame = 0;
		mOptions = new BitmapFactory.Options();
		
		Resources res = mContext.getResources();
		
		//first pass to get the sizes
		mOptions.inScaled = false;
		// Reads only the bitmap size into mOptions, so calculateInSampleSize can choose a sample
		// size without allocating pixels.
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, R.drawable.drinking_emptybackground, mOptions);
		
		//true pass
		int reqHeight = mHeight > 800 ? 800 : mHeight;
		mOptions.inSampleSize = calculateInSampleSize(mOptions, reqHeight);
		mOptions.inJustDecodeBounds = false;
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.drinking_emptybackground, mOptions);
		
		mBGWidth = mBackgroundImage.getWidth();
		mBGHeight = mBackgroundImage.getHeight();
	}
	
	@Override
	public void removeScene() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
	}
	
	@Override
	public void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean preview) {
		if (mBackgroundImage != null) {
			mHeight = height;
			mWidth = width;
			
			// Centres the image; e.g. width 480 and image width 400 gives x = 40.
			int imagexpos = mWidth / 2 - mBGWidth / 2;
			int imageypos = mHeight / 2 - mBGHeight / 2;
			
			
			canvas.drawBitmap(mBackgroundImage, imagexpos, imageypos, null);

			if (preview) {
				//draw preview
				Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), BOUNCING_FRAME_IDS[14], mOptions);
				canvas.drawBitmap(frame, width / 2 - frame.getWidth() / 2,
						height / 2 - frame.getHeight() / 2, null);
				frame.recycle();
			} else if (mBouncing) {
				// frames are drawn enlarged and anchored to the bottom of the screen
				float scaleup = 1.75f;
				Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), BOUNCING_FRAME_IDS[mFrame], mOptions);
				Matrix m = new Matrix();
				// The frame is scaled first, then moved by the offsets of the enlarged frame.
				m.setScale(scaleup, scaleup);
				// Integer division runs before scaling; e.g. width 480 and frame width 200 gives x
				// = 240 - 100 * 1.75 = 65, and the frame bottom lands on the screen bottom.
				m.postTranslate(width / 2 - frame.getWidth()/2 * scaleup,
						height - frame.getHeight() * scaleup);
				canvas.drawBitmap(frame, m, null);
				frame.recycle();
				
				mFrame++;
				// After the last of the 52 frames the index resets and bouncing stops until the
				// next touch.
				if (mFrame >= BOUNCING_FRAME_IDS.length) {
					mFrame = 0;
					mBouncing = false;
				}
			}
		}
	}
	
	@Override
	public void onTouchEvent(MotionEvent event) {
		// A touch during a bounce does not restart it, since mFrame is left as it is.
		mBouncing = true;
	}
	
	/**
	 * For a background over 800 high, val * 1.5 / sample size; otherwise val / sample size; e.g.
	 * val 120 and sample 2 gives 60.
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
