/*
 * Receives a request's result together with the integer code of that request.
 */
package com.calravo.horoscope.callback;

public interface DataCallback {
	public void handle(int currentRequestCode, Object obj);
}
