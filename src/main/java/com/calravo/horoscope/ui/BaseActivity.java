/*
 * Base activity that wires each screen into shared app services and reports its lifecycle state.
 * onCreate registers the activity as the active context under its canonical class name, then
 * initConfig creates the preferences helper, connectivity receiver and screen observer on first
 * use and subscribes this activity to all three. The connectivity receiver is bound in onResume
 * and unbound in onPause. onDestroy drops the active-context entry and both subscriptions. The
 * wasCreated and wasInterrupted flags let subclasses tell a fresh launch from a restore or a
 * resume. Dialog builders delegate to BetterActivityHelper, and the listener callbacks are empty
 * hooks for subclasses.
 */
package com.calravo.horoscope.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calravo.horoscope.receiver.ConnectivityReceiver;
import com.calravo.horoscope.receiver.ScreenObserver;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.MyConstant;
import com.calravo.horoscope.utils.Sputil;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.kevinsawicki.wishlist.ViewUtils;

public abstract class BaseActivity extends FragmentActivity implements BetterActivity, MyConstant, ConnectivityReceiver.OnNetworkAvailableListener,
SharedPreferences.OnSharedPreferenceChangeListener, ScreenObserver.ScreenStateListener {
	/**
	 * Set only in onCreate and cleared in onPause, so it is true only from creation until the
	 * first pause.
	 */
	private boolean wasCreated;
	/**
	 * Set when saved state is restored and cleared in onPause.
	 */
	private boolean wasInterrupted;
	private Intent currentIntent;
	/**
	 * Both ids are read by onCreateDialog for every dialog id.
	 */
	private int progressDialogTitleId;
	private int progressDialogMsgId;
	protected MyApplication myApplication;
	protected Sputil sputil;
	protected ViewFinder finder;
	protected ConnectivityReceiver connectivityReceiver;
	protected Context context;
	protected ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = this.getApplication();
		if(app instanceof MyApplication){
			((MyApplication)app).setActiveContext(this.getClass().getCanonicalName(), this);
		}
		this.wasCreated = true;
		this.currentIntent = this.getIntent();
		this.finder = new ViewFinder(this);
		// Must be assigned before initConfig, which builds Sputil and ConnectivityReceiver from
		// it.
		this.context = this;
		initConfig();

	}
	
	private void initConfig(){
		if(myApplication == null) {
			myApplication = MyApplication.getInstance();
		}
		if(sputil == null){
			sputil = new Sputil(context, "my_sp");
		}
		// Runs on every initConfig call, even when sputil already existed.
		sputil.getInstance().registerOnSharedPreferenceChangeListener(this);
		if(connectivityReceiver == null){
			connectivityReceiver = new ConnectivityReceiver(context);
		}
		connectivityReceiver.bind(context);
		if(mScreenObserver == null) {
			mScreenObserver = new ScreenObserver(this);
		}
		mScreenObserver.requestScreenStateUpdate(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unbind in onPause, so network callbacks are bound only while the activity
		// is in the foreground.
		connectivityReceiver.bind(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication)this.getApplication()).resetActiveContext(this.getClass().getCanonicalName());
		if(sputil != null)
			sputil.getInstance().unregisterOnSharedPreferenceChangeListener(this);
		if(mScreenObserver != null)
			mScreenObserver.stopScreenStateUpdate();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The framework calls this only when there is saved state, after onStart and before
		// onResume, so isRestoring is true for that first resume.
		this.wasInterrupted = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both flags makes isResuming true and isLaunching false after any pause. For
		// example, a launch gives isLaunching true, and a pause followed by a resume gives
		// isResuming true.
		this.wasInterrupted = false;
		this.wasCreated = false;
		connectivityReceiver.unbind(context);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		this.currentIntent = newIntent;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored: every showDialog call gives the same progress dialog, so set the
		// title and message ids first.
		return BetterActivityHelper.createProgressDialog(this, progressDialogTitleId, progressDialogMsgId);
	}

	public void setProgressDialogTitleId(int id){
		progressDialogTitleId = id;
	}

	public void setProgressDialogMsgId(int id){
		progressDialogMsgId = id;
	}

	public boolean isRestoring() {
		return this.wasInterrupted;
	}

	public boolean isResuming() {
		return !this.wasCreated;
	}

	public boolean isLaunching() {
		// True only between a fresh onCreate without restored state and the first onPause.
		return !this.wasInterrupted && this.wasCreated;
	}

	public boolean isApplicationBroughtToBackground() {
		return BetterActivityHelper.isApplicationBroughtToBackground(this);
	}

	public Intent getCurrentIntent(){
		return currentIntent;
	}

	public boolean isLandscapeMode(){
		// display rotation 1 or 3 is a 90- or 270-degree turn
		return this.getWindowManager().getDefaultDisplay().getOrientation() % 2 == 1;
	}

	public boolean isPortraitMode(){
		return !isLandscapeMode();
	}

	@Override
	public AlertDialog newYesNoDialog(int titleResourceId, int messageResourceId, final DialogInterface.OnClickListener onYesListener){
		return BetterActivityHelper.newYesNoDialog(this, getString(titleResourceId), getString(messageResourceId), android.R.drawable.ic_dialog_info, onYesListener);
	}

	@Override
	public AlertDialog newInfoDialog(int titleResourceId, int messageResourceId){
		return BetterActivityHelper.newMessageDialog(this, getString(titleResourceId), getString(messageResourceId), android.R.drawable.ic_dialog_info);
	}

	@Override
	public AlertDialog newAlertDialog(int titleResourceId, int messageResourceId){
		return BetterActivityHelper.newMessageDialog(this, getString(titleResourceId), getString(messageResourceId), android.R.drawable.ic_dialog_alert);
	}

	@Override
	public Dialog newCustomDialog(int theme, View customLayout, boolean canClosable) {
		return BetterActivityHelper.newCustomDialog(this, theme, customLayout, canClosable);
	}

	@Override
	public void onNetworkAvailable() {
		
	}

	@Override
	public void onNetworkUnavailable() {
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}


	@Override
	public void onScreenOn() {
		
	}


	@Override
	public void onScreenOff() {
		
	}
	/**
	 * Finishes first and then applies the slide transition; defaultFinish finishes without it.
	 */
	public void finish(boolean rightSlide) {
		super.finish();
		ActivityUtil.runActivityAnim(this, rightSlide);
	}
	
	public void defaultFinish(){
		super.finish();
	}
	/**
	 * Both helpers return this so calls can be chained, e.g. show(a).hide(b).
	 */
	protected BaseActivity show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	protected BaseActivity hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}
	
	public void redictActivity(Context packageContext, Class<?> cls, Bundle bdl){
		Intent intent = new Intent(packageContext, cls);
		// Extras are copied only for a non-null bundle; otherwise the intent has none.
		if (bdl != null) {
			intent.putExtras(bdl);

		}
		startActivity(intent);
	}
	
}
