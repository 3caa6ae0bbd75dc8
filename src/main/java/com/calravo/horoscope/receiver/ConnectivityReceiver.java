/*
 * Listens for connectivity change broadcasts and turns each into onNetworkAvailable or
 * onNetworkUnavailable. The choice uses NetworkUtil.isAvailable at the moment the broadcast
 * arrives. The listener is fixed at construction from the context passed in. bind and unbind
 * register and unregister with a context, and the bound flag keeps either from running twice.
 */
package com.calravo.horoscope.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calravo.horoscope.utils.NetworkUtil;

/**
 * Tells the context it was made for, when that is an OnNetworkAvailableListener, whenever the
 * network comes or goes while bound.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public interface OnNetworkAvailableListener {
		public void onNetworkAvailable();

		public void onNetworkUnavailable();
	}

	private OnNetworkAvailableListener listener;
	private boolean bound;

	public ConnectivityReceiver(Context context) {
		// A context that is not a listener leaves listener null, and onReceive then ignores every
		// broadcast.
		if (context instanceof OnNetworkAvailableListener) {
			listener = (OnNetworkAvailableListener) context;
		}
	}

	/**
	 * Binding again while bound does nothing.
	 */
	public void bind(Context context) {
		if (!bound) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			bound = true;
		}
	}

	public void unbind(Context context) {
		if (bound) {
			// Pass the context used in bind; the flag does not record which context registered.
			context.unregisterReceiver(this);
			bound = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		if (NetworkUtil.isAvailable(context)) {
			listener.onNetworkAvailable();
		} else {
			listener.onNetworkUnavailable();
		}
	}
}
