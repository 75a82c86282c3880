/*
 * Draws a peeing scene: a centred background with a tail bitmap and a three-frame ear placed at
 * fixed offsets scaled by getScaled. Each draw has roughly a one-in-thirty chance of starting a
 * tail wag or an ear twitch when none is running. Both then advance with the elapsed time until
 * they finish. All bitmaps share one sample size chosen from the background's height, so setSize
 * must come first.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.elsavik.R;

public class TedPeeingMode extends TedScene implements TedConstants {
	/**
	 * Layout positions in the background's full-size pixels, converted with getScaled to the
	 * decoded scale.
	 */
	private static final int TAILX = 300;
	private static final int TAILY = 578;
	private static final int EARX = 236;
	private static final int EARY = 351;
	private static final int MAX_TAIL_OFF = 5;

	private static final String LOG_TAG = TedPeeingMode.class.getSimpleName();
	private BitmapFactory.Options mOptions;
	private Bitmap mBackgroundImage;
	private Bitmap[] mEars = new Bitmap[3];
	private Bitmap mTail;
	private int mTailDir = 1;
	/**
	 * Horizontal tail shift. A wag runs right to +max, then left to -max, then ends as soon as the
	 * shift is back above zero.
	 */
	private float mTailOff = 0f;
	private int mEarDir = 1;
	private int mEar = 0;
	private int mBGWidth;
	private int mBGHeight;
	private long mFrameAdv = 0;
	private boolean mTwitch = false;
	private boolean mLastWag = false;
	private boolean mWag = false;

	public TedPeeingMode(Context context) {
		super(context);
	}

	@Override
	public void initialiseScene() {
		mOptions = new BitmapFactory.Options();
		Resources res = mContext.getResources();
      	mOptions.inScaled = false;
      	mOptions.inJustDecodeBounds = true;
      	BitmapFactory.decodeResource(res, R.drawable.peeing_background, mOptions);
      	int maxHeight = mHeight <= 800 ? mHeight : 800;
      	mOptions.inSampleSize = calculateInSampleSize(mOptions, maxHeight);
      	mOptions.inJustDecodeBounds = false;
      	
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.peeing_background, mOptions);
		mBGWidth = mBackgroundImage.getWidth();
		mBGHeight = mBackgroundImage.getHeight();

      	mEars[0] = BitmapFactory.decodeResource(mContext.getResources(), 
      			R.drawable.peeing_ear, mOptions);
      	mEars[1] = BitmapFactory.decodeResource(mContext.getResources(), 
      			R.drawable.peeing_ear_2, mOptions);
      	mEars[2] = BitmapFactory.decodeResource(mContext.getResources(), 
      			R.drawable.peeing_ear_3, mOptions);
      	mTail = BitmapFactory.decodeResource(mContext.getResources(), 
      			R.drawable.peeing_tail, mOptions);
	}

	@Override
	public void removeScene() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
		for (int i = 0; i < mEars.length; i++) {
			if (mEars[i] != null) {
				mEars[i].recycle();
				mEars[i] = null;
			}
		}
		if (mTail != null) {
			mTail.recycle();
			mTail = null;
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
			
			float earx = imagexpos + getScaled(EARX);
			float eary = imageypos + getScaled(EARY);
			float tailx = imagexpos + getScaled(TAILX);
			float taily = imageypos + getScaled(TAILY);

			canvas.drawBitmap(mTail, tailx + mTailOff, taily, null);

			int onoffwag = (int) Math.round(Math.random() * 30);

			if (mWag) {
				float maxtailoff = getScaled(MAX_TAIL_OFF);
				// The tail moves maxtailoff/30 px per ms. With a max of 5 and 12 ms per draw it
				// goes 2, 4, 6 clamped to 5, 3, 1, -1, -3, -5, -7 clamped to -5, -3, -1, 1. There
				// the wag stops, and the tail stays at 1 until the next wag resets it.
				float delta = maxtailoff / 30F * milliSecondsElapsed;
				mTailOff += mTailDir * delta;
				if (mLastWag && (mTailOff > 0)) {
					mWag = false;
				} else if (mTailOff > maxtailoff || mTailOff < -maxtailoff) {
					if (mTailOff > maxtailoff) {
						mTailOff = maxtailoff;
					} else {
						mLastWag = true;
						mTailOff = -maxtailoff;
					}
					mTailDir = -mTailDir;
				}
			} else {
				if (onoffwag == 1) {
					mWag = true;
					mLastWag = false;
					mTailDir = 1;
					mTailOff = 0;
				}
			}
			// Twitch the ear
			canvas.drawBitmap(mEars[mEar], earx, eary, null);
			int onoff = (int) Math.round(Math.random() * 30);
			if (mTwitch) {
				// Ear frames advance once more than 30 ms has accumulated: 0, 1, 2, then 2 again
				// as the direction flips, 1, 0. Stepping below 0 ends the twitch with the
				// direction restored to +1.
				mFrameAdv += milliSecondsElapsed;
				if (mFrameAdv > 30) {
					mFrameAdv = 0;
					mEar += mEarDir;
					if (mEar >= mEars.length) {
						// Reached the end
						mEar = mEars.length - 1;
						mEarDir = -mEarDir;
					} else if (mEar < 0) {
						mEar = 0;
						mEarDir = -mEarDir;
						mTwitch = false;
					}
				}
			} else {
				if (onoff == 1)
					mTwitch = true;
			}
      	}
	}

    public float getScaled(int val) {
        return mBGHeight > 800 ? (val * 1.5f) / mOptions.inSampleSize : (float) val / mOptions.inSampleSize; 
    }
}
