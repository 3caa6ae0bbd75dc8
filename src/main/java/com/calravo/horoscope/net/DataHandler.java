/*
 * Wraps BetterHttpAgent with one retry per request and turns raw responses into a body string or a
 * File. Agent calls return a string array whose first entry is the status code and whose second is
 * the body. Only status "200" counts as success, and a null body then yields null. getDataByJson
 * and getFile retry with mode 1 after mode 0 fails, while getDataByMap repeats the same call.
 */
package com.calravo.horoscope.net;

import android.content.Context;

import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.MyConstant;

import java.io.File;
import java.util.Map;

public class DataHandler implements MyConstant {

	private static final String TAG = "DataHandler";
	private BetterHttpAgent agent;

	public DataHandler(Context context) {
		super();
		agent = BetterHttpAgent.getInstance(context);
	}

	public String getDataByJson(String path, String jsonStr, boolean isGet) {
		String[] resultByJson;
		String result;
		// 先以方式0请求，失败后以方式1重试
		if (isGet) {
			resultByJson = agent.requestByGet(path, jsonStr, 0);
		} else {
			resultByJson = agent.requestByPost(path, jsonStr, 0);
		}

		if (resultByJson != null && checkNetworkStatus(resultByJson[0])) {
			if (resultByJson[1] == null) {
				return null;
			}
			result = resultByJson[1];
			LogUtil.i("Frame", "getDataByJson----" + result);
		} else {
			// 重连一次
			System.out.println("reconnect");
			if (isGet) {
				resultByJson = agent.requestByGet(path, jsonStr, 1);
			} else {
				resultByJson = agent.requestByPost(path, jsonStr, 1);
			}
			if (resultByJson != null && checkNetworkStatus(resultByJson[0])) {
				if (resultByJson[1] == null) {
					return null;
				}
				result = resultByJson[1];
				System.out.println(result);
			} else {
				// Records the last failed status for the app: two "404" replies store 404, while a
				// missing array or a non-numeric status stores 0.
				int responseErrorCode = 0;
				if (resultByJson != null) {
					try{
						responseErrorCode = Integer.parseInt(resultByJson[0]);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
				MyApplication.getInstance().setResponseErrorCode(responseErrorCode);
				return null;
			}
		}
		return result;
	}

	/**
	 * Retries the identical call once; any exception returns null, and unlike getDataByJson no
	 * error code is recorded.
	 */
	public String getDataByMap(String path, Map<String, String> params,
			Object singature, boolean flag) {
		String[] resultByMap;
		String result;
		try {
			if (flag) {
				resultByMap = agent.doGet(path, params);
			} else {
				resultByMap = agent.doPost(path, params);
			}

			if (resultByMap != null && checkNetworkStatus(resultByMap[0])) {
				if (resultByMap[1] == null) {
					return null;
				}
				result = resultByMap[1];
			} else {
				// 重连一次
				if (flag) {
					resultByMap = agent.doGet(path, params);
				} else {
					resultByMap = agent.doPost(path, params);
				}
				if (resultByMap != null && checkNetworkStatus(resultByMap[0])) {
					if (resultByMap[1] == null) {
						return null;
					}
					result = resultByMap[1];
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;

	}

	/**
	 * Tries mode 0 then mode 1 and returns the first non-null File, else null; an exception in the
	 * first attempt skips the second.
	 */
	public Object getFile(String path){
		try {
			File file = agent.getFileData(path, 0);
			if( file != null ){
				return file;
			}
			file = agent.getFileData(path, 1);
			if( file!= null ){
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @Method: getFile
	 * @Description: 下载文件
	 */
	public Object getFile(String path , String fileName) {
		try {
			// Same two-step attempt as getFile(path), saving under the given file name.
			File file = agent.getFileData(path, 0 , fileName);
			if( file != null ){
				return file;
			}
			file = agent.getFileData(path, 1 , fileName);
			if( file!= null ){
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//检测响应码
	private boolean checkNetworkStatus(String result) {
		// A null code compares false, so a missing status is treated as failure.
		if ("200".equals(result)) {
			return true;
		} else {
			return false;
		}
	}
}
