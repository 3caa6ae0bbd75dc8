/*
 * A bare FrameLayout with only the Context constructor, so it is built in code rather than
 * inflated from XML.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame around one pager page.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
