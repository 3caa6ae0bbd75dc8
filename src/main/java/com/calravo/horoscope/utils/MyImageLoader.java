/*
 * Passes plain display calls to the Universal Image Loader singleton, which MyApplication.onCreate
 * initializes. For sized display, it wraps the caller's listener so every event is forwarded, with
 * the loaded bitmap resized before completion is reported. The context is used only to reach the
 * window service when fitting to the screen.
 */
package com.calravo.horoscope.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * The app's image loader: Universal Image Loader, plus pictures sized to the screen.
 */
public class MyImageLoader {
	private Context context;

	public MyImageLoader(Context context) {
		this.context = context;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * Shows the picture with the given padding. A width and height of 0 fit it to the screen
	 * width (ImageHandUtils.imageFitScreen); otherwise it is scaled to width, and to height too
	 * when stretch is set, else its aspect is kept. sampleSize above 1 divides the result's size.
	 */
	public void displayImageForSize(String uri, final ImageView imageView, DisplayImageOptions options,
			final ImageLoadingListener listener, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, final int width, final int height, final int sampleSize, final boolean stretch) {
		// Padding is applied at once, before the image loads.
		imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Bitmap sized;
				// Only both sizes being zero selects the screen fit.
				if (width == 0 && height == 0) {
					sized = ImageHandUtils.imageFitScreen(loadedImage, context,
							(WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
				} else {
					// Without stretch, the height keeps the aspect ratio. A 400x300 picture at
					// width 200 gets 200*300/400 = 150, and integer division rounds down.
					int h = stretch ? height : width * loadedImage.getHeight() / loadedImage.getWidth();
					sized = Bitmap.createScaledBitmap(loadedImage, width, h, true);
				}
				// A sampleSize of 2 turns 200x150 into 100x75; 0 or 1 leaves the size as it is.
				if (sampleSize > 1) {
					sized = Bitmap.createScaledBitmap(sized, sized.getWidth() / sampleSize,
							sized.getHeight() / sampleSize, true);
				}
				// The resized bitmap replaces the one the loader set, and the listener receives it
				// rather than the original.
				imageView.setImageBitmap(sized);
				listener.onLoadingComplete(imageUri, view, sized);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled(imageUri, view);
			}
		});
	}
}
