/*
 * Animates a drinking scene over a centred background. initialiseScene picks one subsample factor
 * from the background's height and decodes the fixed bitmaps with it. draw then does one of two
 * things. It either steps back and forth through DRINKING_FRAME_IDS, decoding one frame per call,
 * or, after returning to the first frame, it shows a still pose with bobbing eyebrows for 0 to 2
 * seconds. setSize must run before initialiseScene, since the sample size depends on mHeight.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.elsavik.R;

public class TedDrinkingMode extends TedScene implements TedConstants {
	private static final int MAX_EYEBROW_OFF = 10;

	private static final String LOG_TAG = TedDrinkingMode.class.getSimpleName();
	private BitmapFactory.Options mOptions;
	private Bitmap mBackgroundImage;
	private Bitmap mPauseFrame;
	private Bitmap mLeftEyebrow;
	private Bitmap mRightEyebrow;
	private int mFrame = 0;
	private int mDirection = 1;
	private boolean mPaused = false;
	private boolean mBlink = false;
	private float mEyebrowOff = 0;
	private int mEyebrowDir = 1;
	private int mBGWidth;
	private int mBGHeight;
	private int mPauseAmount;

	public TedDrinkingMode(Context context) {
		super(context);
	}

	@Override
	public void initialiseScene() {
		mFrame = 0;

		mOptions = new BitmapFactory.Options();
		Resources res = mContext.getResources();
      	mOptions.inScaled = false;
      	// The first decode only fills outHeight, so the sample size can be chosen without
      	// allocating the full background. The same options then decode every bitmap here, keeping
      	// them at one scale so getScaled offsets line up.
      	mOptions.inJustDecodeBounds = true;
      	BitmapFactory.decodeResource(res, R.drawable.drinking_emptybackground, mOptions);
      	// Targets at most 800 pixels tall, e.g. a 1600-pixel background on a 1080-pixel screen is
      	// decoded at sample size 2.
      	int maxHeight = mHeight <= 800 ? mHeight : 800;
      	mOptions.inSampleSize = calculateInSampleSize(mOptions, maxHeight);
      	mOptions.inJustDecodeBounds = false;

		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.drinking_emptybackground, mOptions);
		mBGWidth = mBackgroundImage.getWidth();
		mBGHeight = mBackgroundImage.getHeight();
      	
	    mPauseFrame = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.drinking_tednobrow, mOptions);

	    mLeftEyebrow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.drinking_lefteyebrow, mOptions);
	    mRightEyebrow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.drinking_righteyebrow, mOptions);

      	Log.i(LOG_TAG, "Sample size" + mOptions.inSampleSize);
	}

	@Override
	public void removeScene() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
		if (mPauseFrame != null) {
			mPauseFrame.recycle();
			mPauseFrame = null;
		}
		if (mLeftEyebrow != null) {
			mLeftEyebrow.recycle();
			mLeftEyebrow = null;
		}
		if (mRightEyebrow != null) {
			mRightEyebrow.recycle();
			mRightEyebrow = null;
		}
	}

	@Override
	public void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean previewMode) {
		if (mBackgroundImage != null) {
			mHeight = height;
			mWidth = width;
			int imagexpos = mWidth / 2 - mBGWidth / 2;
			int imageypos = mHeight / 2 - mBGHeight / 2;
			canvas.drawBitmap(mBackgroundImage, imagexpos, imageypos, null);
			
			if (!mPaused) {
		      	Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), 
		      			DRINKING_FRAME_IDS[mFrame], mOptions);
		      	canvas.drawBitmap(frame, width / 2 - frame.getWidth() / 2, height / 2 - frame.getHeight() / 2 + getScaled(100), null);
		      	frame.recycle();

		      	mFrame += mDirection;
		      	// Ping-pong over N frames: after index N-1 the counter hits N, reverses and is
		      	// clamped back to N-1, so the last frame shows twice. Stepping below 0 clamps to 0
		      	// and starts a pause.
		      	if (mFrame >= DRINKING_FRAME_IDS.length || mFrame < 0) {
		      		mDirection = -mDirection;
		      		if (mFrame < 0) {
		      			mFrame = 0;
		      			mPaused = true;
		      			// Math.random() * 3 truncates to 0, 1 or 2, giving a pause of 0, 1000 or
		      			// 2000 ms.
		      			mPauseAmount = (int) (Math.random() * 3) * 1000;
		      		}
		      		if (mFrame >= DRINKING_FRAME_IDS.length) {
		      			mFrame = DRINKING_FRAME_IDS.length -1;
		      		}
		      	}
			} else {
				float x = width / 2 - mPauseFrame.getWidth() / 2;
				float y = height / 2 - mPauseFrame.getHeight() / 2 + getScaled(100);
				canvas.drawBitmap(mPauseFrame, x, y, null);
				
				// Rounded value in 0..30; it equals 1 on roughly one draw in thirty, which starts
				// a bob when none is running.
				int onoff = (int) Math.round(Math.random() * 30);

				if (mBlink) {
					// Eyebrows move 0.5 px per ms. At 20 ms per draw the offset goes 10, then 20
					// clamped to 10 and reversed, then 0, then -10 clamped to 0, ending the bob.
					float delta = 0.5F * milliSecondsElapsed;
					mEyebrowOff += mEyebrowDir * delta;
					if (mEyebrowOff > MAX_EYEBROW_OFF) {
						mEyebrowDir = -mEyebrowDir;
						mEyebrowOff = MAX_EYEBROW_OFF;
					}
					if (mEyebrowOff < 0) {
						mEyebrowOff = 0;
						mBlink = false;
					}
				} else {
					if (onoff == 1) {
						mEyebrowOff = 0;
						mBlink = true;
						mEyebrowDir = 1;
					}
				}

	         	canvas.drawBitmap(mRightEyebrow, x + getScaled(81), y + getScaled(53) + mEyebrowOff, null);
	         	canvas.drawBitmap(mLeftEyebrow, x + getScaled(125), y + getScaled(50) + mEyebrowOff, null);

	         	// The pause ends only once the remaining time drops below zero, so at least one
	         	// paused frame is drawn even for a zero pause.
	         	mPauseAmount -= milliSecondsElapsed;
	         	if (mPauseAmount < 0) {
	         		mPaused = false;
	         	}
			}
      	}
	}

    public float getScaled(int val) {
        // Up to 800 pixels the value is divided by the sample size, e.g. 101 at size 2 gives
        // 50.5; taller backgrounds use 1.5 times the value.
        return mBGHeight > 800 ? (val * 1.5f) / mOptions.inSampleSize : (float) val / mOptions.inSampleSize; 
    }
}
