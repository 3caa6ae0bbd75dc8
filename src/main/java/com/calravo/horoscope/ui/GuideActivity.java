/*
 * Starting grid of the twelve signs, filled from the base class's starimages and starcontent. A
 * tap logs the choice, marks the tapped cell, opens StarActivity with the position and stores that
 * position under "position". The back key asks for confirmation before exiting.
 */
package com.calravo.horoscope.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.adapter.StarsAdapter;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class GuideActivity extends BasePageActivity {
	private MyGridView guide_grideView_stars;
	private ScrollView guide_sv_content_main;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentView() {
		return R.layout.activity_guide;
	}

	@Override
	protected void findViewById() {
		guide_sv_content_main = finder.find(R.id.guide_sv_content_main);
		guide_grideView_stars = finder.find(R.id.guide_gridView_stars);
		// A transparent selector hides the grid's default press highlight, leaving updateStarbg's
		// marking as the only visual cue.
		guide_grideView_stars.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void process() {
		// Grid positions follow starcontent order, so position 0 is 白羊座 and 11 is 双鱼座.
		StarsAdapter adapter = new StarsAdapter(this, starimages, starcontent,1);
		guide_grideView_stars.setAdapter(adapter);

	}

	@Override
	protected void setListener() {
		guide_grideView_stars.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				statStarChoice(position);// 友盟统计
				updateStarbg(view);
				//跳转到StarActivity
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				// StarActivity receives the position in its bundle under "position", the same key
				// and value that is then saved for later launches.
				redictActivity(context, StarActivity.class, bundle);
				sputil.setValue("position", position);
			}
		});

	}

	/**
	 * This screen loads nothing after setup.
	 */
	@Override
	protected void getData() {

	}

	/**
	 * 退出程序时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the press-down of back: the update listener is cleared and the exit dialog
		// shown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			UmengUpdateAgent.setUpdateListener(null);
			LogUtil.i(TAG, "退出");
			showExitDialog();
		}
		// Returns false for every key and never calls super.onKeyDown, so no key is reported as
		// consumed.
		return false;
	}
	/**
	 * Colors the tapped cell's name and date and shows its selector image; other cells are not
	 * reset here.
	 */
	private void updateStarbg(View view) {
		ImageView iv_selecter = (ImageView) view
				.findViewById(R.id.iv_selecter);
		TextView tv_star_name_main=(TextView)view.findViewById(R.id.tv_star_name_main);
		TextView tv_star_date_main=(TextView)view.findViewById(R.id.tv_star_date_main);
		tv_star_date_main.setTextColor(getResources().getColor(R.color.selected_star_redbg));
		tv_star_name_main.setTextColor(getResources().getColor(R.color.selected_star_redbg));
		iv_selecter.setVisibility(View.VISIBLE);
	}
	/**
	 * 统计星座选择情况
	 * 
	 * @param position
	 */
	private void statStarChoice(int position) {
		// The total counter is always logged, then one event per sign; a position outside 0-11
		// logs only the total.
		MobclickAgent.onEvent(getApplicationContext(), "click_default_total");
		switch (position) {
		case 0:
			MobclickAgent.onEvent(getApplicationContext(), "default_baiy");
			break;
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "default_jinn");
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuangz");
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "default_jux");
			break;
		case 4:
			MobclickAgent.onEvent(getApplicationContext(), "default_shiz");
			break;
		case 5:
			MobclickAgent.onEvent(getApplicationContext(), "default_chun");
			break;
		case 6:
			MobclickAgent.onEvent(getApplicationContext(), "default_tianp");
			break;
		case 7:
			MobclickAgent.onEvent(getApplicationContext(), "default_tianx");
			break;
		case 8:
			MobclickAgent.onEvent(getApplicationContext(), "default_shes");
			break;
		case 9:
			MobclickAgent.onEvent(getApplicationContext(), "default_moj");
			break;
		case 10:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuip");
			break;
		case 11:
			MobclickAgent.onEvent(getApplicationContext(), "default_shuangy");
			break;

		default:
			break;
		}
	}

}
