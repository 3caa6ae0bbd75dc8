/*
 * String ids for download start, progress and finish events; each value equals its field name.
 */
package com.calravo.horoscope.web;

public class EventConstants {
	public static final String EVT_DOWNLOAD_ON_START 		= "EVT_DOWNLOAD_ON_START";
	public static final String EVT_DOWNLOAD_ON_PROGRESS 	= "EVT_DOWNLOAD_ON_PROGRESS";
	public static final String EVT_DOWNLOAD_ON_FINISHED	 	= "EVT_DOWNLOAD_ON_FINISHED";
}
