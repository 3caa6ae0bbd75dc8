/*
 * Bitmap helpers: decode a local image file at the device density, scale a bitmap to fill the
 * screen width less a margin, and convert dp to pixels. imageFitScreen uses dip2px to compute its
 * 20dp margin.
 */
package com.calravo.horoscope.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class ImageHandUtils {
	public static Bitmap getImageFromLocal(File file,Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Setting source and target density to the same value stops the decoder from rescaling the
		// image for density; decodeFile returns null when the file cannot be decoded.
		opts.inDensity = context.getResources().getDisplayMetrics().densityDpi;
		opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		return bit;
	}
	

	
	// scales the bitmap to the screen width minus a 20dp margin, keeping its aspect ratio
	public static Bitmap imageFitScreen(Bitmap bit,Context context,WindowManager windowManager){
		int bitWidth = bit.getWidth();
		int bitHeight = bit.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels-dip2px(context, 20);
		// The height follows the width ratio, so both scales are equal. For example, a 1080-pixel
		// screen at density 3 gives 1080 - 60 = 1020 pixels, and a 500x250 bitmap becomes
		// 1020x510, a scale of 2.04.
		int screenHeight = (int) ((screenWidth*1.0)/bitWidth*bitHeight);
		float scaleWidth = ((float) (screenWidth)) / bitWidth;
		float scaleHeight = ((float) (screenHeight)) / bitHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Passing true filters the bitmap while scaling, which smooths enlarged images.
		Bitmap newBitmap = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight,
				matrix, true);
		return newBitmap;
	}

	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 13dp at
		// density 1.5 is 19.5, which becomes 20.
		return (int) (dpValue * scale + 0.5f);
	}
}
