/*
 * Draws a character holding a sign that shows the current time, on a background centred in the
 * canvas, with the eyebrows now and then dropping and rising again. initialiseScene decodes all
 * bitmaps with one shared, subsampled options object. draw places each part at a fixed offset from
 * the background's top-left corner through getScaled, and removeScene recycles the bitmaps. draw
 * does nothing until initialiseScene has set the background, and nothing after removeScene.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.elsavik.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerTedMode extends TedScene {
	private static final String LOG_TAG = TimerTedMode.class.getSimpleName();

	public static final int POSITION_ITERATIONS_DEFAULT = 8;
	public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
	public static final int STEPSPERSECOND_DEFAULT = 60;

	private int mBGHeight = 0;
	private int mBGWidth = 0;

	
	private Bitmap mBackgroundImage;
	private Bitmap mHead;
	private Bitmap mLegs;
	/**
	 * mBlink is true while an eyebrow movement runs. mEyebrowOff is the downward pixel offset,
	 * kept in 0..MAX_EYEBROW_OFF, and mEyebrowDir is +1 going down or -1 coming back.
	 */
	private boolean mBlink = false;
	private float mEyebrowOff = 0;
	private int mEyebrowDir = 1;
	private static final int MAX_EYEBROW_OFF = 10;	
	private Bitmap mLeftEyebrow;
	private Bitmap mRightEyebrow;
	private Bitmap mTimeboard;

	private Paint mTextPaint = new Paint();
	private static final int FONT_SIZE = 60;
	private static final int FONT_COLOR = Color.WHITE;

	/**
	 * Every decode uses this object, so all parts get the same inSampleSize, which getScaled
	 * divides by.
	 */
	private BitmapFactory.Options mOptions;

	public TimerTedMode(Context context) {
		super(context);
	}

	@Override
	public void initialiseScene() {
		mOptions = new BitmapFactory.Options();

		Resources res = mContext.getResources();
		
		// Start by decoding only bounds so we can adjust image quality here
		mOptions.inTargetDensity = 0;
		mOptions.inScaled = false;
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, R.drawable.empty_background, mOptions);
		
		Log.i(LOG_TAG, "Screen height" + mHeight);
		// Caps the target at 800, so a 1280-high screen asks for 800 and a 600-high screen for
		// 600. calculateInSampleSize then picks the subsampling from the bounds read above.
		int maxSize = (mHeight <= 800) ? mHeight : 800;
		mOptions.inSampleSize = calculateInSampleSize(mOptions, maxSize);
		// Must be reset before the real decode, or decodeResource would again return only sizes
		// and no bitmap.
		mOptions.inJustDecodeBounds = false;
		
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.empty_background, mOptions);
		
		mBGWidth = mBackgroundImage.getWidth();
		mBGHeight = mBackgroundImage.getHeight();

		mHead = BitmapFactory.decodeResource(res, R.drawable.sign_head, mOptions);
		mLegs = BitmapFactory.decodeResource(res, R.drawable.sign_body, mOptions);
		mRightEyebrow = BitmapFactory.decodeResource(res, R.drawable.sign_righteyebrow, mOptions);
		mLeftEyebrow = BitmapFactory.decodeResource(res, R.drawable.sign_lefteyebrow, mOptions);

		mTimeboard = BitmapFactory.decodeResource(res, R.drawable.sign_sign, mOptions);
		
		mTextPaint.setColor(FONT_COLOR);
		mTextPaint.setTextSize(getScaled(FONT_SIZE));
		mTextPaint.setAntiAlias(true);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
	}

	@Override
	public void removeScene() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
		if (mHead != null) {
			mHead.recycle();
			mHead = null;
		}
		if (mLegs != null) {
			mLegs.recycle();
			mLegs = null;
		}		
		if (mRightEyebrow != null) {
			mRightEyebrow.recycle();
			mRightEyebrow = null;
		}
		if (mLeftEyebrow != null) {
			mLeftEyebrow.recycle();
			mLeftEyebrow = null;
		}
		if (mTimeboard != null) {
			mTimeboard.recycle();
			mTimeboard = null;
		}
	}
	
	@Override
	public void draw(Canvas canvas, int height, int width, long milliSecondsElapsed, boolean preview) {
		
		if (mBackgroundImage != null) {
			mHeight 			= height;
			mWidth				= width;
			int imagexpos = mWidth/2-mBGWidth/2;
			int imageypos = mHeight/2-mBGHeight/2;
			
			canvas.drawBitmap(mBackgroundImage, imagexpos, imageypos, null);

			float legsx = imagexpos+getScaled(81);
			float legsy = imageypos+getScaled(469);
			canvas.drawBitmap(mLegs, legsx, legsy, null);
			
			float headx = imagexpos+getScaled(143);
			float heady = imageypos+getScaled(320);
			canvas.drawBitmap(mHead, headx, heady, null);
			
			// Rounds to 0..30, so onoff is 1 only when the random value times 30 falls in [0.5,
			// 1.5). That starts a movement on about one frame in 30.
			int onoff = (int)Math.round(Math.random()*30);
			if(mBlink) {
				// Speed is 0.5 pixel per elapsed millisecond. At 16 ms per frame the offset goes
				// 8, then 16 clamped to 10 and reversing, then 2, then -6 clamped to 0, which ends
				// the movement.
				float delta = milliSecondsElapsed*0.5f;
				mEyebrowOff+=mEyebrowDir*delta;
				if(mEyebrowOff>MAX_EYEBROW_OFF) {
					mEyebrowDir=-mEyebrowDir; // Move in reverse direction
					mEyebrowOff=MAX_EYEBROW_OFF;
				}
				if(mEyebrowOff<0) {
					mEyebrowOff=0;
					mBlink=false;
				}
			} else if(onoff==1) {
				mEyebrowOff=0; // Set initial pos to 0
				mBlink = true;
				mEyebrowDir=1;
			}
			canvas.drawBitmap(mLeftEyebrow, headx+getScaled(109), heady+getScaled(59)+mEyebrowOff, null);
			canvas.drawBitmap(mRightEyebrow, headx+getScaled(42), heady+getScaled(53)+mEyebrowOff, null);

			float bx = imagexpos+getScaled(95);
			float by = imageypos+getScaled(469);
			canvas.drawBitmap(mTimeboard, bx, by, null);

			String time = SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
			Rect bounds = new Rect();
			mTextPaint.getTextBounds(time, 0, time.length(), bounds);
			// Rotates 10 degrees anticlockwise around the text's start point so the time is drawn
			// tilted. The x centres the text on the canvas, and the y sits 0.75 of the text height
			// below the board's middle.
			canvas.rotate(-10, mWidth/2-bounds.width()/2, by+mTimeboard.getHeight()/2+bounds.height()*0.75f);
			canvas.drawText(time, mWidth/2-bounds.width()/2, by+mTimeboard.getHeight()/2+bounds.height()*0.75f, mTextPaint);
		}
	}
	
	/**
	 * Converts offsets measured on the full-size artwork into decoded pixels. It divides by
	 * inSampleSize, and first scales by 1.5 when the decoded background is taller than 800. With
	 * inSampleSize 2 and a 600-high background, getScaled(469) is 234.5.
	 */
	public float getScaled(int val) {
		return (mBGHeight>800)?val*1.5f/mOptions.inSampleSize:(float)val/mOptions.inSampleSize;
	}
}
