/*
 * Runs work off the main thread and hands the outcome to whichever instance of the starting
 * activity's class is registered in MyApplication at that moment. The instance is looked up by
 * canonical class name at each stage. onPreExecute calls before, and doInBackground calls
 * doCheckedInBackground and keeps any exception. onPostExecute then routes to handleError or
 * after. The three lifecycle methods are final, so this order is fixed and subclasses change only
 * the hooks.
 */
package com.calravo.horoscope.net;

import android.content.Context;
import android.os.AsyncTask;

import com.calravo.horoscope.utils.MyApplication;

/**
 * An AsyncTask that hands its result to the current instance of the activity that started it,
 * or to nobody once that activity is gone. An exception in the background goes to handleError
 * instead of after.
 */
public abstract class BetterAsyncTask<ParameterT, ProgressT, ReturnT> extends
		AsyncTask<ParameterT, ProgressT, ReturnT> {

	private final MyApplication appContext;
	private final String callerId;
	private final Context startContext;
	private BetterAsyncTaskCallable<ParameterT, ProgressT, ReturnT> callable;
	private Exception error;

	public BetterAsyncTask(Context context) {
		// The cast requires the application class to be MyApplication; with any other class it
		// throws ClassCastException here.
		this.appContext = (MyApplication) context.getApplicationContext();
		// The key under which an activity registers itself through setActiveContext. All instances
		// of the same class share this key.
		this.callerId = context.getClass().getCanonicalName();
		this.startContext = context;
	}

	/**
	 * The live instance of the starting activity's class, or null once it is gone.
	 */
	protected Context getCallingContext() {
		return appContext.getActiveContext(callerId);
	}

	public void setCallable(BetterAsyncTaskCallable<ParameterT, ProgressT, ReturnT> callable) {
		this.callable = callable;
	}

	@Override
	protected final void onPreExecute() {
		Context context = getCallingContext();
		// Falls back to the starting context, so before always receives a non-null context.
		before(context == null ? startContext : context);
	}

	protected void before(Context context) {
	}

	@Override
	protected final ReturnT doInBackground(ParameterT... params) {
		Context context = getCallingContext();
		try {
			// When no activity is registered, the background work gets the application context
			// instead.
			return doCheckedInBackground(context == null ? appContext : context, params);
		} catch (Exception e) {
			// The exception is kept rather than thrown, and null is returned. onPostExecute checks
			// error first, so a null result alone does not mean failure.
			error = e;
			return null;
		}
	}

	/**
	 * Runs the callable when one is set; otherwise there is nothing to do and the result is null.
	 */
	protected ReturnT doCheckedInBackground(Context context, ParameterT... params) throws Exception {
		if (callable != null) {
			return callable.call(this);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(ReturnT result) {
		Context context = getCallingContext();
		// With no registered activity, neither handleError nor after runs, and the result or error
		// is dropped.
		if (context == null) {
			return;
		}
		if (error != null) {
			handleError(context, error);
		} else {
			after(context, result);
		}
	}

	protected abstract void handleError(Context context, Exception error);

	protected abstract void after(Context context, ReturnT result);
}
