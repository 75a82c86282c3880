/*
 * Plays a sequence of drawable resources as frames, one per frameAdv call. Each call decodes the
 * current frame, draws it centred on the canvas and moves on. After the last frame the listener is
 * told and playback wraps to the first, and reset also rewinds.
 */
package com.elsavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

public class VideoFrameView {
	
	protected Context 		mContext;
	protected int			 mFrame;
	protected int[]			 mFrames;
	private static final String LOG_TAG = VideoFrameView.class.getSimpleName();
	protected OnCompleteListener 	mListener;
	protected int			mFrameWidth;	
	protected int			mFrameHeight;	
	protected float			mFrameX;
	protected float			mFrameY;
	
	public interface OnCompleteListener {
		abstract public void	onCompletion();
	}
	public VideoFrameView(Context context, int[] frames) {
		mContext =		context;
		mFrames = 		frames;
		mFrame = 		0;
	}
	
	public void frameAdv(Canvas canvas, int width, int height) {
		Log.i(LOG_TAG, "Video start called");
		drawFrame(canvas, width, height);
		mFrame++;
		// With three frames, successive calls draw frames 0, 1 and 2. After the third, mFrame is
		// 3, so completion fires and the next call draws frame 0 again.
		if(mFrame>=mFrames.length) {
			onCompletion();
			mFrame=0;
		}
	}
	
	protected void drawFrame(Canvas canvas, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Make it ignore the resources density
		options.inTargetDensity = 0;
		options.inScaled		= false;
		Bitmap frame =  BitmapFactory.decodeResource(mContext.getResources(), mFrames[mFrame], options);
		// Size and position come only from the first decoded frame, so later frames are drawn at
		// that same top-left corner whatever their size.
		if((mFrameHeight==0)||(mFrameWidth==0)) {
			mFrameHeight=frame.getHeight();
			mFrameWidth=frame.getWidth();
			mFrameX = (width/2)-frame.getWidth()/2 ;
			mFrameY = (height/2)-frame.getHeight()/2;
		}
		canvas.drawBitmap(frame, mFrameX, mFrameY, null);
	}
	
	public void setOnCompleteListener(OnCompleteListener listener) {
		mListener=listener;
	}
	public void onCompletion() {
		Log.i(LOG_TAG, "Video playback complete");
		if(mListener!=null) {
			mListener.onCompletion();
		}
	}
	public void reset() {
		mFrame=0;
	}
}
