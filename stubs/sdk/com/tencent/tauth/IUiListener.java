/*
 * Stand-in for the QQ connect SDK: the listener of a login or share request.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
