/*
 * Builds HTTP requests on HttpURLConnection. The JSON helpers send the JSON as one URL-encoded
 * data parameter, and the map helpers send URL-encoded form fields. GET puts them in the query
 * string and POST in the body. Every call goes through request, which returns the status code plus
 * the body, or through download, which streams a 200 response into a file. One shared instance is
 * kept per application context.
 */
package com.calravo.horoscope.net;

import android.content.Context;

import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.StreamTranslateTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Carries the app's requests over HTTP. A request answers {status code as text, body}, or null
 * when no answer came. The JSON of a request goes in the parameter "data". Mode 1 is the retry,
 * which waits longer.
 */
public class BetterHttpAgent {
	private static final String TAG = "BetterHttpAgent";
	private static BetterHttpAgent instance;
	private Context context;

	private BetterHttpAgent(Context context) {
		this.context = context;
	}

	/**
	 * The agent of the running application.
	 */
	public static synchronized BetterHttpAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new agent replaces the old one only when the application context differs, so repeated
		// calls return the same object.
		if (instance == null || instance.context != app) {
			instance = new BetterHttpAgent(app);
		}
		return instance;
	}

	public String[] requestByGet(String path, String json, int mode) {
		// A null or empty json adds no query, and the path is used unchanged.
		return request("GET", withQuery(path, dataParam(json)), null, mode);
	}

	public String[] requestByPost(String path, String json, int mode) {
		// With empty json the body is the empty string, not null. The POST still sets the form
		// content type and writes zero bytes.
		return request("POST", path, dataParam(json), mode);
	}

	public String[] doGet(String path, Map<String, String> params) {
		return request("GET", withQuery(path, form(params)), null, 0);
	}

	public String[] doPost(String path, Map<String, String> params) {
		return request("POST", path, form(params), 0);
	}

	/**
	 * Downloads to filesDir/horoscope/ under the last segment of the URL.
	 */
	public File getFileData(String url, int mode) {
		File dir = new File(context.getFilesDir(), "horoscope");
		dir.mkdirs();
		// The file name is everything after the last slash. For a url without a slash, lastIndexOf
		// is -1 and the whole url becomes the name. An existing file of that name is overwritten.
		return download(url, mode, new File(dir, url.substring(url.lastIndexOf('/') + 1)));
	}

	/**
	 * Downloads to MyApplication.myCachedir/fileName; null when there is no such folder.
	 */
	public File getFileData(String url, int mode, String fileName) {
		// Set in MyApplication.onCreate only when external cache storage exists.
		File dir = MyApplication.getInstance().myCachedir;
		if (dir == null) {
			return null;
		}
		return download(url, mode, new File(dir, fileName));
	}

	private String dataParam(String json) {
		if (json == null || json.length() == 0) {
			return "";
		}
		return "data=" + encode(json);
	}

	private String form(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Pairs are joined with '&'; a null or empty map gives the empty string. A null
				// value is encoded as empty, so key k with null becomes "k=".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
		}
		return sb.toString();
	}

	private String withQuery(String path, String query) {
		if (query.length() == 0) {
			return path;
		}
		// Uses '&' when the path already has a query. For example, "/a?x=1" with "data=..." gives
		// "/a?x=1&data=...".
		return path + (path.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private String encode(String s) {
		try {
			// A null string is encoded as the empty string.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private HttpURLConnection open(String url, int mode) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Mode 1 waits 15 s to connect and 30 s to read; any other mode waits 8 s and 15 s.
		conn.setConnectTimeout(mode == 1 ? 15000 : 8000);
		conn.setReadTimeout(mode == 1 ? 30000 : 15000);
		return conn;
	}

	private String[] request(String method, String url, String body, int mode) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, mode);
			conn.setRequestMethod(method);
			// Only POST passes a body. GET passes null and writes nothing.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// For codes of 400 and above, the body comes from the error stream, so a 404 still
			// returns {"404", error text}. A null error stream gives a null body.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? null : new String(StreamTranslateTools.StreamToBytes(in), "UTF-8");
			return new String[] { String.valueOf(code), text };
		} catch (IOException e) {
			LogUtil.w(TAG, method + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	private File download(String url, int mode, File target) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, mode);
			// Any status but 200, even another 2xx, writes no file and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// A failed copy removes the partial file before the error reaches the outer catch,
				// which returns null.
				target.delete();
				throw e;
			} finally {
				out.close();
				in.close();
			}
			return target;
		} catch (IOException e) {
			LogUtil.w(TAG, "download " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
