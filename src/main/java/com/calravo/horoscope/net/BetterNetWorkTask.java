/*
 * Runs a network job off the main thread and hands the result back through a DataCallback.
 * doCheckedInBackground reads a callback or context, an integer tag and an optional request from
 * its parameters. It then either runs a NetRequest or downloads a file chosen by the tag. after
 * then passes the tag and the result to the callback.
 */
package com.calravo.horoscope.net;

import android.content.Context;

import com.calravo.horoscope.callback.DataCallback;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyConstant;
import com.calravo.horoscope.vo.MyRequest;

import java.util.Calendar;

public class BetterNetWorkTask extends BetterAsyncTask<Object, Integer, Object>
		implements MyConstant {

	private static final String TAG = "NetWorkTask";
	private int tag;

	/**
	 * Holds only the most recently constructed task, so cancelTask reaches that one and no earlier
	 * ones.
	 */
	private static BetterNetWorkTask workTask;
	private DataCallback callback;

	public BetterNetWorkTask(final Context context) {
		super(context);
		workTask = this;
	}

	@Override
	protected void before(final Context context) {
		super.before(context);
	}

	@Override
	protected Object doCheckedInBackground(Context context, Object... params) throws Exception {
		if (params[0] instanceof DataCallback) {
			callback = (DataCallback) params[0];
		}
		if (params[0] instanceof Context) {
			context = (Context) params[0];
		}
		// params needs at least two entries and the second must be an Integer, or this index or
		// cast throws.
		tag = (Integer) params[1];
		DataHandler dataHandler = new DataHandler(context);
		if(params.length>2&&params[2] instanceof NetRequest){
			LogUtil.i("Frame", "NetRequest----");
			return ((NetRequest<?>)params[2]).getRequestResult(dataHandler);
		}else {
			switch (tag) {
			// 下载 authority+path 指定的文件
			case 8:
				if(params.length > 2){
					if(params[2] instanceof MyRequest){
						MyRequest request = (MyRequest) params[2];
						return dataHandler.getFile(request.getAuthority()+request.getPath());
					}
				}
				break;
			// 下载 authority 指定的文件
			case 15:
				if(params.length > 2){
					if(params[2] instanceof MyRequest){
						MyRequest request=(MyRequest) params[2];
						return dataHandler.getFile(request.getAuthority());
					}
				}
				break;
			// 下载静态图片，按本年第几周命名
			case 16:
				if(params.length > 2){
					if(params[2] instanceof MyRequest){
						MyRequest request=(MyRequest) params[2];
						// The saved name is the current week of the year plus .png, so week 7
						// gives 7.png.
						return dataHandler.getFile("http://main-host.example/mapp/img/showpic/p1.png", Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)+".png");
					}
				}
				break;
			default:
				break;
			}
		}

		
		// Reached when no branch above returned, including tags other than 8, 15 and 16.
		return super.doCheckedInBackground(context, params);
	}

	public static void cancelTask() {
		if (workTask != null && !workTask.isCancelled()) {
			workTask.cancel(true);
		}
	}

	@Override
	protected void handleError(Context context, Exception error) {
		// Only logs; nothing here calls the callback.
		LogUtil.i(TAG, "error-------");
	}

	@Override
	protected void after(Context context, Object result) {
		// The callback fires only when the context given here is itself a DataCallback and
		// params[0] was a DataCallback.
		if (context instanceof DataCallback) {
			if (callback != null) {
				LogUtil.i(TAG, "after---");
				callback.handle(tag, result);
			}
		}
	}
}
