/*
 * A loading row that inflates a layout with a progress bar and a text label into itself, and lets
 * callers replace the label text.
 */
package com.calravo.horoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.horoscope.R;

public class LoadingView extends LinearLayout{

	View view = null;	
	ProgressBar mProgressBar = null;
	TextView mTextView = null;
	
	public LoadingView(Context context) {
		super(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// The views are looked up only after inflation, and only in this constructor, so
		// setLoadingText depends on construction through this path, as with XML inflation.
		view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_item, this);
		mProgressBar = (ProgressBar)findViewById(R.id.pb_loading);
		mTextView = (TextView)findViewById(R.id.tv_loading);
	}
	
	public void setLoadingText(String loadingText){
		mTextView.setText(loadingText);
	}
}
