/*
 * Base fragment that sets up shared services and holds the share, download and login actions used
 * by horoscope screens. onCreate takes the host activity as context and loads the "my_sp"
 * preferences into a static field. It also creates the Tencent client, the ShareQQSpace wrapper
 * around it, and the image display options. onCreateView calls the getData hook and returns the
 * default view, so subclasses provide the layout. loadAdvApk installs or downloads an advertised
 * APK, guarded by the downApkClick flag. onClickStory shares a horoscope through Tencent, and
 * handleqq sends the QQ profile as a login request. onResume and onPause report to MobclickAgent.
 */
package com.calravo.horoscope.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calravo.horoscope.R;
import com.calravo.horoscope.model.AdvInfo;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.PersonInfo;
import com.calravo.horoscope.model.Yunshi;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.ApkUtil;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.MyConstant;
import com.calravo.horoscope.utils.NetworkUtil;
import com.calravo.horoscope.utils.ShareQQSpace;
import com.calravo.horoscope.vo.MyRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener, MyConstant {
	protected static final String TAG = "BaseFragment";
	protected Context context;
	/**
	 * Static, so every instance shares the most recently loaded preferences object; all of them
	 * load the same file.
	 */
	public static SharedPreferences sp;
	protected ShareQQSpace shareQQSpace;
	protected Tencent tencent;
	public MyApplication myApplication;
	// 装不同星座图片
		protected int[] starimages = {
				R.drawable.star_baiyang, R.drawable.star_jinniu,
				R.drawable.star_shuangzi, R.drawable.star_juxie,
				R.drawable.star_shizi, R.drawable.star_chunv,
				R.drawable.star_tianpin, R.drawable.star_tianxie,
				R.drawable.star_sheshou, R.drawable.star_mojie,
				R.drawable.star_shuipin, R.drawable.star_shuangyu, };
		/**
		 * Name and date-range pairs, in the same sign order as starimages: the sign at position p
		 * has its name at 2p and its range at 2p+1, e.g. position 0 gives "白羊座" and "3.21-4.19".
		 */
		protected String[] starcontent = { "白羊座", "3.21-4.19", "金牛座",
				"4.20-5.20", "双子座", "5.21-6.21", "巨蟹座", "6.22-7.22", "狮子座",
				"7.23-8.22", "处女座", "8.23-9.22", "天秤座", "9.23-10.23", "天蝎座",
				"10.24-11.22", "射手座", "11.23-12.21", "摩羯座", "12.22-1.19",
				"水瓶座", "1.20-2.18", "双鱼座", "2.19-3.20" };

	// 图片下载
	public DisplayImageOptions options;
	/**
	 * Guards loadAdvApk against repeat clicks. It is cleared when an install or download begins,
	 * and set back in onResume or when no network is found.
	 */
	boolean downApkClick = true;
	String APP = "ToadyFragment";
	public Dialog errorDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		myApplication = MyApplication.getInstance();
		sp = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
		// 获取Tencent实例
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		shareQQSpace = new ShareQQSpace(getActivity(), tencent);
		// The loading image stands in for the loading, empty-URI and failure states. Images are
		// cached in memory and on disc, and RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.i_loading_photo)
				.showImageForEmptyUri(R.drawable.i_loading_photo)
				.showImageOnFail(R.drawable.i_loading_photo).cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		Log.i(TAG, "sd222");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(TAG, "sdsaa");
		// getData runs while onCreateView has not yet returned, so getView() is still null inside
		// it.
		initViews();
		
		// Fragment's default implementation returns null, so this fragment has no view unless a
		// subclass overrides onCreateView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	

	@Override
	public void onResume() {
		Log.i(TAG, "33333");
		// A blocked download button is freed on each resume, even if a download is still running.
		downApkClick = true;
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		
	}

	private void initViews(){
		getData();
	}
	
	/**
	 * Empty hook for subclasses to load their data.
	 */
	protected void getData(){
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public void loadAdvApk(AdvInfo advInfo){
		
		if(downApkClick == true){
			Log.i(TAG, "点击后的标记是："+downApkClick);
			downApkClick = false;
			// Takes the text after the last slash, e.g. ".../files/foo.apk" gives "foo.apk". With
			// no slash, lastIndexOf returns -1 and the whole URL is used.
			String appName = advInfo.getDownload().substring(advInfo.getDownload().lastIndexOf("/")+1).trim();
			
			
			File fileName = new File(new File(getActivity().getFilesDir(),"horoscope"), appName);
			Log.i(APP, "fileName地址： "+fileName.getAbsolutePath()+ "   || appName文件名是："+ appName);
			// An APK already stored under files/horoscope is installed directly with no network
			// use.
			if (fileName.exists())
			{
				Log.i(APP, "安装本地的apk文件");
				ApkUtil.install(getActivity(), fileName);
			}else {
				
				if (!NetworkUtil.isAvailable(getActivity().getApplicationContext()))
				{
					Toast.makeText(getActivity().getApplicationContext(), "当前为无网络状态，请检查网络设置", Toast.LENGTH_SHORT).show();
					// No download was started, so the next click is allowed again.
					downApkClick = true;
				}else {
					Log.i(APP, " advInfo.getDownload().trim() 的地址是： :"+advInfo.getDownload().trim());
					MyRequest reqs = new MyRequest(advInfo.getDownload(),"","");
					new BetterNetWorkTask(getActivity()).execute(getActivity(),15,reqs);
				}
			}
		}else{
			// While a download is in progress, clicks only show this toast.
			Toast.makeText(getActivity().getApplicationContext(), "正在下载中.....", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	boolean shared = true;
	boolean isShare;
	
	/**
	 * 
	 * 用于分享星座运程
	 * @param index 
	 * @param position
	 * @param total 
	 */
	@SuppressWarnings("deprecation")
	protected void onClickStory(int index, int position,MyYunshi total){
		// 分享
		
		MobclickAgent.onEvent(context, "click_share");
		LogUtil.i("BaseFragment", "分享被调用了1111");
		shared = true;
		isShare = true;
		// Shares directly only when ShareQQSpace is locked and the Tencent session is valid.
		// Otherwise it marks a pending share on the application and calls lock().
		if (shareQQSpace.isLock() && tencent.isSessionValid())
		{
			sp.edit().putBoolean("is", false).commit();
			Log.i("BaseFragment", "分享QQ被绑定了的情况下");
			Bundle params = new Bundle();

			// index picks the period: 1 today, 2 tomorrow, 3 week, 4 month, 5 year. Any other
			// value puts no title.
			if (index == 1)
			{
				MobclickAgent.onEvent(context, "share_today");
				// (position + 1) * 2 - 2 equals 2 * position, the sign name: position 3 gives
				// index 6, "巨蟹座". A position outside 0 to 11 throws.
				params.putString("title", starcontent[(position + 1) * 2 - 2] + "今日星座运程");
				Log.i("TS","分享今日运程");
			}
			else if (index == 2)
			{
				MobclickAgent.onEvent(context, "share_tomorrow");
				params.putString("title", starcontent[(position + 1) * 2 - 2] + "明日星座运程");
				Log.i("TS","分享明日运程");
			}
			else if (index == 3)
			{
				MobclickAgent.onEvent(context, "share_week");
				params.putString("title", starcontent[(position + 1) * 2 - 2] + "本周星座运程");
				Log.i("TS","分享本周运程");
			}
			else if (index == 4)
			{
				MobclickAgent.onEvent(context, "share_month");
				params.putString("title", starcontent[(position + 1) * 2 - 2] + "本月星座运程");
				Log.i("TS","分享本月运程");
			}
			else if (index == 5)
			{
				MobclickAgent.onEvent(context, "share_year");
				params.putString("title", starcontent[(position + 1) * 2 - 2] + "本年星座运程");
				Log.i("TS","分享本年运程");
			}
			params.putString("description", "超准的星座运程，快来看看~~咱们谁的运势更好呢？");
			if (total != null) {
				// The picture always comes from the first Yunshi entry, whatever the index. Index
				// 2 also needs a second entry.
				params.putString("pics", total.getYunshi().get(0).getShareimg());
				String content = null;
				if(index == 1){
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
				// Content longer than 96 characters is cut to 93 characters plus six dots, so a
				// 120-character text becomes 99.
				if(content != null && content.length() > 96)
					content = content.substring(0, 93) + "......";
				params.putString("summary", content);
			}

			// The outcome is reported to BaseUiListener.
			tencent.story(getActivity(), params, new BaseUiListener());
		}
		else
		{
			LogUtil.i("BaseFragment", "分享QQ没有被绑定了的情况下");
			isShare = true;
			myApplication.setShareAction(true);
			shareQQSpace.lock();
		}

	}

	protected void handleqq()
	{
		// Missing profile values default to the empty string.
		String nick = sp.getString("nick", "");
		sp.edit().putString("nick", nick).commit();
		String figureurl = sp.getString("figureurl", "");
		String gender = sp.getString("gender", "");
		// The login request is sent only when ShareQQSpace is locked.
		if (shareQQSpace.isLock())
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put("openid", shareQQSpace.getOpenID());
				json.put("nickname", nick);
				json.put("figureurl", figureurl);
				json.put("gender", gender);
				// 暂无
				json.put("province", 0);
				json.put("city", 0);
				// 暂时选用白羊座
				json.put("starid", 1);
			}
			catch (JSONException e)
			{
				// On failure the request still goes out with the fields added before the error.
				e.printStackTrace();
			}

			MyRequest reqs = new MyRequest(UriHelper.HOST, UriHelper.LOGIN, json.toString());

			// The response is parsed as PersonInfo.
			new BetterNetWorkTask(getActivity()).execute(getActivity(), 203, new NetRequest(reqs, false,
					PersonInfo.class));

		}

	}
	
	/**
	 * Receives the Tencent share result: a cancel is reported to analytics, a completion sets
	 * shared to true, and an error is only logged.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel()
		{
			MobclickAgent.onEvent(getActivity(), "share_cancel");
		}

		@Override
		public void onComplete(Object response)
		{
			doComplete(response);
		}

		protected void doComplete(Object values)
		{
			shared = true;
			LogUtil.i("QQ", "doComplete----" + values.toString());
		}

		@Override
		public void onError(UiError e)
		{
			LogUtil.i("QQ", "onError----code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}
	}
	
	/**
	 * The dialog is shown before it is returned, so the caller can keep it to dismiss later. A
	 * null listener leaves a button that only closes the dialog.
	 */
	public Dialog showAlertDialog(String title, String msg, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener acceptListener) {

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle(title);
		build.setMessage(msg);
		build.setNegativeButton("取消", cancelListener);
		build.setPositiveButton("确定", acceptListener);
		Dialog dialog = build.create();
		dialog.show();
		return dialog;
	}
}
