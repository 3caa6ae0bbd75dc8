/*
 * Stand-in for the GDT ads SDK: what a banner reports.
 */
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onBannerClosed();

	void onAdReceiv();
}
