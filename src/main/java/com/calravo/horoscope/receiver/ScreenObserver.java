/*
 * Registers one receiver for the screen-on and screen-off broadcasts on the context given at
 * construction, and forwards each to the current listener. A non-null listener marks the receiver
 * as registered. requestScreenStateUpdate first drops any earlier registration, then stores the
 * new listener and registers again. stopScreenStateUpdate unregisters and clears it.
 */
package com.calravo.horoscope.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen going on and off to a listener.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	private Context context;
	private ScreenStateListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Unregistering first keeps a second request from registering the same receiver twice.
		stopScreenStateUpdate();
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	public void stopScreenStateUpdate() {
		if (listener != null) {
			context.unregisterReceiver(receiver);
			// Clearing the listener makes a second stop call do nothing.
			listener = null;
		}
	}
}
