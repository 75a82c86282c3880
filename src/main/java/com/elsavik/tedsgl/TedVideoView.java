/*
 * Plays a character's frame sequence by hand. Each frameAdv call decodes the next CHARACTER_FRAMES
 * image and draws it centred on the given canvas. After the last frame it notifies the
 * OnCompleteListener and wraps to the first.
 */
package com.elsavik.tedsgl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class TedVideoView extends FrameLayout implements TedConstants {
    public interface OnCompleteListener {
    	void onCompletion();
    }

	private static final String LOG_TAG = TedVideoView.class.getSimpleName();
	private OnCompleteListener mListener;
	private Context mContext;
	private int mCharacterId;
	private int mFrame;

	public TedVideoView(Context context, int characterId) {
		super(context);
		mContext = context;
		// characterId is 1-based. frameAdv reads mContext and mCharacterId, which only this
		// constructor sets.
		mCharacterId = characterId;
		mFrame = 0;
	}

	public TedVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void frameAdv(Canvas canvas, int width, int height) {
		Log.i(LOG_TAG, "Video start called");

		int[] charFrames = CHARACTER_FRAMES[mCharacterId - 1];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = 0;
		// Decodes at the resource's stored pixel size, without density scaling.
		options.inScaled = false;
      	Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), 
      			charFrames[mFrame], options);
      	canvas.drawBitmap(frame, width / 2 - frame.getWidth() / 2, height / 2 - frame.getHeight() / 2, null);
      	// Completion fires on the same call that draws the last frame, before the index resets to
      	// 0.
      	mFrame++;
      	if (mFrame >= charFrames.length) {
      		onCompletion();
      		mFrame = 0;
      	}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mListener = listener;
	}

	public void onCompletion() {
		Log.i(LOG_TAG, "Video playback complete");
		if (mListener != null)
			mListener.onCompletion();
	}

	public void reset() {
		mFrame = 0;
	}
}
