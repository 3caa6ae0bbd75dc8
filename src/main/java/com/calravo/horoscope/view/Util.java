package com.calravo.horoscope.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	/**
	 * Scales dp by the display density, and the cast truncates, so 3 dp at density 1.5 gives 4.5
	 * and then 4 px.
	 */
	public static int dpToPx(Resources r, int dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
}
