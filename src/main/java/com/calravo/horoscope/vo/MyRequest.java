/*
 * Immutable request holder: authority, path and paramers are set once by the constructor and read
 * back through getters. The tests put a whole URL in authority and leave the path empty.
 */
package com.calravo.horoscope.vo;

/**
 * One request to a server: the URL is authority + path, and paramers holds the JSON text that is
 * sent with it, or "".
 */
public class MyRequest {
	private String authority;
	private String path;
	private Object paramers;

	public MyRequest(String authority, String path, String paramers) {
		super();
		this.authority = authority;
		this.path = path;
		this.paramers = paramers;
	}

	public String getAuthority() {
		return authority;
	}

	public String getPath() {
		return path;
	}

	public Object getParamers() {
		return paramers;
	}
}
