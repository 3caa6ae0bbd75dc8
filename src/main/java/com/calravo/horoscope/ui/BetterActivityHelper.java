/*
 * Static helpers for activities: builders for progress, yes/no, message and custom dialogs, and a
 * check whether another app's task is in front. The dialogs are only created; callers show and
 * dismiss them.
 */
package com.calravo.horoscope.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public class BetterActivityHelper {

	/**
	 * An indeterminate, not cancelable progress dialog; an id of 0 leaves out that text.
	 */
	public static ProgressDialog createProgressDialog(Activity activity, int titleId, int msgId) {
		ProgressDialog dialog = new ProgressDialog(activity);
		if (titleId != 0) {
			dialog.setTitle(titleId);
		}
		if (msgId != 0) {
			// The title id goes to setTitle directly, while the message id is first resolved to a
			// string.
			dialog.setMessage(activity.getString(msgId));
		}
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it; the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * True when the task on top belongs to another app.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent, and reads only that entry.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top != null && !top.getPackageName().equals(context.getPackageName());
		}
		// With no task information the answer is false, as if the app were still in front.
		return false;
	}

	public static AlertDialog newYesNoDialog(Context context, String title, String message, int iconId,
			DialogInterface.OnClickListener onYesListener) {
		// The no button has no listener, so it only closes the dialog, as the ok button of the
		// message dialog does.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(iconId)
				.setPositiveButton(android.R.string.yes, onYesListener)
				.setNegativeButton(android.R.string.no, null).create();
	}

	public static AlertDialog newMessageDialog(Context context, String title, String message, int iconId) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(iconId)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	public static Dialog newCustomDialog(Context context, int theme, View customLayout, boolean canClosable) {
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(customLayout);
		// canClosable decides whether the back key can dismiss the dialog.
		dialog.setCancelable(canClosable);
		return dialog;
	}
}
