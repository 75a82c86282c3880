package com.elsavik.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper that layout main inflates as introFlipper; TedActivity flips its pages.
 */
public class ViewFlipperWrapper extends ViewFlipper {
	public ViewFlipperWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
