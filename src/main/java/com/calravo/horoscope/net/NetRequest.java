/*
 * Sends a JSON request to the MyRequest's authority plus path through DataHandler and parses the
 * reply into an instance of the given class with fastjson.
 */
package com.calravo.horoscope.net;

import com.alibaba.fastjson.JSON;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.vo.MyRequest;

public class NetRequest<T> {

	public final static String TAG = "NetRequest";

	private MyRequest req;
	private boolean isGet;
	private Class<T> mClass;

	public NetRequest(MyRequest req, boolean isGet, Class<T> clazz) {
		super();
		this.req = req;
		this.isGet = isGet;
		this.mClass = clazz;
	}

	public T getRequestResult(DataHandler dataHandler) {
		// getParamers must return a String, or this cast throws.
		String json = dataHandler.getDataByJson(req.getAuthority()+req.getPath(), (String) req.getParamers(),
				isGet);
		LogUtil.i(TAG, "getRequsetResult--->:" + json);
		return JSON.parseObject(json, mClass);
	}

}
