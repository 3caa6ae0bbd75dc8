/*
 * Shows horoscope pages in a swipeable pager where the page position modulo 12 picks the star
 * sign, and handles the buttons on those pages. Page changes go to the host activity, which must
 * implement onHoroscopeChangeListener. The last selected page is kept in index, which the refresh,
 * share and star-picker paths all read. Refresh builds a JSON request for the current sign. The
 * relationship and share paths check QQ credentials stored in shared preferences; when they are
 * missing, they start a tencent login, and BaseUiListener saves the new token and, for a share,
 * runs the share again.
 */
package com.calravo.horoscope.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.adapter.MainAdapter;
import com.calravo.horoscope.adapter.SettingSelectorStarAdapter;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.QQInfo;
import com.calravo.horoscope.model.Yunshi;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.HoroRequest;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.NetworkUtil;
import com.calravo.horoscope.utils.Sputil;
import com.calravo.horoscope.view.JazzyViewPager;
import com.calravo.horoscope.vo.MyRequest;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeFrament extends BaseFragment {
	
	MainAdapter horoAdapter;
	/**
	 * Backed by the "my_sp" preferences. It holds n_accesstoken, n_openid and ownmoney, which the
	 * click and login paths read and write.
	 */
	public Sputil spu;	
	private JazzyViewPager mJazzy;	
	/**
	 * Raw pager position of the last selected page, not a sign number. Every use reduces it with %
	 * 12, so page 6005 means sign 5.
	 */
	private int index;	
    /**
     * menuDialog is rebuilt each time the star picker opens. tipsDialog is rebuilt each time the
     * low-balance tip is shown; its close button dismisses it through onClick.
     */
    Dialog menuDialog,tipsDialog;

    /**
     * Set in onAttach from the host activity. It is called on every page selection and when the
     * tips dialog is dismissed.
     */
    onHoroscopeChangeListener changeListener; 

	/**
	 * Implemented by the host activity: onHoroscopeChanged receives a sign index from 0 to 11, and
	 * jumpToNavigation receives a tab index.
	 */
	public interface onHoroscopeChangeListener{
		public void onHoroscopeChanged(int horoscopeIndex);
		public void jumpToNavigation(int tabIndex);
	}
	
	Resources resource ;
	/**
	 * Parallel to starNames: entry k of both arrays is sign k, the same k that page position % 12
	 * yields.
	 */
	public int[] starImages = { R.drawable.star_baiyang,
			R.drawable.star_jinniu, R.drawable.star_shuangzi,
			R.drawable.star_juxie, R.drawable.star_shizi,
			R.drawable.star_chunv, R.drawable.star_tianpin,
			R.drawable.star_tianxie, R.drawable.star_sheshou,
			R.drawable.star_mojie, R.drawable.star_shuipin,
			R.drawable.star_shuangyu };
	/**
	 * Display names with date ranges for the picker grid, in the same order as starImages.
	 */
	private String[] starNames = { "白羊座(3.21-4.19)", "金牛座(4.20-5.20)",
			"双子座(5.21-6.21)", "巨蟹座(6.22-7.22)", "狮子座(7.23-8.22)", "处女座(8.23-9.22)",
			"天秤座(9.23-10.23)", "天蝎座(10.24-11.22)", "射手座(11.23-12.21)",
			"摩羯座(12.22-1.19)", "水瓶座(1.20-2.18)", "双鱼座(2.19-3.20)" };
	public String[] horoNames;
	
	/**
	 * Selects which horoscope content the pages show; showToday and showFuture store this choice
	 * on MyApplication rather than in currentMode.
	 */
	public enum Horoscope {
		Today, Future
	};
	
	private Horoscope currentMode = Horoscope.Today;
	/**
	 * Twelve thousand is a multiple of 12, and its midpoint 6000 is where the pager starts.
	 */
	public final int TOTAL_PAGE = 12000;

	public Horoscope getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(Horoscope currentMode) {
		this.currentMode = currentMode;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = getActivity().getResources();
		spu = new Sputil(getActivity(), "my_sp");	
		horoNames = resource.getStringArray(R.array.horoName);

	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View horoView = inflater.inflate(R.layout.fragment_horoscope, null);
		setupJazziness(JazzyViewPager.TransitionEffect.Stack, horoView);
		// Analytics events record the swipe direction by comparing the new position with the
		// previous one, so index must be updated only after that comparison.
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position > index){
					MobclickAgent.onEvent(getActivity(), "ateral_sliding_left");
				}else if(position < index){
					MobclickAgent.onEvent(getActivity(), "ateral_sliding_right");
				}
				MobclickAgent.onEvent(getActivity(), "new_sliding");
				index = position;				
				// Reduces the raw position to 0..11 before notifying the host, e.g. page 6014
				// reports sign 2.
				changeListener.onHoroscopeChanged(position % 12);
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		int position = 0;
		if(getArguments()!=null){
		    position = getArguments().getInt("choose_position", 0);
		}
		// start in the middle of the page range so the pager can be swiped both ways
		mJazzy.setCurrentItem(	index == -1 ? 6000 : position + 6000, false);
		return horoView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the listener; otherwise attaching fails with a
			// ClassCastException that names the activity.
			changeListener = (onHoroscopeChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnHoroscopeChangeListener");
		}
	}
	
	
	private void setupJazziness(JazzyViewPager.TransitionEffect effect,View v) {		
		mJazzy = (JazzyViewPager) v.findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		// context comes from BaseFragment; the adapter also receives this fragment and the pager.
		horoAdapter = new MainAdapter( context,
				this, mJazzy);
		mJazzy.setAdapter(horoAdapter);
		// Gap between pages, in pixels.
		mJazzy.setPageMargin(30);		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The fragment is the click listener for the page buttons and for the tips dialog's close
		// icon, so all their ids are dispatched here.
		switch(v.getId()){	
		case R.id.no_net_dailog_close:
			tipsDialog.dismiss();
			break;
		case R.id.horo_logo:
		case R.id.horo_choose:
			if(v.getId() == R.id.horo_choose){
				MobclickAgent.onEvent(getActivity(), "navigation_constellation");
			}	
			// The order matters: setupPopView fills the view field, which setupGridView and
			// setupImageView both read.
			setupPopView();
			setupGridView();
			setupImageView();
			break;
		case R.id.horo_refresh:
			MobclickAgent.onEvent(getActivity(), "click_refresh");
			if(NetworkUtil.isAvailable(getActivity())){
				// Looks up the page view for the stored raw position, then hides both content
				// modes and shows the loading view until HoroRequest finishes.
				View horoView = mJazzy.findViewFromObject(index);
				horoView.findViewById(R.id.horo_mode_today).setVisibility(View.GONE);	
				horoView.findViewById(R.id.horo_mode_future).setVisibility(View.GONE);	
				horoView.findViewById(R.id.loading_and_refresh).findViewById(R.id.horo_myLoadingView).setVisibility(View.VISIBLE);
				try {
					JSONObject json = new JSONObject();
					// Server sign ids are 1-based: page 6005 gives 6005 % 12 + 1 = 6.
					json.put("starid", index % 12 + 1);
					json.put("app_key", "android");
					json.put("imei", ActivityUtil.getImei(context));
					json.put("versionCode", ActivityUtil.getVersionCode(context));
					json.put("culiuchannel", ApkUtil.getChannel(context));
					json.put("deviceToken", XGPushConfig.getToken(context));
					MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.YUNSHI ,
							json.toString());
					
					// The page view and index go to HoroRequest so the result is drawn on the page
					// that started the refresh.
					new HoroRequest(context, horoView ,index, this).execute(horoView ,
							new NetRequest(reqs,false, MyYunshi.class));
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{			
				ActivityUtil.show(getActivity(), "网络无连接");
			}
			break;
		case R.id.relationship_entry:
			MobclickAgent.onEvent(getActivity(), "today_lover");
			if (NetworkUtil.isAvailable(getActivity())) {
				myApplication.setRelationshipLogin(true);
				LogUtil.i("BaseFragment", "network valid");
				// Both the stored access token and the openid must be non-empty to count as logged
				// in.
				if (!spu.getValue("n_accesstoken", "").equals("")
						&& !spu.getValue("n_openid", "").equals("")) {
					// qq已经授权成功
					if (spu.getValue("ownmoney", 0) >= 5) {
						LogUtil.i("BaseFragment", "own money  is enough");
						Intent intent = new Intent();
						intent.setClass(getActivity(), PairActivity.class);
						startActivity(intent);
					} else {
						// 余额不足，提示，并引导去签到界面
						LogUtil.i("BaseFragment",
								"show no coin dailog and jump to settingFragment signin");
						
						initTipsDailog();
					}
				} else {
					// qq还未授权成功
					myApplication.setLoginQQ(true);
					// Flag 1 saves the credentials after login but does not open PairActivity; the
					// user has to tap the entry again.
					tencent.login(getActivity(), "all", new BaseUiListener(1));
				}
			} else {
				ActivityUtil.show(getActivity(), "无网络连接");
			}
			break;
			
        case R.id.shareToQZone:
        	if(NetworkUtil.isAvailable(getActivity())){
				// The share type comes from MyApplication, and the content is the cached horoscope
				// for the current sign, which may be null.
				onClickStory(myApplication.getShareIndex() , index % 12 ,
						myApplication.getCacheYunshi(index % 12 ));
			}else{			
				ActivityUtil.show(getActivity(), "网络不给力啊");
			}
			break;
		}
	}
	
	
	private View view;
	private void setupPopView() {
		// Stored in a field because setupGridView and setupImageView both need this same view.
		view = View.inflate(getActivity(), R.layout.activity_selector_star,
				null);
		view.findViewById(R.id.yangliTips2).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_selector)).setText("选择其他星座");
	}

	private void setupGridView() {
		menuDialog = new Dialog(getActivity(),
				R.style.Translucent_NoTitle);		
		menuDialog.setContentView(view);
		GridView lv_selector = (GridView) view.findViewById(R.id.lv_selector);
		final SettingSelectorStarAdapter mAdapter = new SettingSelectorStarAdapter(
				starImages, starNames, getActivity(),index % 12);
		lv_selector.setAdapter(mAdapter);
		lv_selector
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v,
							int position, long l) {
						mAdapter.setSelectedItem(position);
						mAdapter.notifyDataSetChanged();
						statStarChoice(position);
						menuDialog.cancel();				
						// Jumps to the middle block, where page 6000 + position shows the chosen
						// sign, so the user can swipe both ways again.
						mJazzy.setCurrentItem(position + 6000, false);
		}});
		menuDialog.show();
	}

	private void setupImageView() {
		ImageView iv_selector_close = (ImageView) view
				.findViewById(R.id.iv_selector_close);
		iv_selector_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dimissDialog();
			}
		});
	}

	/**
	 * Cancelling goes through the dialog's cancel path instead of dismissing it directly.
	 */
	private void dimissDialog() {
		menuDialog.cancel();
	}

	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onPause() {
		super.onPause();		
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Clicks the relationship entry on the current page, so it follows the same network and login
	 * checks; the pager's views must already exist.
	 */
	public void redictToRelationship() {
		mJazzy.findViewFromObject(mJazzy.getCurrentItem())
				.findViewById(R.id.relationship_entry).performClick();
	}

	/**
	 * Stores the mode app-wide, then redraws the pages through the adapter. The adapter is null
	 * until onCreateView has run, so before that only the mode changes.
	 */
	public void showToday() {
		LogUtil.i("BaseFragment", "showToday---");
		if (MyApplication.getInstance().getHoroContentType() != Horoscope.Today) {
			MyApplication.getInstance().setHoroContentType(Horoscope.Today);			
		}
		if (horoAdapter != null) {
			LogUtil.i("BaseFragment", "horoAdapter---");
			horoAdapter.notifyDataSetChanged();
		}
	}

	public void showFuture() {
		LogUtil.i("BaseFragment", "showFuture---");
		if (MyApplication.getInstance().getHoroContentType() != Horoscope.Future) {
			MyApplication.getInstance().setHoroContentType(Horoscope.Future);
		} 
		if (horoAdapter != null) {
			horoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onClickStory(int index, int position,MyYunshi total) {
		LogUtil.i("BaseFragment", "分享被调用了1111");
		String accessToken = spu.getValue("n_accesstoken", "");
		String openId = spu.getValue("n_openid", "");
		// An invalid tencent session also forces a login, even when credentials are stored. Login
		// flag 0 calls this method again once the login completes.
		if (accessToken.equals("") || openId .equals("")|| !tencent.isSessionValid()) {
			LogUtil.i("BaseFragment", "分享QQ没有被绑定了的情况下");
			tencent.login(getActivity(), "all", new BaseUiListener(0));
		} else {
			MobclickAgent.onEvent(context, "click_share");
			Log.i("BaseFragment", "分享QQ被绑定了的情况下");
			final Bundle params = new Bundle();
			if(index == 1 ){				
				MobclickAgent.onEvent(context, "share_today");
				// (position + 1) * 2 - 2 equals 2 * position, so the title uses the even entries
				// of starcontent; e.g. sign 4 reads element 8.
				params.putString("title",starcontent[( position + 1) * 2 - 2] + "今日星座运程");	
				Log.i("TS","分享今日运程");

			}else if(index == 2){
				MobclickAgent.onEvent(context, "share_tomorrow");
				params.putString("title",starcontent[( position + 1) * 2 - 2] + "明日星座运程");	
				Log.i("TS","分享明日运程");	

			}else if(index == 3){
				MobclickAgent.onEvent(context, "share_week");
				params.putString("title",starcontent[( position + 1) * 2 - 2] + "本周星座运程");
				Log.i("TS","分享本周运程");	

			}else if(index == 4){
				MobclickAgent.onEvent(context, "share_month");

				params.putString("title",starcontent[( position + 1) * 2 - 2] +"本月星座运程");	
				Log.i("TS","分享本月运程");	

			}else if(index == 5){
				MobclickAgent.onEvent(context, "share_year");
				params.putString("title",starcontent[( position + 1) * 2 - 2] + "本年星座运程");	
				Log.i("TS","分享本年运程");	

			}				
			params.putString("description", "超准的星座运程，快来看看~~咱们谁的运势更好呢？");
			if(total != null){
			    	// The share image always comes from the first entry of the horoscope list,
			    	// whatever the share type.
			    	params.putString("pics", total.getYunshi().get(0).getShareimg());
					String content = null;
					if(index == 1 ){
					    Yunshi today_yunshi = total.getYunshi().get(0);
						content = today_yunshi.getContent();
						Log.i("TS","分享1");					
					}else if(index == 2){
					    Yunshi tomorrow_yunshi = total.getYunshi().get(1);
					    content = tomorrow_yunshi.getContent();				    
					}else if(index == 3){
						content = total.getWeek();
					}else if(index == 4){
						content = total.getMonth();
					}else if(index == 5){
						content = total.getYear();
					}		
					// Content longer than 96 characters is cut to its first 93, followed by six
					// dots; e.g. 120 characters become 99.
					if(!"".equals(content) && content.length()>96){
					    content = content.substring(0,93) + "......";   
					}
	    	        params.putString("summary", content);
		    }
			tencent.story(getActivity(), params,new BaseUiListener(2));

		}

	}

	private void initTipsDailog() {
		// This is a local view, separate from the picker's view field.
		View view = View.inflate(getActivity(), R.layout.dailog_no_star_coin,
				null);
		ImageView menuDialogCancel = (ImageView) view
				.findViewById(R.id.no_net_dailog_close);
		// Routes the close icon to onClick, whose no_net_dailog_close case dismisses tipsDialog,
		// which then fires the dismiss listener below.
		menuDialogCancel.setOnClickListener(this);
		tipsDialog = new Dialog(getActivity(),
				R.style.Translucent_NoTitle);		
		tipsDialog.setContentView(view);
		tipsDialog.show();
		tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtil.i("BaseFragment", "tipsDialog dismiss");
				changeListener.jumpToNavigation(3);
			}
		});

	}

	private class BaseUiListener implements IUiListener {
		/**
		 * 0 means the login started from a share, so the share runs again afterwards. 1 means the
		 * login started from the relationship entry, so only the credentials are saved.
		 */
		int flag = -1;

		public BaseUiListener(int flag) {
			super();
			this.flag = flag;
			LogUtil.i("BaseFragment", "进入tencent回调");
		}

		@Override
		public void onCancel() {
			// This records a share_cancel event for any cancelled callback, including cancelled
			// logins.
			MobclickAgent.onEvent(getActivity(), "share_cancel");
		}

		@Override
		public void onError(UiError e) {
			LogUtil.i("QQ", "onError----code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		protected void doComplete(Object values) {
			LogUtil.i("BaseFragment", flag + "doComplete----");
			switch (flag) {
			case 0:
				LogUtil.i("BaseFragment", "loginComplete:");
				String mAccessToken = tencent.getAccessToken();
				String mOpenId = tencent.getOpenId();
				// The credentials are saved before the share is retried, because onClickStory
				// reads them from spu to decide between logging in and sharing.
				spu.setValue("n_accesstoken", mAccessToken);
				spu.setValue("n_openid", mOpenId);
				MyRequest reqs = new MyRequest("https://graph.qq.com",
						"/user/get_simple_userinfo?access_token="+ mAccessToken + "&oauth_consumer_key=YOUR_QQ_APP_ID&openid="
								+ mOpenId + "&format=json", "");
				// Fetches the QQ user's basic profile, parsed as QQInfo; 14 is the task code
				// passed to BetterNetWorkTask.
				new BetterNetWorkTask(context).execute(getActivity() ,14, new NetRequest(reqs,true,QQInfo.class));			
				// Retries the share with the same type and sign that triggered the login.
				onClickStory(myApplication.getShareIndex() , index % 12 ,
						myApplication.getCacheYunshi(index % 12 ));
				break;
			case 1:
				LogUtil.i("BaseFragment", "shareComplete:");
				String mAccessToken1 = tencent.getAccessToken();
				String mOpenId1 = tencent.getOpenId();
				spu.setValue("n_accesstoken", mAccessToken1);
				spu.setValue("n_openid", mOpenId1);
				MyRequest reqs1 = new MyRequest("https://graph.qq.com",
						"/user/get_simple_userinfo?access_token="+ mAccessToken1 + "&oauth_consumer_key=YOUR_QQ_APP_ID&openid="
						+ mOpenId1 + "&format=json", "");
				new BetterNetWorkTask(context).execute(getActivity() ,14, new NetRequest(reqs1,true,QQInfo.class));
				break;
			}
		}

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
	}

	private void statStarChoice(int position) {
		// Sends one analytics event per picked sign, 0 to 11 in starNames order; any other
		// position sends nothing.
		switch (position) {
		case 0:
			MobclickAgent.onEvent(getActivity(), "click_baiy");			
			break;
		case 1:
			MobclickAgent.onEvent(getActivity(), "click_jinn");
			break;
		case 2:
			MobclickAgent.onEvent(getActivity(), "click_shuangz");
			break;
		case 3:
			MobclickAgent.onEvent(getActivity(), "click_jux");
			break;
		case 4:
			MobclickAgent.onEvent(getActivity(), "click_shiz");
			break;
		case 5:
			MobclickAgent.onEvent(getActivity(), "click_chun");
			break;
		case 6:
			MobclickAgent.onEvent(getActivity(), "click_tianp");
			break;
		case 7:
			MobclickAgent.onEvent(getActivity(), "click_tianx");
			break;
		case 8:
			MobclickAgent.onEvent(getActivity(), "click_shes");
			break;
		case 9:
			MobclickAgent.onEvent(getActivity(), "click_moj");
			break;
		case 10:
			MobclickAgent.onEvent(getActivity(), "click_shuip");
			break;
		case 11:
			MobclickAgent.onEvent(getActivity(), "click_shuangy");
			break;

		}

	}
	
	
}
