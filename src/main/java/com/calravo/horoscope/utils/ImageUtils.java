/*
 * Builds Universal Image Loader display options that cache in memory and on disk. Images decode to
 * RGB_565, which uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
 */
package com.calravo.horoscope.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageUtils {

	/**
	 * Options that show the placeholder while loading, for an empty uri and on failure, and round
	 * the corners by cornerRadius pixels (0 leaves them square).
	 */
	public static DisplayImageOptions getOptions(int placeholder, int cornerRadius) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer())
				.build();
	}
}
