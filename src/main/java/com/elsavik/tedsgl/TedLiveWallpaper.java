/*
 * Runs the live wallpaper. Each TedEngine owns seven scenes and draws the one chosen by the "mode"
 * preference on a Handler loop roughly every 10 ms. Surface-size and visibility callbacks pass the
 * size to the scenes and call restart, which tears down and reinitialises the current scene before
 * posting the first draw. Unlocking the device sets mFromRestart, so the next frames show a
 * zooming title logo with the release date, followed by a black fade into the scene.
 */
package com.elsavik.tedsgl;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elsavik.R;

public class TedLiveWallpaper extends WallpaperService implements TedConstants {
    private static final String LOG_TAG = TedLiveWallpaper.class.getSimpleName();
    
    @Override public Engine onCreateEngine() {
        return new TedEngine();
    }
    
    public class TedEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Fires on ACTION_USER_PRESENT; resetting the counter makes draw replay the logo intro
		 * from its smallest scale.
		 */
		private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					mFromRestart = true;
					mRestartCount = 0;
				}
			}
		};
		private final Handler mHandler = new Handler();
		private final Runnable mDrawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private long mLastDrawTime;
		private boolean mVisible = true;
		private boolean mTouchEnabled = true;
		/**
		 * 1-based scene number from the "mode" preference; mScenes[mMode - 1] is the scene that is
		 * drawn, touched, initialised and removed.
		 */
		private int mMode = 1;
		private WallpaperManager mWM;
		private int mDesiredWidth;
		private boolean mFromRestart = false;
		private int mRestartFrames = 80;
		private int mRestartCount = 0;
		private int mWidth;
		private int mHeight;
		private Context mContext;
		private String mReleaseDate;
		private Paint mReleaseFont;
		private int mTextWidth;
		private int mTextHeight;
		private boolean mRunning = false;
		/**
		 * Alpha of the black overlay drawn over the scene after the intro; reset to 255 on every
		 * intro frame.
		 */
		private int mFadeAlpha = 255;
		private TedScene[] mScenes = new TedScene[SCENE_NUM]; 

        public TedEngine() {
        	super();
    	      
    	    // The mode is read here, before onCreate, so mMode is valid by the time the first
    	    // surface callbacks use it.
    	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TedLiveWallpaper.this);
    	    prefs.registerOnSharedPreferenceChangeListener(this);
    	    setupPrefs(prefs);
	    }

        @Override public void onCreate(SurfaceHolder surfaceHolder) {
            mContext = TedLiveWallpaper.this.getBaseContext();
            if (mTouchEnabled)
                setTouchEventsEnabled(true);
            mReleaseDate = getResources().getString(R.string.release_date);
	        mReleaseFont = new Paint();
	        mReleaseFont.setColor(Color.WHITE);
	        mReleaseFont.setTextSize(48f);
	        mReleaseFont.setAntiAlias(true);
	        mReleaseFont.setSubpixelText(true);
	        Rect bounds = new Rect();
	        // Text bounds are measured once so draw can centre the release date under the logo.
	        mReleaseFont.getTextBounds(mReleaseDate, 0, mReleaseDate.length(), bounds);
	        mTextWidth = bounds.width();
	        mTextHeight = bounds.height();
          
            // Setup scenes
            mScenes[SCENE_DRINKING] = new TedDrinkingMode(mContext);
            mScenes[SCENE_DISCO] = new TedDancingMode(mContext);
            mScenes[SCENE_TOILET] = new TedPeeingMode(mContext);
            mScenes[SCENE_TIMING] = new TimerTedMode(mContext);
            mScenes[SCENE_RANDOM] = new RandomMode(mContext);
            mScenes[SCENE_TIMED] = new TimedMode(mContext);
            mScenes[SCENE_BOUNCING] = new TedBouncingMode(mContext);

            super.onCreate(surfaceHolder);
        }

        @Override public void onVisibilityChanged(boolean visible) {
            Log.d(LOG_TAG, "onVisibilityChanged: " + visible);
            mVisible = visible;
            if (visible) {
            	// The receiver is registered only while visible and unregistered when hidden.
            	// restart reloads the current scene's bitmaps and starts the draw loop.
            	TedLiveWallpaper.this.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
				restart();
            } else {
				removeScene();
				mRunning = false;
				mHandler.removeCallbacks(mDrawRunner);
	            // Unregistering a receiver that is not registered throws IllegalArgumentException,
	            // which is ignored here.
	            try { TedLiveWallpaper.this.unregisterReceiver(mReceiver); } catch (IllegalArgumentException e) { }
            }
        }
        @Override public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
	        mHandler.removeCallbacks(mDrawRunner);
        }
        @Override public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(LOG_TAG, "onSurfaceChanged: (" + width + "x" + height + ")");
            mWM = WallpaperManager.getInstance(mContext);
            mDesiredWidth = mWM.getDesiredMinimumWidth();
            mWidth = width;
            mHeight = height;
            if (mDesiredWidth <= mWidth)
                mDesiredWidth = mWidth * 2;
         	// Every scene gets the new size before restart, since initialiseScene uses the height
         	// to choose a sample size.
         	mScenes[SCENE_DRINKING].setSize(mHeight, mWidth);
        	mScenes[SCENE_DISCO].setSize(mHeight, mWidth);
        	mScenes[SCENE_TOILET].setSize(mHeight, mWidth);
        	mScenes[SCENE_TIMING].setSize(mHeight, mWidth);
        	mScenes[SCENE_RANDOM].setSize(mHeight, mWidth);
        	mScenes[SCENE_TIMED].setSize(mHeight, mWidth);
        	mScenes[SCENE_BOUNCING].setSize(mHeight, mWidth);
         	restart();
            super.onSurfaceChanged(holder, format, width, height);
        }
        @Override public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override public void onTouchEvent(MotionEvent event) {
            Log.d(LOG_TAG, "Touched: " + event.getX() + "," + event.getY() + " enabled: " + mTouchEnabled);
            if (mTouchEnabled) {
            	mScenes[mMode - 1].onTouchEvent(event);
            	
                // If you override touch event and then want to pass it through to standard
                // android handling you need to call super
                super.onTouchEvent(event);
            }
        }
        
        private void draw() {
			// Only draw while the scene is running
      		if (mRunning) {
  		 		// delta is the wall-clock time since the previous draw and is passed to the scene
  		 		// as elapsed milliseconds.
  		 		long drawtime = SystemClock.uptimeMillis();
    			long delta = drawtime - mLastDrawTime;
    		    mLastDrawTime = drawtime;

				SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					// lockCanvas can return null, so the drawing and the unlock in finally are
					// both guarded.
					canvas = holder.lockCanvas();
					if (canvas != null) { 
			 			canvas.drawColor(Color.BLACK);
				        if (mFromRestart) {
				        	// save and restore keep the logo's translate and scale from affecting
				        	// later drawing.
				        	canvas.save();
				        	
				        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title_logo);
				        	int imageWidth = bitmap.getWidth();
				        	int imageHeight = bitmap.getHeight();
				        	
					     	canvas.translate(mWidth / 2 - imageWidth / 2, 
					     					 mHeight / 2 - imageHeight / 2);
					     	Paint paint = new Paint(); 
					     	float fullscale = 1f;
					     	if (imageWidth > mWidth)
					     		fullscale = (float) mWidth / imageWidth;
					     	float halfscale = fullscale / 2f;
					     	// Scale grows linearly from half to full. A 1000-pixel-wide logo on a
					     	// 500-pixel screen has full scale 0.5, so at count 40 of 80 it is 0.25
					     	// + 0.25/80*40 = 0.375.
					     	float scale = halfscale + ((fullscale - halfscale) / mRestartFrames) * mRestartCount;
					     	canvas.scale(scale, scale, imageWidth / 2, imageHeight / 2);
					        canvas.drawBitmap(bitmap, 0, 0, paint);
					        canvas.drawText(mReleaseDate, imageWidth / 2 - mTextWidth / 2, imageHeight + mTextHeight * 1.5F, mReleaseFont);
					        mFadeAlpha = 255;
					        canvas.restore();
				        } else {
				        	mScenes[mMode - 1].draw(canvas, mHeight, mWidth, delta, isPreview());
					        if ((mFadeAlpha > 0) && !isPreview()) {
					        	// Shifting alpha into the top byte gives black with that alpha.
					        	// Dropping by 16 from 255 draws the overlay 16 times before the
					        	// value reaches -1.
					        	canvas.drawColor(mFadeAlpha << 24);
					        	mFadeAlpha -= 16;
					        }
				        }
					}
				   	// The intro ends once the count passes mRestartFrames, i.e. after 81 counted
				   	// frames; in preview the count never advances.
				   	if (!isPreview() && mFromRestart) {
				   		mRestartCount++;
				   		if (mRestartCount > mRestartFrames)
				   			mFromRestart = false;
				   	}

				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			
				// Reschedule the next redraw
				mHandler.removeCallbacks(mDrawRunner);
				// Clearing pending posts first keeps at most one draw queued. In preview no redraw
				// is scheduled here, so a frame is drawn only when restart posts one.
				if (mVisible && !isPreview()) {
					mHandler.postDelayed(mDrawRunner, 10L);
				}
			}
        }

        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            setupPrefs(prefs);
        }
        private void setupPrefs(SharedPreferences prefs) {
			// Defaults to "7", the last scene slot. The string must parse as an integer, and
			// values outside 1..7 fall outside mScenes.
			mMode = Integer.parseInt(prefs.getString("mode", "7"));
        }

    	private void restart() {
    		Log.d(LOG_TAG, "Restarting");
    		// mRunning is false while scenes are swapped, so a queued draw does nothing until the
    		// new scene is ready.
    		mRunning = false;
    		removeScene();
    		initialiseScene();
    		mRunning = true;
            mHandler.post(mDrawRunner);
    		Log.d(LOG_TAG, "Restarted");
    	}

    	private void initialiseScene() {
    		Log.d(LOG_TAG, "Initialising scene: " + mMode);
    		mScenes[mMode - 1].initialiseScene();
    	}

    	private void removeScene() {
    		Log.d(LOG_TAG, "Stopping: " + mMode);
    		mScenes[mMode - 1].removeScene();
    	}
    }
}
