/*
 * Runs a pairing screen. A looping loading animation plays while a network request fetches a match
 * result, then the screen is replaced by one of two result layouts, each with four share buttons.
 * getData() builds a JSON body from stored preferences and starts a BetterNetWorkTask tagged 17.
 * handle() receives the parsed MyPair, copies the first PairInfo into preferences and sets
 * shareUrl. It then shows the friend layout when starflag is "0" and the star layout otherwise,
 * padding the wait so the loading screen stays up about three seconds. Share clicks go to ShareSDK
 * for WeChat and Moments, or to the Tencent object for QQ and QZone, and all of them link to
 * shareUrl.
 */
package com.calravo.horoscope.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.calravo.horoscope.R;
import com.calravo.horoscope.model.MyPair;
import com.calravo.horoscope.model.PairInfo;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.ImageUtils;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.NetworkUtil;
import com.calravo.horoscope.vo.MyRequest;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements PlatformActionListener so ShareSDK can report WeChat and Moments share results back
 * to this activity; of those callbacks, only the error one does anything.
 */
public class PairActivity extends BasePageActivity implements PlatformActionListener {

	public final String TAG = "PairActivity";
	ImageView loading;
	/**
	 * Holds twelve sign names with a zero-based index. The server's star value is one-based, so it
	 * is reduced by one before lookup, while the stored "today_default" is used as the index
	 * directly.
	 */
	protected String[] mHoroName = {
			"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Empty until handle() stores the server's share link, so every share built before a result
	 * arrives carries an empty link.
	 */
	private String shareUrl = "";

	/**
	 * Its handleMessage does nothing, even for REFRESH. The handler is used only to post the
	 * delayed result view in handle(), and onDestroy clears it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				break;
			}
		}

	};

	private static final int REFRESH = 1;
	PairInfo info = null;
	// 保存刚进来的时间
	long oldTime = 0;
	/**
	 * oldTime is set when the request is sent and newTime when the response arrives. Their
	 * difference decides how much longer the loading screen stays up.
	 */
	long newTime = 0;

	/**
	 * 正在匹配的loading页
	 */
	private void initLoadingView() {
		// Inflates a fresh copy of the loading layout. The local ImageView hides the field of the
		// same name, so the animation started here belongs to the new view; its background must be
		// an AnimationDrawable or the cast fails.
		View view = LayoutInflater.from(this).inflate(R.layout.relationship_loading, null);
		ImageView loading = (ImageView) view.findViewById(R.id.pair_loading);
		AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		setContentView(view);
	}

	private View initFriendView(PairInfo info) {

		// Builds the friend-mode result page. info must hold a numeric percent and a star from "1"
		// to "12"; otherwise parseInt throws or the name lookup goes out of range.
		View view = LayoutInflater.from(this).inflate(R.layout.relationship_friend, null);
		ViewFinder finder = new ViewFinder(view);
		// 1、初始化缘分内容
		TextView content = finder.find(R.id.pair_des);
		TextView num = finder.find(R.id.pair_points);

		// 2 头像等基本资料初始化
		// 初始化我的控件
		ImageView myLogo = finder.find(R.id.mylogo);
		TextView myHoro = finder.find(R.id.my_horo);
		TextView myNickName = finder.find(R.id.my_nickname);
		// 初始化朋友控件
		ImageView friendLogo = finder.find(R.id.friendlogo);
		TextView friendHoro = finder.find(R.id.friend_horo);
		TextView friendNickName = finder.find(R.id.friend_nickname);
		// 初始化分享按钮
		ImageView wc = finder.find(R.id.share_wc);
		ImageView fq = finder.find(R.id.share_fq);
		ImageView qq = finder.find(R.id.share_qq);
		ImageView qz = finder.find(R.id.share_qzone);

		wc.setOnClickListener(this);
		fq.setOnClickListener(this);
		qq.setOnClickListener(this);
		qz.setOnClickListener(this);

		// 设置我的控件初始内容
		myNickName.setText(sputil.getValue("nick", ""));
		// Uses the stored "today_default" directly as a zero-based index, unlike the friend's
		// one-based star at the lookup further down.
		myHoro.setText(mHoroName[sputil.getValue("today_default", 1)]);

		// Once an avatar loads, the view is resized to the placeholder bitmap's width and height
		// and centred, so loaded avatars occupy the same box as the placeholder.
		ImageLoader.getInstance().displayImage(sputil.getValue("figureurl", ""), myLogo, ImageUtils.getOptions(R.drawable.pair_no_net, 5), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				int m1 = BitmapFactory.decodeResource(getResources(), R.drawable.pair_no_net).getWidth();
				int m2 = BitmapFactory.decodeResource(getResources(), R.drawable.pair_no_net).getHeight();
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(m1, m2);
				param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				myLogo.setLayoutParams(param);
			}
		});

		// 设置配对结果内容显示
		content.setText(getArticleByPairInfo(info));
		// A percent of "85" is shown as "85%".
		num.setText(new StringBuilder().append(info.getPercent()).append("%").toString());

		friendNickName.setText(info.getNickname());
		// A server star of "1" maps to index 0, the first name in the array.
		friendHoro.setText(mHoroName[Integer.parseInt(info.getStar()) - 1]);

		// 请求异步网络数据,设置朋友的logo
		ImageLoader.getInstance().displayImage(info.getFigureurl(), friendLogo, ImageUtils.getOptions(R.drawable.pair_no_net, 5), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				int m1 = BitmapFactory.decodeResource(getResources(), R.drawable.pair_no_net).getWidth();
				int m2 = BitmapFactory.decodeResource(getResources(), R.drawable.pair_no_net).getHeight();
				RelativeLayout.LayoutParams paramF = new RelativeLayout.LayoutParams(m1, m2);
				paramF.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				friendLogo.setLayoutParams(paramF);
			}
		});

		// 为底部背景图片资源按比例设置
		ImageView iv = finder.find(R.id.bottom_bg);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pair_bottom_bg);
		// 获取屏幕宽度
		int[] size = ActivityUtil.getScreenSize();
		int width = size[0];
		// 计算放大比例
		float ratioWidth = (float) width / (float) b.getWidth();
		// Scales the bottom image to screen width while keeping its aspect ratio. For example, a
		// 720×200 bitmap on a 1080-wide screen gives a ratio of 1.5 and a height of 300.
		int height = (int) (b.getHeight() * ratioWidth);
		// 修改背景大小
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		iv.setLayoutParams(param);
		iv.setImageBitmap(b);

		return view;

	}
	
	private View initStarView(PairInfo info){
		LogUtil.i(TAG, "test -----> position5");
		// Follows the same steps as the friend view but uses the star layout. Its avatars get
		// LinearLayout params with FILL gravity, and the other side's avatar also gets a 20-pixel
		// left margin.
		View view = LayoutInflater.from(this).inflate(R.layout.relationship_star, null);
		ViewFinder finder = new ViewFinder(view);
		// 1、初始化缘分内容
		TextView content = finder.find(R.id.star_des);
		TextView num = finder.find(R.id.star_points);

		// 2 头像等基本资料初始化
		// 初始化我的控件
		ImageView myLogo = finder.find(R.id.star_mine_icon);
		TextView myHoro = finder.find(R.id.star_mine_horo);
		TextView myNickName = finder.find(R.id.star_mine_name);
		// 初始化对方控件
		ImageView starLogo = finder.find(R.id.star_star_icon);
		TextView starHoro = finder.find(R.id.star_star_horo);
		TextView starNickName = finder.find(R.id.star_star_name);
		// 初始化分享按钮
		ImageView wc = finder.find(R.id.star_share_wc);
		ImageView fq = finder.find(R.id.star_share_fq);
		ImageView qq = finder.find(R.id.star_share_qq);
		ImageView qz = finder.find(R.id.star_share_qzone);

		wc.setOnClickListener(this);
		fq.setOnClickListener(this);
		qq.setOnClickListener(this);
		qz.setOnClickListener(this);

		// 设置我的控件初始内容
		myNickName.setText(sputil.getValue("nick", ""));
		myHoro.setText(mHoroName[sputil.getValue("today_default", 1)]);

		ImageLoader.getInstance().displayImage(sputil.getValue("figureurl", ""), myLogo, ImageUtils.getOptions(R.drawable.star_mine_icon_bg, 0), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				int m1 = BitmapFactory.decodeResource(getResources(), R.drawable.star_mine_icon_bg).getWidth();
				int m2 = BitmapFactory.decodeResource(getResources(), R.drawable.star_mine_icon_bg).getHeight();
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(m1, m2);
				param.gravity = Gravity.FILL;
				myLogo.setLayoutParams(param);
			}
		});
		LogUtil.i(TAG, "test -----> position6");
		// 设置配对结果内容显示
		content.setText(getArticleByPairInfo(info));
		num.setText(new StringBuilder().append(info.getPercent()).append("%").toString());

		starNickName.setText(info.getNickname());
		starHoro.setText(mHoroName[Integer.parseInt(info.getStar()) - 1]);
		LogUtil.i(TAG, "test -----> position7");
		// 请求异步网络数据,设置对方的logo
		ImageLoader.getInstance().displayImage(info.getFigureurl(), starLogo, ImageUtils.getOptions(R.drawable.star_star_icon, 0), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				LogUtil.i(TAG, "test -----> position8");
				int m1 = BitmapFactory.decodeResource(getResources(), R.drawable.star_star_icon).getWidth();
				int m2 = BitmapFactory.decodeResource(getResources(), R.drawable.star_star_icon).getHeight();
				LinearLayout.LayoutParams paramF = new LinearLayout.LayoutParams(m1, m2);
				paramF.leftMargin = 20;
				paramF.gravity = Gravity.FILL;
				starLogo.setLayoutParams(paramF);
			}
		});
		LogUtil.i(TAG, "test -----> position15");
		return view;
		
	}

	/**
	 * 根据匹配度和类型选择缘分文案
	 */
	private String getArticleByPairInfo(PairInfo info) {
		// 1、初始化缘分内容
		String article = "";
		// Chooses text by ten-point bands (50–59, 60–69, 70–79, 80–89, 90–100) and then by whether
		// starflag is 0. For example, percent "75" with starflag "1" falls in the 70–79 band and
		// takes the non-zero branch. A percent below 50 or above 100 only logs a warning and
		// returns an empty string, and non-numeric values throw NumberFormatException.
		String percent = info.getPercent();
		String starflag = info.getStarflag();
		if (Integer.parseInt(percent) >= 50 && Integer.parseInt(percent) < 60) {
			if (Integer.parseInt(starflag) == 0) {
				article = "今生无缘，就让我们我们来世再见吧~~嘤嘤嘤~~";
			} else {
				article = "施主，机缘尚未成熟，后会有期！";
			}
		} else if (Integer.parseInt(percent) >= 60
				&& Integer.parseInt(percent) < 70) {
			if (Integer.parseInt(starflag) == 0) {
				article = "缘分总是稍纵即逝~别跑,就是你了！\\(^o^)/~";
			} else {
				article = "会不会是我的菜呢？";
			}
		} else if (Integer.parseInt(percent) >= 70
				&& Integer.parseInt(percent) < 80) {
			if (Integer.parseInt(starflag) == 0) {
				article = "冥冥之中，似乎有个人拨动了俺的心弦~";
			} else {
				article = "Baby，只有你才配得上我高贵冷漠忧郁惊艳的气质~";
			}
		} else if (Integer.parseInt(percent) >= 80
				&& Integer.parseInt(percent) < 90) {
			if (Integer.parseInt(starflag) == 0) {
				article = "矮油~既然施主和老衲如此有缘，老衲就笑纳了啊~";
			} else {
				article = "缘分来了真是挡也挡不住啊（呜哈哈哈）";
			}
		} else if (Integer.parseInt(percent) >= 90
				&& Integer.parseInt(percent) <= 100) {
			if (Integer.parseInt(starflag) == 0) {
				article = "今天的有缘人就是TA了，求赞求祝福！~";
			} else {
				article = "既然这么有猿粪，会不会见到TA呢~";
			}
		} else {
			LogUtil.w(TAG, "percent illegal!!!");
		}

		return article;
	}

	/**
	 * 生成图片
	 * */
	public void getScreenShot(View view) {
		LogUtil.i(TAG, "screen shot beging...");
		Bitmap bitmap = null;
		view.setDrawingCacheEnabled(true);
		// Measuring with UNSPECIFIED specs lets the view take its natural size, and the layout
		// that follows gives the drawing cache something to render. Any failure while writing the
		// PNG is only logged.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		try {
			bitmap = view.getDrawingCache();
			String path = "/sdcard/test.png";
			FileOutputStream fout = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 10 does not reduce the image.
			bitmap.compress(Bitmap.CompressFormat.PNG, 10, fout);
			fout.close();
			LogUtil.i(TAG, "screen shot end..." + path);
		} catch (Exception e) {
			LogUtil.i(TAG, "screen shot failed");
		}

	}

	@Override
	public void onClick(View v) {
		// Friend-mode and star-mode buttons run the same sharing steps and differ only in the
		// analytics event name. Every branch checks connectivity first and shows a toast when
		// there is none; the WeChat branches initialise ShareSDK again before fetching the
		// platform.
		switch (v.getId()) {
		case R.id.share_wc:
			MobclickAgent.onEvent(this, "lover_friendshare");
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = null;
			if (NetworkUtil.isAvailable(this)) {
				Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
				sp = getWechatShareParams();
				wechat.setPlatformActionListener(this);
				wechat.share(sp);
				LogUtil.i(TAG, "wechat shared");
			} else {
				ActivityUtil.show(this, "网络无连接");
			}
			break;
		case R.id.share_fq:
			MobclickAgent.onEvent(this, "lover_friendshare");
			ShareSDK.initSDK(this);
			Platform.ShareParams spm = null;
			if (NetworkUtil.isAvailable(this)) {
				Platform wechatmoments = ShareSDK.getPlatform(this,
						WechatMoments.NAME);
				spm = getWechatMomentsShareParams();
				wechatmoments.setPlatformActionListener(this);
				wechatmoments.share(spm);
				LogUtil.i(TAG, "on moment complete");
			} else {
				ActivityUtil.show(this, "网络无连接");
			}
			break;
		case R.id.share_qq:
			MobclickAgent.onEvent(this, "lover_friendshare");
			if (NetworkUtil.isAvailable(this)) {
				doShareToQQ();
			} else {
				ActivityUtil.show(this, "网络无连接");
			}

			break;
		case R.id.share_qzone:
			MobclickAgent.onEvent(this, "lover_friendshare");
			if (NetworkUtil.isAvailable(this)) {
				doShareToQZone();
			} else {
				ActivityUtil.show(this, "网络无连接");
			}

			break;
		case R.id.star_share_wc:
			MobclickAgent.onEvent(this, "lover_starshare");
			ShareSDK.initSDK(this);
			Platform.ShareParams sps = null;
			if (NetworkUtil.isAvailable(this)) {
				Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
				sps = getWechatShareParams();
				wechat.setPlatformActionListener(this);
				wechat.share(sps);
			} else {
				ActivityUtil.show(this, "网络无连接");
			}
			break;
		case R.id.star_share_fq:
			MobclickAgent.onEvent(this, "lover_starshare");
			ShareSDK.initSDK(this);
			Platform.ShareParams spms = null;
			if (NetworkUtil.isAvailable(this)) {
				Platform wechatmoments = ShareSDK.getPlatform(this,
						WechatMoments.NAME);
				spms = getWechatMomentsShareParams();
				wechatmoments.setPlatformActionListener(this);
				wechatmoments.share(spms);
			} else {
				ActivityUtil.show(this, "网络无连接");
			}
			break;
		case R.id.star_share_qq:
			MobclickAgent.onEvent(this, "lover_starshare");
			if (NetworkUtil.isAvailable(this)) {
				doShareToQQ();
			} else {
				ActivityUtil.show(this, "网络无连接");
			}

			break;
		case R.id.star_share_qzone:
			MobclickAgent.onEvent(this, "lover_starshare");
			if (NetworkUtil.isAvailable(this)) {
				doShareToQZone();
			} else {
				ActivityUtil.show(this, "网络无连接");
			}

			break;
		}

	}
	

	private Platform.ShareParams getWechatMomentsShareParams() {
		// Builds a webpage share for Moments that links to shareUrl with a fixed title, text and
		// image.
		Platform.ShareParams sp = new WechatMoments.ShareParams();

		sp.title = "每日星座运程";
		sp.text = "原来这里有惊喜！~我终于找到了真爱，让点赞和祝福来的更猛烈些吧！";
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = shareUrl;
		sp.imageUrl = "http://t2.qpic.cn/mblogpic/2e3f4dadbef4f9df3970/2000";
		return sp;

	}

	private Platform.ShareParams getWechatShareParams() {
		// Has the same content as the Moments params but is built on Wechat.ShareParams for
		// sending to a single chat.
		Platform.ShareParams sp = new Wechat.ShareParams();

		sp.title = "每日星座运程";
		sp.text = "原来这里有惊喜！~我终于找到了真爱，让点赞和祝福来的更猛烈些吧！";
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = shareUrl;
		sp.imageUrl = "http://t2.qpic.cn/mblogpic/2e3f4dadbef4f9df3970/2000";
		return sp;

	}

	/**
	 * Wraps Tencent callbacks with a flag chosen by the caller. On completion, flag 2 (login)
	 * chains into doShareToQZone, which now finds a valid session and posts the story; flags 0 and
	 * 1 only log. doComplete is an empty hook that subclasses may override.
	 */
	private class BaseUiListener implements IUiListener {
		// 1代表分享到qzone，0代表分享到qq，2代表登录
		private int flag = -1;

		public BaseUiListener(int x) {
			flag = x;
		}

		@Override
		public void onComplete(Object response) {
			// 登录结果含有 token，不打印
			if (flag != 2) {
				LogUtil.i("onComplete:", response.toString());
			}
			doComplete(response);
			switch (flag) {
			case 0:
				LogUtil.i(TAG, "share to qq complete!");
				break;
			case 1:
				LogUtil.i(TAG, "share to qzone complete!");
				break;
			case 2:
				LogUtil.i(TAG, "login complete!");
				doShareToQZone();
				break;

			}

		}

		protected void doComplete(Object values) {

		}

		@Override
		public void onError(UiError e) {
			LogUtil.i("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			LogUtil.i("onCancel", "");
		}
	}

	/**
	 * 分享到 qzone
	 */
	private void doShareToQZone() {
		// When there is no valid session or openid, logs in first; the flag-2 listener calls back
		// here after login succeeds.
		if (ready()) {
			sendStoryTOQZone();
		} else {
			tencent.login(this, "all", new BaseUiListener(2));
		}
	}

	private boolean ready() {
		// Both a valid session and a non-null openid are required before a QZone story is sent.
		return tencent.isSessionValid() && tencent.getOpenId() != null;
	}

	private void sendStoryTOQZone() {
		Bundle params = new Bundle();
		// 标题
		params.putString("title", "每日星座运程");
		// 描述
		params.putString("description", "看起来不错的样子哦");
		// 图片URL地址
		params.putString("pics",
				"http://t2.qpic.cn/mblogpic/2e3f4dadbef4f9df3970/2000");
		// 摘要文字内容
		params.putString("summary",
				"我终于找到了真爱，你也要来悄悄地看看哦~");
		// 目标链接
		params.putString("targetUrl", shareUrl);
		// The story result comes back through a flag-1 listener, which only logs it.
		params.putString("act", "进入应用");
		// 创建空间分享
		tencent.story(this, params, new BaseUiListener(1));

	}

	/**
	 * 分享到QQ好友
	 */
	private void doShareToQQ() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/test.png");
		if (file.exists()) {
			LogUtil.i(TAG, "exist");
		}
		// Shares a link card to a QQ friend with a remote image and shareUrl as its target; a
		// flag-0 listener receives the result.
		Bundle params = new Bundle();
		// 标题
		params.putString("title", "每日星座运程");
		params.putString("imageUrl",
				"http://t2.qpic.cn/mblogpic/2e3f4dadbef4f9df3970/2000");
		// 点击后打开的链接
		params.putString("targetUrl", shareUrl);
		params.putString("summary",
				"我终于找到了真爱，你也要来悄悄地看看哦~");
		params.putString("appName", "每日星座运程");
		tencent.shareToQQ(this, params, new BaseUiListener(0));
	}

	@Override
	protected int setContentView() {
		// Gives the base class the loading layout to show first. process() later replaces it with
		// a separately inflated copy.
		return R.layout.relationship_loading;
	}

	@Override
	protected void findViewById() {
		// Binds the field to the animation image in the base class's layout, so process() can
		// start that animation.
		loading = finder.find(R.id.pair_loading);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void process() {
		// Registers the activity with the application object and initialises ShareSDK. It starts
		// the base layout's animation and then swaps in the copy from initLoadingView.
		myApplication.addActivity(this);
		// 分享sdk初始化
		ShareSDK.initSDK(this);
		AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
		anim.start();
		initLoadingView();

	}

	@Override
	protected void getData() {

		// Records the start time before the request is sent. The body carries the openid, access
		// token, gender (defaulting to "男") and star coins. Only the key set is logged, so the
		// token is not printed.
		oldTime = System.currentTimeMillis();
		JSONObject json = new JSONObject();
		json.put("openid", sputil.getValue("n_openid", ""));
		json.put("access_token", sputil.getValue("n_accesstoken", ""));
		json.put("gender", sputil.getValue("gender", "男"));
		json.put("starcoin", sputil.getValue("ownmoney", 0));
		// 不打印 access_token 的值
		LogUtil.i(TAG, "json..." + json.keySet());
		LogUtil.i(TAG, "openid---->" + sputil.getValue("n_openid", "error"));
		// 请求网络，获取配对结果
		MyRequest reqs = new MyRequest("https://pair-api.example",
				UriHelper.QQCONNECT, json.toString());
		// Tag 17 is the value handle() matches, and MyPair.class tells the task how to parse the
		// response.
		new BetterNetWorkTask(this).execute(this, 17,
				new NetRequest(reqs, false, MyPair.class));
	}

	@Override
	public void handle(int tag, Object object) {
		super.handle(tag, object);
		switch (tag) {
		case 17:

			// A null result replaces the loading screen with the not-found layout.
			if (null != object) {
				LogUtil.i(TAG, "qqconncet not null" + ((MyPair) object).toString());
				MyPair pair = (MyPair) object;
				// 拿到info对象，即缘分对象
				final PairInfo info = pair.getList().get(0);
				// 2.1 首先获取请求成功时的dayinYear
				int lastPaired = sputil.getValue("hasPaired", 0);
				sputil.setValue("hasPaired", getCurrentDayInYear());
				// 2.2 获取缘分值
				sputil.setValue("pair_percent", info.getPercent());
				// 2.3 获取昵称
				sputil.setValue("pair_nickname", info.getNickname());
				// 2.4 获取星座
				sputil.setValue("pair_star", info.getStar());
				// 2.5 获取头像地址
				sputil.setValue("pair_figureurl", info.getFigureurl());
				// 2.6 获取星币
				sputil.setValue("ownmoney", info.getStarCoin());
				// 2.7 获取flag
				sputil.setValue("pair_starflag", info.getStarflag());
				
				sputil.setValue("pair_shareurl", info.getShareurl());
				// 判断是否已经配对，如果是在配对状态回去，返回的东西不得更新
				if (lastPaired != getCurrentDayInYear()) {
					sputil.setValue("today_default", sputil.getValue("position", 1));
				}
				
				shareUrl = info.getShareurl();

				// 基本资料准备妥当之后判断是好友模式还是星星模式
				LogUtil.i(TAG, "test -----> position");

				// 获取当前时间,用于延迟加载
				newTime = System.currentTimeMillis();
				// Delays the result so the loading screen lasts about 3000 ms in total. A response
				// after 1200 ms is posted with an 1800 ms delay, while one slower than 3000 ms
				// gets a negative delay and runs with no extra wait.
				long timer = newTime - oldTime;
				if (timer > 0) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtil.i(TAG, "test -----> position2");
							// Only "0" selects friend mode; any other starflag value selects star
							// mode.
							if (info.getStarflag().equals("0")) {
								// 好友模式
								setContentView(initFriendView(info));
								MobclickAgent.onEvent(PairActivity.this, "lover_friend");
							} else {
								// 星星模式
								LogUtil.i(TAG, "test -----> position3");
								setContentView(initStarView(info));
								MobclickAgent.onEvent(PairActivity.this, "lover_star");
							}
						}
					}, 3000 - timer);
				} else {
					// 耗时不为正时直接展示
					LogUtil.i(TAG, "test -----> position4");
					// Reached only when no time has passed between the two clock reads; the result
					// view is then set at once without posting.
					if (info.getStarflag().equals("0")) {
						// 好友模式
						setContentView(initFriendView(info));
						MobclickAgent.onEvent(this, "lover_friend");
					} else {
						// 星星模式
						setContentView(initStarView(info));
						MobclickAgent.onEvent(this, "lover_star");
					}
				}

			} else {
				// 如果返回的对象是空,更新为失败页面
				LogUtil.i(TAG, "pair is null");
				setContentView(LayoutInflater.from(this).inflate(R.layout.pair_no_found_tips,
						null));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 点击返回键时统计事件
	 */
	@Override
	public void onBackPressed() {
		// Picks the back event from the stored starflag. With no stored result, the default "-1"
		// matches neither branch, so no event is sent.
		if(sputil.getValue("pair_starflag", "-1").equals("0")){
			MobclickAgent.onEvent(PairActivity.this, "lover_friendback");
		}else if(sputil.getValue("pair_starflag", "-1").equals("1")){
			MobclickAgent.onEvent(PairActivity.this, "lover_starback");
		}
		super.onBackPressed();
		
	}

	/**
	 * 退出初始化
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this); // 停止分享
		// Drops a result view that may still be pending, so setContentView is not called after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * 获取当天日期距离当年起始到现在的天数
	 * 
	 * @return int
	 */
	private int getCurrentDayInYear() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_YEAR runs from 1 to 366; handle() compares it with the stored value to detect a
		// new day.
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		return currentDay;
	}

	/**
	 * A cancelled WeChat or Moments share is ignored.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {

	}

	/**
	 * A completed WeChat or Moments share is ignored.
	 */
	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// A share error is reported only as a printed stack trace.
		arg2.printStackTrace();

	}

}
