/*
 * Relationship screen with four share icons; tapping any of them only writes a log line naming the
 * target. The fields are filled in findViewById and then wired to this activity's onClick.
 */
package com.calravo.horoscope.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calravo.horoscope.R;

public class RelationShipActivity extends BasePageActivity {
	public static final String TAG = "RelationShipActivity";

	ImageView wcShared, fqShared, qqShared, qzoneShared;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share_wc:
			Log.i(TAG, "SHARED WE CHAT");
			break;
		case R.id.share_fq:
			Log.i(TAG, "SHARED WE CHAT FRIEND");
			break;
		case R.id.share_qq:
			Log.i(TAG, "SHARED QQ");
			break;
		case R.id.share_qzone:
			Log.i(TAG, "SHARED QZONE");
			break;
		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.relationship_friend;
	}

	@Override
	protected void findViewById() {
		// Uses the inherited Activity.findViewById(int), not the no-argument hook that this method
		// overrides.
		wcShared = (ImageView) findViewById(R.id.share_wc);
		fqShared = (ImageView) findViewById(R.id.share_fq);
		qqShared = (ImageView) findViewById(R.id.share_qq);
		qzoneShared = (ImageView) findViewById(R.id.share_qzone);
	}

	@Override
	protected void setListener() {
		// Needs the fields filled by findViewById first, or these calls fail on null.
		wcShared.setOnClickListener(this);
		fqShared.setOnClickListener(this);
		qqShared.setOnClickListener(this);
		qzoneShared.setOnClickListener(this);
	}

	@Override
	protected void process() {
	}

	@Override
	protected void getData() {
	}

}
