/*
 * Inflates a layout resource once, at construction, and keeps the root view with its context for
 * subclasses, which fill that view in setupView; generateBitmap takes width and height measure
 * specs.
 */
package com.pingan.module.course_detail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BitmapCreateUtils {

	private final View mRoot;
	private final Context mContext;

	public BitmapCreateUtils(Context context, int layoutId) {
		mContext = context;
		// A null parent leaves the root view unattached, so layout parameters declared on the
		// layout's root element are not applied.
		mRoot = LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	protected abstract void setupView(Context context, View root);

	public Bitmap generateBitmap(int measSpecWidth, int measSpecHeight) {
		return null;
	}
}
