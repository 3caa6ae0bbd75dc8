/*
 * Builds the horoscope pager's pages. Each page inflates one layout and shows the sign picked by
 * position modulo 12 with today's date. It switches between the today and future panels according
 * to the application's content type, then starts a request for that sign's fortune. The fragment
 * passed in handles clicks and supplies the names, images and page count. Each page view is
 * registered with the JazzyViewPager by position, so destroyItem and isViewFromObject can match it
 * later.
 */
package com.calravo.horoscope.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.ui.HoroscopeFrament;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.HoroRequest;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.view.JazzyViewPager;
import com.calravo.horoscope.view.OutlineContainer;
import com.calravo.horoscope.vo.MyRequest;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAdapter extends PagerAdapter {

	JazzyViewPager mJazzy;
	HoroscopeFrament mHoroFragment;
	Context mContext;
	public static final String TAG = "MainAdapter";
	/**
	 * These view fields are reassigned on every instantiateItem call, so they refer only to the
	 * most recently built page.
	 */
	ImageButton horoChoose;
	RelativeLayout horoTitle, futureView, todayView, loadingAndRefresh;
	TextView horoName, horoCurrentDate;
	ImageView horoLogo;
	RadioGroup radioMenu;
	ImageButton shareToQZone;

	public MainAdapter(Context context, Fragment mFragment, JazzyViewPager jazzy)
	{

		mContext = context;

		// Any other fragment type leaves mHoroFragment null, and getCount and instantiateItem then
		// fail with a NullPointerException.
		if (mFragment instanceof HoroscopeFrament)
		{
			mHoroFragment = (HoroscopeFrament) mFragment;

		}

		mJazzy = jazzy;

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		LogUtil.i(TAG, "instantiateItem----");
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragmentitem_horoscope, null);

		horoTitle = (RelativeLayout) view.findViewById(R.id.horo_title);
		horoName = (TextView) view.findViewById(R.id.horo_name);
		horoCurrentDate = (TextView) view.findViewById(R.id.horo_current_date);
		horoLogo = (ImageView) view.findViewById(R.id.horo_logo);
		horoChoose = (ImageButton) view.findViewById(R.id.horo_choose);
		horoTitle.setOnClickListener(mHoroFragment);

		horoName.setOnClickListener(mHoroFragment);

		horoCurrentDate.setOnClickListener(mHoroFragment);
		horoLogo.setOnClickListener(mHoroFragment);
		horoChoose.setOnClickListener(mHoroFragment);

		futureView = (RelativeLayout) view.findViewById(R.id.horo_mode_future);
		todayView = (RelativeLayout) view.findViewById(R.id.horo_mode_today);
		loadingAndRefresh = (RelativeLayout) view
				.findViewById(R.id.loading_and_refresh);

		shareToQZone = (ImageButton) view.findViewById(R.id.shareToQZone);
		shareToQZone.setOnClickListener(mHoroFragment);

		// position % 12 selects the star sign shown on this page
		horoName.setText(mHoroFragment.horoNames[position % 12]);
		horoLogo.setImageResource(mHoroFragment.starImages[position % 12]);

		Calendar calendar = Calendar.getInstance();

		// Calendar.MONTH counts from 0, hence the +1; the text reads year, month and day followed
		// by the today marker.
		horoCurrentDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("年")
				.append(calendar.get(Calendar.MONTH) + 1).append("月")
				.append(calendar.get(Calendar.DAY_OF_MONTH)).append("日(今日)") // 今日
				.toString());

		radioMenu = (RadioGroup) view.findViewById(R.id.future_tab_test);
		radioMenu.setLongClickable(false);

		// Both branches show the loading view; the share index becomes 1 in today mode and 2
		// otherwise, replacing whatever the previously built page set.
		if (MyApplication.getInstance().getHoroContentType() == HoroscopeFrament.Horoscope.Today)
		{
			todayView.setVisibility(View.VISIBLE);
			futureView.setVisibility(View.GONE);
			radioMenu.setVisibility(View.GONE);
			loadingAndRefresh.findViewById(R.id.horo_myLoadingView)
					.setVisibility(View.VISIBLE);
			mHoroFragment.myApplication.setShareIndex(1);

		}
		else
		{   

			todayView.setVisibility(View.GONE);
			futureView.setVisibility(View.VISIBLE);
			radioMenu.setVisibility(View.VISIBLE);
			loadingAndRefresh.findViewById(R.id.horo_myLoadingView)
					.setVisibility(View.VISIBLE);
			mHoroFragment.myApplication.setShareIndex(2);

		}

		try
		{   
			LogUtil.i(TAG, "网络连接----");
			JSONObject json = new JSONObject();
			// starid is 1-based: page 13 gives 13 % 12 = 1, so starid is 2, while the name and
			// logo above use index 1.
			json.put("starid", 1 + (position % 12));
			json.put("app_key", "android");
			json.put("imei", ActivityUtil.getImei(mContext));
			json.put("versionCode", ActivityUtil.getVersionCode(mContext));
			json.put("culiuchannel", ApkUtil.getChannel(mContext));
			json.put("deviceToken", XGPushConfig.getToken(mContext));

			LogUtil.i("testversioncode", "VERSIONCODE "
					+ ActivityUtil.getVersionCode(mContext));

			MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.YUNSHI,
					json.toString());

			// The task gets this page's own view and position as arguments, not the shared fields,
			// which later pages overwrite.
			new HoroRequest(mContext, view, position, mHoroFragment).execute(
					view, new NetRequest(reqs, false, MyYunshi.class));

		}
		catch (JSONException e)
		{

			// If building the JSON fails, no request is sent, but the page is still added below.
			e.printStackTrace();
		}

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Registering the view by position lets destroyItem find it again from the position alone.
		mJazzy.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj)
	{

		// The obj argument is not used; the view is found through the position given to
		// setObjectForPosition.
		container.removeView(mJazzy.findViewFromObject(position));
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged, so rebuilt pages read the current content type.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		return mHoroFragment.TOTAL_PAGE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{

		boolean result = true;
		// When a page is wrapped in an OutlineContainer, the page object is the wrapper's first
		// child, so the wrapper matches the view returned by instantiateItem.
		if (view instanceof OutlineContainer)
		{
			result = ((OutlineContainer) view).getChildAt(0) == obj;
		}
		else
		{
			result = view == obj;

		}
		return result;
	}
}
