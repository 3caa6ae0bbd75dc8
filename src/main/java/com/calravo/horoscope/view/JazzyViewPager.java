/*
 * Extends ViewPager with a map from page position to the page object passed to
 * setObjectForPosition, so findViewFromObject can find a position's child by asking the adapter's
 * isViewFromObject. onPageScrolled uses those lookups to place the two pages being scrolled, then
 * lets ViewPager's own handling run.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that knows the page object of each position and animates the change of pages.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Stack
	}

	private TransitionEffect effect = TransitionEffect.Stack;
	private HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/**
	 * The child view that shows the page of this position, or null when it has none.
	 */
	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		if (obj == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Stack: the incoming page stays in place under the outgoing one, which slides off.
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (effect == TransitionEffect.Stack) {
			if (left != null) {
				left.setTranslationX(0);
			}
			if (right != null) {
				// Normally the right page sits one width plus the margin to the right of the left
				// page, and it moves with the scroll; this translation cancels that movement. For
				// example, width 1080, margin 0 and offsetPixels 270 give -810, which leaves its
				// left edge at 0. At offset 0 the translation is reset.
				right.setTranslationX(offset > 0 ? -getWidth() - getPageMargin() + offsetPixels : 0);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
