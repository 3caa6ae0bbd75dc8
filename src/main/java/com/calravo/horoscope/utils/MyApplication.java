/*
 * At process start, sets the static instance, the image loader and the splash folder. It then
 * keeps the state that screens share: open activities, the live context per activity class that
 * BetterAsyncTask looks up, fortune results cached by index, and values such as the share index
 * and the jump url. getInstance returns null until onCreate has run.
 */
package com.calravo.horoscope.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.ui.HoroscopeFrament;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the state that the screens share while the app runs.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	/** Folder of the weekly splash pictures; null when there is no external storage. */
	public File myCachedir;
	public boolean isLoginQQ;

	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Maps a canonical class name to one registered context, so a later instance replaces an
	 * earlier one. Until resetActiveContext removes it, BetterAsyncTask keeps delivering to the
	 * stored context.
	 */
	private Map<String, Context> activeContexts = new HashMap<String, Context>();
	/**
	 * Keyed by an int index; adding under an existing index replaces that entry.
	 */
	private Map<Integer, MyYunshi> cacheYunshi = new HashMap<Integer, MyYunshi>();
	private MyYunshi currentYunShi;
	private HoroscopeFrament.Horoscope horoContentType = HoroscopeFrament.Horoscope.Today;
	private int responseErrorCode;
	private String yysJumpUrl;
	private int shareIndex = 1;
	private boolean shareAction;
	private boolean relationshipLogin;
	private boolean signupAction;
	private MyImageLoader loader;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The global loader must be initialized before any display call, and MyImageLoader relies
		// on it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		loader = new MyImageLoader(this);
		// getExternalCacheDir is null without external storage. Then myCachedir stays null, and
		// BetterHttpAgent's named-file download returns null.
		File external = getExternalCacheDir();
		if (external != null) {
			myCachedir = new File(external, "splash");
			myCachedir.mkdirs();
		}
	}

	/**
	 * The live instance of an activity class, by its canonical name.
	 */
	public void setActiveContext(String name, Context context) {
		activeContexts.put(name, context);
	}

	public Context getActiveContext(String name) {
		return activeContexts.get(name);
	}

	public void resetActiveContext(String name) {
		activeContexts.remove(name);
	}

	public void addActivity(Activity activity) {
		// An activity already in the list is not added twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * The most recently added activity that is not finishing, or null.
	 */
	public Activity getLastActivity() {
		// Walks from the end so the newest unfinished activity wins. With A, B, C where C is
		// finishing, B is returned.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	/**
	 * Finishes every added activity.
	 */
	public void exit() {
		for (Activity activity : activities) {
			// finish only asks each activity to close. The list is cleared right after, so
			// getLastActivity then returns null.
			activity.finish();
		}
		activities.clear();
	}

	public int getResponseErrorCode() {
		return responseErrorCode;
	}

	public void setResponseErrorCode(int responseErrorCode) {
		this.responseErrorCode = responseErrorCode;
	}

	public HoroscopeFrament.Horoscope getHoroContentType() {
		return horoContentType;
	}

	public void setHoroContentType(HoroscopeFrament.Horoscope horoContentType) {
		this.horoContentType = horoContentType;
	}

	public MyYunshi getCacheYunshi(int index) {
		// Null when nothing is cached under the index.
		return cacheYunshi.get(index);
	}

	public void addCacheYunshi(int index, MyYunshi yunshi) {
		cacheYunshi.put(index, yunshi);
	}

	public int getCacheYunshiSize() {
		return cacheYunshi.size();
	}

	public void setCurrentYunShi(MyYunshi currentYunShi) {
		this.currentYunShi = currentYunShi;
	}

	public String getYysJumpUrl() {
		return yysJumpUrl;
	}

	public void setYysJumpUrl(String yysJumpUrl) {
		this.yysJumpUrl = yysJumpUrl;
	}

	public int getShareIndex() {
		return shareIndex;
	}

	public void setShareIndex(int shareIndex) {
		this.shareIndex = shareIndex;
	}

	public void setShareAction(boolean shareAction) {
		this.shareAction = shareAction;
	}

	public void setLoginQQ(boolean isLoginQQ) {
		this.isLoginQQ = isLoginQQ;
	}

	public boolean isRelationshipLogin() {
		return relationshipLogin;
	}

	public void setRelationshipLogin(boolean relationshipLogin) {
		this.relationshipLogin = relationshipLogin;
	}

	public boolean isSignupAction() {
		return signupAction;
	}

	public void setSignupAction(boolean signupAction) {
		this.signupAction = signupAction;
	}

	public MyImageLoader getLoader() {
		return loader;
	}
}
