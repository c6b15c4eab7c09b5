/*
 * Wraps a Bitmap in a BitmapDrawable so the image can be used wherever a Drawable is expected.
 */
package com.SelraNo.LibImageHandle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换
 */
public class ImageClient {

	// Bitmap转为Drawable
	public static Drawable bitmapTodrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
