/*
 * Declares the dialogs an activity offers. Yes/no, info and alert dialogs are built from title and
 * message resource ids. The custom dialog is built from a theme, a layout view and whether the
 * user may dismiss it.
 */
package com.calravo.horoscope.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The dialogs an activity of this app can build from resource ids.
 */
public interface BetterActivity {

	AlertDialog newYesNoDialog(int titleResourceId, int messageResourceId, DialogInterface.OnClickListener onYesListener);

	AlertDialog newInfoDialog(int titleResourceId, int messageResourceId);

	AlertDialog newAlertDialog(int titleResourceId, int messageResourceId);

	/**
	 * canClosable decides whether the user may cancel the dialog.
	 */
	Dialog newCustomDialog(int theme, View customLayout, boolean canClosable);
}
