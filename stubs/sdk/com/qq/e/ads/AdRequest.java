/*
 * Stand-in for the GDT ads SDK: one banner request.
 */
package com.qq.e.ads;

public class AdRequest {
	boolean testAd;
	int refresh;

	public void setTestAd(boolean testAd) {
		this.testAd = testAd;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}
}
