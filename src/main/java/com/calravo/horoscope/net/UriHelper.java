/*
 * Holds base hosts and endpoint paths; a full URL is a host followed by a path, as with HOST plus
 * YUNSHI.
 */
package com.calravo.horoscope.net;

public  class UriHelper {

	public static final String CHANGE_HOST = "http://config-host.example/cfgdomain/99baoyou.html";
	public static final String CRASH_HOST = "http://crash-host.example";
	public static final String CRASH_PATH = "/android_upload_error.php";
	public static final String REALM_NAME = "http://realm-host.example";

	public static final String URL_MAIN_PATH = "/android/index.php";
	/**
	 * HOST and the path fields are not final, so reassigning one changes every later request that
	 * reads it.
	 */
	public static String HOST="http://main-host.example";

	public  static String YUNSHI="/mapp/yunshijson3.php";
	public static String LOGIN = "/mapp/login.php";
	public static String ATTENDANCE = "/mapp/attendance.php";
	public static String ADV_1 = "/mapp/recommend.php";
	public static String LOGO = "/mapp/showpic.php";
	public static String QQCONNECT = "/mapp/qqconnect.php";
}
