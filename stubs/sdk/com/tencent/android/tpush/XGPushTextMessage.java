/*
 * Stand-in for the XG push SDK: a delivered text message.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String content;
	private String customContent;

	public XGPushTextMessage(String content, String customContent) {
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
	}
}
