/*
 * Callback that takes an event id string and an untyped payload object.
 */
package com.calravo.horoscope.web;

public interface IDownloadEventsListener {
	public void onDownloadEvent(String evtId, Object obj);
}
