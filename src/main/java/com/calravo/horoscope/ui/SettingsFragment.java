/*
 * Builds a horoscope app's settings screen: the default sign, a reminder toggle, the update check,
 * feedback, and QQ login with a daily sign-in. onCreateView inflates the layout, findViewById
 * binds the widgets, setListener sends their clicks to onClick, and process fills the views from
 * the "my_sp" preferences held in sputil. Most state lives in those preferences, under keys such
 * as "position", "ocFalg", "n_accesstoken", "n_openid", "signed_date" and "rewardstatus", which
 * onClick and the QQ callback both read and write. Login goes through tencent and BaseUiListener,
 * which stores the token and openid and starts a nickname request; sign-in sends the openid
 * through BetterNetWorkTask. The public update methods redraw the login area from a response
 * object or from stored values.
 */
package com.calravo.horoscope.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.horoscope.R;
import com.calravo.horoscope.adapter.SettingSelectorStarAdapter;
import com.calravo.horoscope.model.PersonInfo;
import com.calravo.horoscope.model.QQInfo;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.utils.ActivityUtil;
import com.calravo.horoscope.utils.LogUtil;
import com.calravo.horoscope.utils.MyApplication;
import com.calravo.horoscope.utils.NetworkUtil;
import com.calravo.horoscope.utils.Sputil;
import com.calravo.horoscope.vo.MyRequest;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment{
    private static final String TAG = "SettingActivity";
    private FrameLayout fl;
    boolean canShow = true;
    protected static final int SELECTORCLICK = 100;

    Dialog menuDialog;

    private PopupWindow popup;
    private View view;
    private Sputil sputil;
    
    //控件们
    private View rl_setting;//设置的总布局
    private RelativeLayout rl_default_star_setting;//星座选择
    private TextView tv_star_setting;//显示当前星座
    private ImageView iv_notic_setting;//星运提醒
    private RelativeLayout rl_checkupdate_setting;//检查新版本
    private RelativeLayout rl_suggest_setting;//意见反馈
    private ImageView setting_iv_back;//返回箭头
    private RelativeLayout rl_notic_setting;//整个要提醒的布局
    private RelativeLayout rl_selector;
    private TextView appdes;
    private TextView tvAboutContent;
    private RelativeLayout qqLoginAndSignup;
    private ImageView qqLoginIcon;
    private TextView qqLoginName,qqLoginCoin,qqLoginRank;
    private Button qqSignup;

    /**
     * Index for index this matches starNames, and that shared index is the value stored under
     * "position".
     */
    private int[] starimages = {//12个星星的图片资源
            R.drawable.star_baiyang, R.drawable.star_jinniu ,  R.drawable.star_shuangzi,
            R.drawable.star_juxie , R.drawable.star_shizi, R.drawable.star_chunv,
            R.drawable.star_tianpin , R.drawable.star_tianxie, R.drawable.star_sheshou,
            R.drawable.star_mojie , R.drawable.star_shuipin, R.drawable.star_shuangyu,
    };

    /**
     * Each entry is a three-character sign name followed by its date range; the screen shows only
     * the first three characters.
     */
    private String[] starNames={
            "白羊座(3.21-4.19)", "金牛座(4.20-5.20)", "双子座(5.21-6.21)", "巨蟹座(6.22-7.22)",
            "狮子座(7.23-8.22)", "处女座(8.23-9.22)", "天秤座(9.23-10.23)", "天蝎座(10.24-11.22)",
            "射手座(11.23-12.21)", "摩羯座(12.22-1.19)", "水瓶座(1.20-2.18)", "双鱼座(2.19-3.20)"
    };
    
    /**
     * onAttach sets this from the host activity; showDialog calls it just before the sign-in
     * request is sent.
     */
    OnShowLoadingDialog onShowLoadingDialog;
    
    
    /** 是否显示loading这个Dialog*/
    public interface OnShowLoadingDialog{
        void showDialog();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The helper is created once and reused if the view is rebuilt; it must exist before
        // process reads preferences.
        if(sputil == null)
            sputil = new Sputil(context, "my_sp");
        
        View settingsView = inflater.inflate(R.layout.activity_setting, null);
        // Order matters: fields must be bound before listeners are attached and before process
        // writes text into them, or those calls fail on null.
        findViewById(settingsView);
        setListener();
        process();
        
        return settingsView;
    }
    
    private void findViewById(View v) {
        ViewFinder finder = new ViewFinder(v);
        rl_setting = finder.find(R.id.rl_setting);
        rl_default_star_setting = finder.find(R.id.default_star_setting);
        tv_star_setting =  finder.find(R.id.tv_star_setting);
        rl_checkupdate_setting = finder.find(R.id.rl_checkupdate_setting);
        rl_suggest_setting = finder.find(R.id.rl_suggest_setting);
        setting_iv_back = finder.find(R.id.setting_iv_back);
        rl_notic_setting = finder.find(R.id.rl_notic_setting);
        iv_notic_setting = finder.find(R.id.iv_notic_setting);
        appdes = finder.find(R.id.tv_app_des);
        tvAboutContent = finder.find(R.id.tv_about_content);
        //qq登录相关的
        qqLoginAndSignup = finder.find(R.id.login_and_signup);
        qqLoginIcon = finder.find(R.id.qq_login_icon);
        qqLoginName = finder.find(R.id.qq_login_name);
        qqLoginCoin = finder.find(R.id.qq_coin);
        qqLoginRank = finder.find(R.id.qq_rank);
        qqSignup = finder.find(R.id.qq_signup);
    }
    
    private void setListener() {
        // Passing this works because the fragment is a View.OnClickListener; every view registered
        // here ends up in onClick's switch on its id.
        rl_default_star_setting.setOnClickListener(this);
        rl_notic_setting.setOnClickListener(this);
        iv_notic_setting.setOnClickListener(this);
        rl_checkupdate_setting.setOnClickListener(this);
        rl_suggest_setting.setOnClickListener(this);
        setting_iv_back.setOnClickListener(this);
        qqLoginAndSignup.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        qqSignup.setOnClickListener(this);
    }
    
    private void process(){
        // The stored index must be 0–11 to address starNames; an unset value gives 0, the first
        // sign.
        int num = sputil.getValue("position", 0);
        LogUtil.i(TAG, "process" + num);
        // For example, "白羊座(3.21-4.19)".substring(0, 3) leaves only "白羊座", dropping the date
        // range.
        tv_star_setting.setText(starNames[num].substring(0, 3));
        
        Log.i(TAG, "星运提醒的状态："+sputil.getValue("ocFalg", false)+"  文件中对应的提醒状态是：" + sputil.getValue("noticFalg", false));
        
        // A false or unset flag shows the open graphic and true shows the off graphic, matching
        // the toggle in onClick.
        if(!sputil.getValue("ocFalg", false))
            iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_open);
        else
            iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_off);
        
        // firstentry holds the day of year of the last visit; its default of -1 never equals a
        // real day (1–366), so the first run always copies the current sign into today_default,
        // and later runs copy it at most once per day.
        if(sputil.getValue("firstentry", -1)!= getCurrentDayInYear()){
            sputil.setValue("today_default", sputil.getValue("position", 1));
            sputil.setValue("firstentry", getCurrentDayInYear());
        }
        
        // Shows the installed version name with a leading "V", for example "V2.1".
        tvAboutContent.setText("V"+ActivityUtil.getVersionName(getActivity()));
        
        updateSignupButton();
        
        // Only when both token and openid are non-empty is the user treated as logged in;
        // otherwise the layout's own default texts stay.
        if(!sputil.getValue("n_accesstoken", "").equals("")&&!sputil.getValue("n_openid", "").equals("")){
        	MyApplication.getInstance().getLoader().displayImage(sputil.getValue("figureurl", ""), qqLoginIcon, options);
            qqLoginName.setText(sputil.getValue("nick", "点击登录"));
            // With ownmoney 25 this renders an italic coloured "25 " followed by the grey label;
            // Html.fromHtml turns the font tags into styled spans.
            String coinnumber = "<i><font color=\"#d80056\">"+sputil.getValue("ownmoney", 0)+" </font></i><font color=\"#b7b7b7\">枚星座币</font>";
        	qqLoginCoin.setText(Html.fromHtml(coinnumber));
        	// With rank 3 and logincount 7 the line reads "等级3, 在线7天".
        	qqLoginRank.setText("等级"+sputil.getValue("rank", 0)+", 在线"+sputil.getValue("logincount", 0)+"天");
        }
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time if the host does not implement OnShowLoadingDialog, and
        // the rethrown exception names the activity.
        try{
            onShowLoadingDialog = (OnShowLoadingDialog) activity;
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + "must implement OnHoroscopeChangeListener");
        }
    }
    
    /**
     * Returns 1–366 in the device's default calendar and time zone.
     */
    private int getCurrentDayInYear(){
        Calendar c= Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_YEAR);
        return day;
    }
    
    /**
     * Replaces the listener set in onAttach; passing null turns the loading dialog off, because
     * showDialog checks for null.
     */
    public void setOnShowLoadingDialog(OnShowLoadingDialog s) {
        this.onShowLoadingDialog = s;
    }
    
    /**
     * Rotates positions by two: 2–11 become 0–9 and 0–1 become 10–11, so 0 gives 10 and 5 gives 3;
     * any other value comes back unchanged.
     */
    public int exchangeIndex(int position){
        int index = position;
        if(index>=2&&index<=11){
            index -= 2;
        }else if(index>=0&&index<=1){
            index += 10;
        }
        return index;
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then picks the action by view id.
        super.onClick(v); 
        switch (v.getId()) {
              case R.id.setting_iv_back://设置页退出
            	  // Removes the listener installed by update(), so a late update result no longer
            	  // reaches this fragment.
            	  UmengUpdateAgent.setUpdateListener(null);
                  break;
              case R.id.qq_login_icon://注销qq登录
            	  // A stored token and openid mean the user is logged in, so the icon offers a
            	  // logout; otherwise it starts a QQ login.
            	  if(!sputil.getValue("n_accesstoken", "").equals("")&&!sputil.getValue("n_openid", "").equals("")){
            		  showAlertDialog("确定操作", "是否注销登录QQ", null, new DialogInterface.OnClickListener() {
            			  @Override
            			  public void onClick(DialogInterface dialog, int which) {
            				  MobclickAgent.onEvent(context, "home_logoutQQ");
            				  // Removing the token and openid makes process show the logged-out
            				  // state next time, and removing signed_date makes isSignedToday
            				  // false; nick, ownmoney and rank stay stored but are not shown.
            				  shareQQSpace.clear();
            				  sputil.remove("n_accesstoken");
            				  sputil.remove("n_openid");
            				  sputil.remove("signed_date");
            				  sputil.remove("today_default");
            				  clearLoginInfo();
            			  }
            		  });
            	  }
                  else{
				      MobclickAgent.onEvent(context, "home_loginQQ");
            	      myApplication.setLoginQQ(true);
            	      if(NetworkUtil.isAvailable(context)){
            	          // Flag 0 makes BaseUiListener.doComplete take the login branch.
            	          tencent.login(getActivity(), "all", new BaseUiListener(0));
            	      }else
            	          ActivityUtil.show(getActivity(), "网络不给力啊~");
            	  }
            	  break;
              case R.id.qq_signup://qq签到
            	  // Set before both branches, so the flag is already on when a login has to come
            	  // first.
            	  myApplication.setSignupAction(true);
            	  // When neither token nor openid is stored, the sign-in starts with a QQ login
            	  // instead of a request.
            	  if(sputil.getValue("n_accesstoken", "").equals("")&&sputil.getValue("n_openid", "").equals("")){
            	      if(NetworkUtil.isAvailable(context)){
            	          tencent.login(getActivity(), "all", new BaseUiListener(0));
            	      }else
            	          ActivityUtil.show(getActivity(), "网络不给力啊~");
            	  }else{
                      if(NetworkUtil.isAvailable(context)){
                    	  MobclickAgent.onEvent(context, "home_signin");
                          try {
                              JSONObject json = new JSONObject();
                              json.put("openid", sputil.getValue("n_openid", ""));
                              
                              // The loading dialog is shown before the request is started.
                              showDialog();
                              
                              MyRequest reqs = new MyRequest(UriHelper.HOST,UriHelper.ATTENDANCE,json.toString());
                              // Request id 23 with PersonInfo.class marks the sign-in call; the
                              // nickname request below uses 14 with QQInfo.class.
                              new BetterNetWorkTask(context).execute(context, 23, new NetRequest(reqs, false, PersonInfo.class));
                          }catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }else{
                          ActivityUtil.show(getActivity(), "网络不给力");
                      }
            	  }
                  break;
              case R.id.default_star_setting: //进入设置页的选择星座
                  // The order is required: setupPopView creates the view that the next two calls
                  // read, and setupGridView creates the menuDialog that the close icon cancels.
                  // Each click builds a fresh view and dialog.
                  setupPopView();
                  setupGridView();
                  setupImageView();
                  
                  break;
              case R.id.rl_notic_setting://消息提醒
              case R.id.iv_notic_setting:
                  //切换当前提醒状态
                  boolean noticFalg = sputil.getValue("ocFalg", false);
                      // Flips the stored flag: true means reminders are off, which is why the off
                      // graphic and the "home_nomassage" event go with true.
                      if(noticFalg)
                          noticFalg = false;
                      else
                          noticFalg = true;
                  Log.i(TAG, "星运提醒的状态：" + noticFalg);
                  //设置文件对应的点击状态 
                  if(noticFalg){
                      iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_off);
                      MobclickAgent.onEvent(getActivity(), "home_nomassage");
                  }
                  else{
                      iv_notic_setting.setBackgroundResource(R.drawable.setting_turn_open);
                      MobclickAgent.onEvent(getActivity(), "home_massage");
                  }
                      
                  // Saved after the graphic changes, so process shows the same state when the view
                  // is next built.
                  sputil.setValue("ocFalg", noticFalg);
                  break;
              case R.id.rl_checkupdate_setting://检查更新
                  update(getActivity());
                  break;
              case R.id.rl_suggest_setting://意见反馈
                  // Opens the feedback library's own screen; nothing in this fragment waits for a
                  // result.
                  FeedbackAgent agent = new FeedbackAgent(getActivity());
                  agent.startFeedbackActivity();
                  break;
        }
    }
    
    public void showDialog(){
        // Without this check, a fragment whose listener was cleared with
        // setOnShowLoadingDialog(null) would fail on the sign-in click.
        if(onShowLoadingDialog != null){
            onShowLoadingDialog.showDialog();
        }
    }
    
    /**
     * 修改登录界面的头像和昵称
     * @param qqinfo 
     */
    public void updateLoginInfo(QQInfo qqinfo){
    	// A response object supplies the nickname and avatar URL; without one, the stored nick and
    	// figureurl are used, and the label falls back to "点击登录".
    	if(qqinfo != null){
    		qqLoginName.setText(qqinfo.getNickName());
    		MyApplication.getInstance().getLoader().displayImage(qqinfo.getFigureurl_qq_1(), qqLoginIcon, options);
    	}else{
    		qqLoginName.setText(sputil.getValue("nick", "点击登录"));
    		MyApplication.getInstance().getLoader().displayImage(sputil.getValue("figureurl", ""), qqLoginIcon, options);
    	} 
    }
    
    public void updatePersonLoginInfo(PersonInfo personinfo){
    	// Both branches build the text from stored ownmoney, rank and logincount, so those values
    	// must be saved before this is called.
    	if(personinfo != null){
    		String coinnumber = "<i><font color=\"#d80056\">"+sputil.getValue("ownmoney", 0)+" </font></i><font color=\"#b7b7b7\">枚星座币</font>";
        	qqLoginCoin.setText(Html.fromHtml(coinnumber));
    		qqLoginRank.setText("等级"+sputil.getValue("rank", 0)+", 在线"+sputil.getValue("logincount", 0)+"天");
    	}else{
    		String coinnumber = "<i><font color=\"#d80056\">"+sputil.getValue("ownmoney", 0)+" </font></i><font color=\"#b7b7b7\">枚星座币</font>";
        	qqLoginCoin.setText(Html.fromHtml(coinnumber));
    		qqLoginRank.setText("等级"+sputil.getValue("rank", 0)+", 在线"+sputil.getValue("logincount", 0)+"天");
    	}
    }
    
    public void updateSignupButton(){
    	// Not signed today shows the sign-in graphic. Signed with rewardstatus 0 shows the signed
    	// graphic and disables the button. Signed with any other status, including the default 1,
    	// leaves the button as it is.
    	if(!isSignedToday()){
			qqSignup.setBackgroundResource(R.drawable.btn_signin_top);
		}else{
			if(sputil.getValue("rewardstatus", 1) == 0){
				qqSignup.setBackgroundResource(R.drawable.btn_top_signed);
				// Nothing here re-enables the button; only clearLoginInfo does.
				qqSignup.setEnabled(false);
			}
		}
    }
    
    private boolean isSignedToday() {
		Calendar c= Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_YEAR);
		// The stored day is compared by day of year alone; the default 0 never equals a real day,
		// so a missing date counts as not signed.
		int signed_date = sputil.getValue("signed_date", 0);
		return today==signed_date;
	}
    
    private void setupPopView() {//初始化整个pop视图
        // A fresh view is inflated on every selector click, so no listener or state carries over
        // from an earlier dialog.
        view = View.inflate(this.getActivity(), R.layout.activity_selector_star, null);
    }
    
    private void setupGridView() {//初始化pop中的gridView
        // Translucent_NoTitle is passed to the Dialog constructor as its theme; the freshly
        // inflated view becomes its whole content.
        menuDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        menuDialog.setContentView(view);
        
        final GridView lv_selector = (GridView)view.findViewById(R.id.lv_selector);
        
        // The stored position is passed in so the adapter can mark the current sign.
        final SettingSelectorStarAdapter mAdapter = new SettingSelectorStarAdapter(starimages, starNames, getActivity(),
                sputil.getValue("position",0));
        lv_selector.setAdapter(mAdapter);
        
        lv_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a pick the item is highlighted, an analytics event is sent, the label is
                // updated, the index is saved under "position", and the dialog closes.
                mAdapter.setSelectedItem(position);//设置GridView按下的item

                mAdapter.notifyDataSetChanged();
                statStarChoice(position);
                tv_star_setting.setText(starNames[position].subSequence(0, 3));
                sputil.setValue("position", position);
                menuDialog.cancel();
            }
        });
        
        // Shown only after the adapter and the item listener are in place.
        menuDialog.show();
    }
    
    private void setupImageView() {//初始化pop实体类中的ImageView
        // The close icon sits in the same inflated view; cancelling works only because
        // setupGridView has already created menuDialog.
        ImageView iv_selector_close = (ImageView) view.findViewById(R.id.iv_selector_close);
        iv_selector_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissDialog();
            }
        });
    }
    
    private void dimissDialog(){
        menuDialog.cancel();
    }
    
    private void update(Activity settingActivity) {//检查更新
        // Starts an update check with the automatic popup turned off, so the listener below
        // decides what the user sees.
        UmengUpdateAgent.update(getActivity());
        UmengUpdateAgent.setUpdateAutoPopup(false); 
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status 0 opens the update dialog and 1–3 show a toast; any other status is
                // ignored.
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();
                    break;
                case 2: // none wifi
                    Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                    break;
                case 3: // time out
                    Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });
    }
    
    private void statStarChoice(int position) {
        // Sends one analytics event per sign index, 0–11; any other position sends nothing.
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

        default:
            break;
        }
    }
    
    private void clearLoginInfo(){
    	// Puts the login area back to its logged-out texts and re-enables the sign-in button that
    	// updateSignupButton may have disabled.
    	qqLoginIcon.setImageResource(R.drawable.not_login);
        qqLoginName.setText("点击登录");
        qqLoginCoin.setText("登录签到可获取");
        qqLoginRank.setText("更多星币");
        qqSignup.setBackgroundResource(R.drawable.btn_signin_top);
        qqSignup.setEnabled(true);
    }
    
    /**
     * QQ回调，flag为0时处理登录结果，为1时处理分享结果
     */
    private class BaseUiListener implements IUiListener {
        /**
         * 0 handles a login result and 1 a share result; the default -1 makes doComplete do
         * nothing.
         */
        int flag = -1;
        public BaseUiListener(int flag){
            super();
            this.flag = flag;
            LogUtil.i(TAG, "进入tencent回调");
        }
        @Override
        public void onCancel() {
        	// The "share_cancel" event is sent for every flag, a cancelled login included.
        	MobclickAgent.onEvent(SettingsFragment.this.getActivity(), "share_cancel");
        }
        @Override
        public void onComplete(Object response) {
            doComplete(response);
        }
        protected void doComplete(Object values) {
            LogUtil.i(TAG, flag + "doComplete----");
            switch(flag){
            case 0:{
                LogUtil.i(TAG, "loginComplete:");
                // Token and openid are read from tencent after completion, not from the response
                // object.
                String mAccessToken = tencent.getAccessToken();
                String mOpenId = tencent.getOpenId();
                sputil.setValue("n_accesstoken",mAccessToken);
                sputil.setValue("n_openid",mOpenId);
                //登陆成功则设置今日默认星座
                sputil.setValue("today_default", sputil.getValue("position", 1));
                //去获取用户昵称
                MyRequest reqs = new MyRequest("https://graph.qq.com","/user/get_simple_userinfo" +
                        "?access_token=" + mAccessToken
                        + "&oauth_consumer_key=YOUR_QQ_APP_ID"
                        + "&openid=" + mOpenId
                        + "&format=json","");
                // The request url carries the token and openid as query parameters, and the true
                // flag is passed to NetRequest with QQInfo.class as the type to parse into;
                // request id 14 marks the nickname call.
                new BetterNetWorkTask(context).execute(getActivity(), 14, new NetRequest(reqs, true, QQInfo.class));
                break;
            }
            case 1:{
                // Share results are only logged.
                LogUtil.i(TAG, "shareComplete:" + values.toString());
            }
                break;
            }
        }
        @Override
        public void onError(UiError e) {
            // Errors are only logged; the screen shows no message and stored login values stay as
            // they were.
            LogUtil.i("QQ","onError----code:"+e.errorCode + ", msg:" + e.errorMessage + ", detail:"+ e.errorDetail);
        }
    }
}
