/*
 * Loads one zodiac sign's fortune data as a background task and binds it into that sign's page
 * view. The four-argument constructor finds every child view of the page, sets whether the future
 * tab menu shows, and wires the tabs that switch between tomorrow, week, month and year panes.
 * before hides the result panes; doCheckedInBackground returns the entry cached in MyApplication
 * under currentItem % 12 or fetches one over the network; after caches and shows it, or shows a
 * no-network state with a refresh button. MyApplication and the fragment's preferences hold the
 * state shared across pages.
 */
package com.calravo.horoscope.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.model.AdvInfo;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.model.Yunshi;
import com.calravo.horoscope.net.BetterAsyncTask;
import com.calravo.horoscope.net.DataHandler;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.ui.HoroscopeFrament;
import com.calravo.horoscope.view.LoadingView;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class HoroRequest extends BetterAsyncTask<Object, Void, MyYunshi> {
    public static final String TAG = "HoroRequest";
    /**
     * Page index; the cache key and sign comparisons use it modulo 12, so page 14 and page 2 share
     * cache slot 2.
     */
    int currentItem = 0;
    /**
     * Root of the page; the background step replaces it when params[0] is a View.
     */
    View horo = null;
    Context mContext;
    MyApplication myApplication;
    HoroscopeFrament horoFragment;
    RelativeLayout loadingAndRefresh;
    LoadingView loadingView;
    ImageView noNetPic;
    ImageButton refreshButton;
    RelativeLayout todayView;
    TextView todayDes;
    TextView todayHealthDes;
    RatingBar todayWealthDes;
    TextView todayTradeDes;
    RatingBar todayLoveDes;
    TextView todayColorDes;
    RatingBar todayWorkDes;
    TextView todayNumDes;
    TextView todayHoroDes;
    ImageView todayAdv;
    Button todayPair;
    RelativeLayout todayGDT;
    RelativeLayout futureView;
    RelativeLayout tomorrowContent;
    TextView tomorrowDes;
    TextView tomorrowHealthDes;
    RatingBar tomorrowWealthDes;
    TextView tomorrowTradeDes;
    RatingBar tomorrowLoveDes;
    TextView tomorrowColorDes;
    RatingBar tomorrowWorkDes;
    TextView tomorrowNumDes;
    TextView tomorrowHoroDes;
    ImageView tomorrowAdv;
    RadioGroup futureMenu;
    RelativeLayout tomorrowGDT;
    TextView thisWeekDes;
    TextView thisMonthDes;
    TextView thisYearDes;

    /**
     * Sets only the context and application; before and after use view fields that only the
     * four-argument constructor assigns.
     */
    public HoroRequest(Context context){
        super(context);
        this.mContext=context;
        myApplication=MyApplication.getInstance();
    }

    /**
     * horoFragment stays null unless f is a HoroscopeFrament; after reads its options, spu and
     * loadAdvApk, so callers pass one.
     */
    public HoroRequest(Context context, View view, int index,Fragment f){
        this(context);
        this.horo=view;
        this.currentItem=index;
        if(f instanceof HoroscopeFrament){
            this.horoFragment=(HoroscopeFrament)f;
        }
        loadingAndRefresh = (RelativeLayout) horo.findViewById(R.id.loading_and_refresh);
        loadingView=(LoadingView)horo. findViewById(R.id.horo_myLoadingView);
        noNetPic = (ImageView)horo.findViewById(R.id.horo_no_network);
        refreshButton = (ImageButton)horo. findViewById(R.id.horo_refresh);
        todayView = (RelativeLayout) horo.findViewById(R.id.horo_mode_today);
        todayDes = (TextView)horo. findViewById(R.id.today_des);
        todayHealthDes = (TextView)horo. findViewById(R.id.today_health_des);
        todayWealthDes = (RatingBar)horo. findViewById(R.id.today_wealth_des);
        todayTradeDes = (TextView)horo. findViewById(R.id.today_trade_des);
        todayLoveDes = (RatingBar)horo. findViewById(R.id.today_love_des);
        todayColorDes = (TextView)horo. findViewById(R.id.today_color_des);
        todayWorkDes = (RatingBar)horo. findViewById(R.id.today_work_des);
        todayNumDes = (TextView)horo. findViewById(R.id.today_num_des);
        todayHoroDes = (TextView)horo. findViewById(R.id.today_horo_des);
        todayAdv = (ImageView)horo. findViewById(R.id.today_adv);
        todayPair = (Button)horo. findViewById(R.id.relationship_entry);
        todayGDT= (RelativeLayout) horo.findViewById(R.id.today_ad_container);
        futureView = (RelativeLayout)horo. findViewById(R.id.horo_mode_future);
        tomorrowContent = (RelativeLayout)horo. findViewById(R.id.tomorrow_content);
        tomorrowDes = (TextView) horo.findViewById(R.id.tomorrow_des);
        tomorrowHealthDes = (TextView) horo.findViewById(R.id.tomorrow_health_des);
        tomorrowWealthDes = (RatingBar)horo. findViewById(R.id.tomorrow_wealth_des);
        tomorrowTradeDes = (TextView)horo. findViewById(R.id.tomorrow_trade_des);
        tomorrowLoveDes = (RatingBar)horo. findViewById(R.id.tomorrow_love_des);
        tomorrowColorDes = (TextView)horo. findViewById(R.id.tomorrow_color_des);
        tomorrowWorkDes = (RatingBar)horo. findViewById(R.id.tomorrow_work_des);
        tomorrowNumDes = (TextView)horo. findViewById(R.id.tomorrow_num_des);
        tomorrowHoroDes = (TextView)horo. findViewById(R.id.tomorrow_horo_des);
        tomorrowAdv = (ImageView)horo. findViewById(R.id.tomorrow_adv);
        futureMenu = (RadioGroup)horo. findViewById(R.id.future_tab_test);
        tomorrowGDT= (RelativeLayout) horo.findViewById(R.id.tomorrow_ad_container);
        thisWeekDes = (TextView)horo. findViewById(R.id.thisweek_des);
        thisMonthDes = (TextView)horo. findViewById(R.id.thismonth_des);
        thisYearDes = (TextView)horo. findViewById(R.id.thisyear_des);

        // The tab menu appears only outside Today mode; after repeats this check when data
        // arrives.
        if (MyApplication.getInstance().getHoroContentType() == HoroscopeFrament.Horoscope.Today) {
            futureMenu.setVisibility(View.GONE);
        } else {
            futureMenu.setVisibility(View.VISIBLE);
        }

        todayPair.setOnClickListener(horoFragment);


        futureMenu.setLongClickable(false);
        // Each tab shows its own pane and hides the other three, and stores a share index: 2 for
        // tomorrow, 3 for week, 4 for month, 5 for year. Every pane's text is already set by
        // after, so switching tabs only changes visibility.
        futureMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tomorrow_test:
                        MobclickAgent.onEvent(mContext, "navigation_tomorrow");
                        if (tomorrowContent.getVisibility() != View.VISIBLE) {
                            tomorrowContent.setVisibility(View.VISIBLE);
                        }
                        thisWeekDes.setVisibility(View.GONE);
                        thisMonthDes.setVisibility(View.GONE);
                        thisYearDes.setVisibility(View.GONE);
                        myApplication.setShareIndex(2);
                        break;

                    case R.id.thisweek_test:
                        MobclickAgent.onEvent(mContext, "navigation_week");
                        if (thisWeekDes.getVisibility() != View.VISIBLE) {
                            thisWeekDes.setVisibility(View.VISIBLE);
                        }

                        tomorrowContent.setVisibility(View.GONE);
                        thisMonthDes.setVisibility(View.GONE);
                        thisYearDes.setVisibility(View.GONE);
                        myApplication.setShareIndex(3);
                        break;

                    case R.id.thismonth_test:
                        MobclickAgent.onEvent(mContext, "navigation_month");
                        if (thisMonthDes.getVisibility() != View.VISIBLE) {
                            thisMonthDes.setVisibility(View.VISIBLE);
                        }

                        tomorrowContent.setVisibility(View.GONE);
                        thisWeekDes.setVisibility(View.GONE);
                        thisYearDes.setVisibility(View.GONE);
                        myApplication.setShareIndex(4);
                        break;

                    case R.id.thisyear_test:
                        MobclickAgent.onEvent(mContext, "navigation_year");
                        if (thisYearDes.getVisibility() != View.VISIBLE) {
                            thisYearDes.setVisibility(View.VISIBLE);
                        }

                        tomorrowContent.setVisibility(View.GONE);
                        thisWeekDes.setVisibility(View.GONE);
                        thisMonthDes.setVisibility(View.GONE);
                        myApplication.setShareIndex(5);
                        break;
                }
            }
        });
    }

    /**
     * Hides the result panes, the tab menu, the no-network image and the refresh button before
     * loading; loadingAndRefresh and loadingView are left as they are.
     */
    @Override
    protected void before(Context context) {
        super.before(context);
        LogUtil.i(TAG, "before----");
        noNetPic.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        todayView.setVisibility(View.GONE);
        futureMenu.setVisibility(View.GONE);
        futureView.setVisibility(View.GONE);
    }

    /**
     * A cache hit for currentItem % 12 returns at once and ignores params. Otherwise it needs a
     * network connection and a NetRequest in params[1]; params[0] may carry a View that replaces
     * horo. It returns null when there is no cache entry and no network, or when params[1] is not
     * a NetRequest, and after then shows the no-network state.
     */
    @Override
    protected MyYunshi doCheckedInBackground(Context context, Object... params) throws Exception {
        MyYunshi myyunshi = null;
        // use the in-memory cache first, otherwise load from the network
        if (myApplication.getCacheYunshi(currentItem % 12) != null) {
            LogUtil.i(TAG, "内存缓存数据：第" + currentItem % 12 + "个星座：" + myApplication.getCacheYunshi(currentItem % 12).getToday().getContent());
            myyunshi = myApplication.getCacheYunshi(currentItem % 12);
        } else if (NetworkUtil.isAvailable(context)) {
            DataHandler dataHandler = new DataHandler(context);
            if (params[0] instanceof View) {
                horo = (View) params[0];
            }
            if (params[1] instanceof NetRequest) {
                LogUtil.i(TAG, "NetRequest----");
                LogUtil.i(TAG, "网络获取数据：第" + currentItem + "个星座：");
                myyunshi = (MyYunshi) ((NetRequest) params[1]).getRequestResult(dataHandler);
            }
        }
        return myyunshi;
    }

    @Override
    protected void handleError(Context context, Exception e) {
    }

    /**
     * A non-null result is stored in the cache, becomes the application's current entry and
     * supplies its jump URL before the views are filled; a null result switches the page to the
     * no-network state.
     */
    @Override
    protected void after(Context context, MyYunshi myyunshi) {
        if (myyunshi != null) {
            myApplication.addCacheYunshi(currentItem % 12, myyunshi);
            LogUtil.i(TAG, "after--cache size:>" + myApplication.getCacheYunshiSize());
            myApplication.setCurrentYunShi(myApplication.getCacheYunshi(currentItem % 12));
            myApplication.setYysJumpUrl(myyunshi.getNewyysjumpurl());

            // The yunshi list must hold at least two entries: index 0 fills the today pane, index
            // 1 the tomorrow pane.
            final Yunshi today = myyunshi.getYunshi().get(0);
            final Yunshi tomorrow = myyunshi.getYunshi().get(1);
            loadingAndRefresh.setVisibility(View.GONE);
            // The today pane shows only in Today mode and the future pane only in Future mode.
            todayView.setVisibility((MyApplication.getInstance().getHoroContentType() == HoroscopeFrament.Horoscope.Today) ? View.VISIBLE : View.GONE);
            futureView.setVisibility((MyApplication.getInstance().getHoroContentType() == HoroscopeFrament.Horoscope.Future) ? View.VISIBLE : View.GONE);
            if (MyApplication.getInstance().getHoroContentType() == HoroscopeFrament.Horoscope.Today) {
                futureMenu.setVisibility(View.GONE);
            } else {
                futureMenu.setVisibility(View.VISIBLE);
            }
            futureMenu.setLongClickable(false);

            todayDes.setText(today.getContent());
            todayHealthDes.setText(today.getHealth());
            todayWealthDes.setRating(today.getBusiness());
            todayTradeDes.setText(today.getTalk());
            todayLoveDes.setRating(today.getLove());
            todayColorDes.setText(today.getColor());
            todayWorkDes.setRating(today.getWork());
            todayNumDes.setText(today.getNumber());
            todayHoroDes.setText(today.getSoon());
            // The ad info list must hold at least two entries, one per pane, each with a non-null
            // image URL; an empty URL hides that pane's image, otherwise the image loads and a
            // click passes the same AdvInfo to the fragment's loadAdvApk.
            final AdvInfo adv = myyunshi.getAdinfo().get(0);
            if (!(adv.getImgurl().equals(""))) {
                MyApplication.getInstance().getLoader().displayImageForSize(adv.getImgurl(), todayAdv, horoFragment.options,
                        new SimpleImageLoadingListener(), 5, 5, 5, 5, 0, 0, 1, false);
                todayAdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        horoFragment.loadAdvApk(adv);
                    }
                });
            } else {
                todayAdv.setVisibility(View.GONE);
            }
            // One server value serves as both switch and refresh period: 0 hides the banners, and
            // other values are passed to showBannerAD as seconds.
            int isShowAd = myyunshi.getIsShowAD();
            LogUtil.i(TAG, "->" + isShowAd);
            showBannerAD(todayGDT, isShowAd);
            // reset today's pairing sign unless a pairing was made today
            if (horoFragment.spu.getValue("hasPaired", 0) != getCurrentDayInYear()) {
                horoFragment.spu.setValue("today_default", horoFragment.spu.getValue("position", 1));
            }
            // The pairing button shows only on the page whose sign index matches today_default.
            if (horoFragment.spu.getValue("today_default", horoFragment.spu.getValue("position", 1)) == currentItem % 12) {
                todayPair.setVisibility(View.VISIBLE);
            } else {
                todayPair.setVisibility(View.GONE);
            }
            tomorrowDes.setText(tomorrow.getContent());
            tomorrowHealthDes.setText(tomorrow.getHealth());
            tomorrowWealthDes.setRating(tomorrow.getBusiness());
            tomorrowTradeDes.setText(tomorrow.getTalk());
            tomorrowLoveDes.setRating(tomorrow.getLove());
            tomorrowColorDes.setText(tomorrow.getColor());
            tomorrowWorkDes.setRating(tomorrow.getWork());
            tomorrowNumDes.setText(tomorrow.getNumber());
            tomorrowHoroDes.setText(tomorrow.getSoon());
            // Tomorrow's ad uses the second ad info entry with the same empty-URL rule as today's.
            final AdvInfo adv2 = myyunshi.getAdinfo().get(1);
            if (!(adv2.getImgurl().equals(""))) {
                MyApplication.getInstance().getLoader().displayImageForSize(adv2.getImgurl(), tomorrowAdv, horoFragment.options,
                        new SimpleImageLoadingListener(), 5, 5, 5, 5, 0, 0, 1, false);
                tomorrowAdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        horoFragment.loadAdvApk(adv2);
                    }
                });
            } else {
                tomorrowAdv.setVisibility(View.GONE);
            }
            showBannerAD(tomorrowGDT, isShowAd);
            thisWeekDes.setText(myyunshi.getWeek());
            thisMonthDes.setText(myyunshi.getMonth());
            thisYearDes.setText(myyunshi.getYear());

        } else {
            // No data: the spinner goes away and the refresh button is shown, with clicks handled
            // by the fragment so it can start a new load.
            loadingView.setVisibility(View.GONE);
            noNetPic.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(horoFragment);
            todayView.setVisibility(View.GONE);
            futureMenu.setVisibility(View.GONE);
            futureView.setVisibility(View.GONE);
        }
    }

    /**
     * Day of year, counted from 1, in the default time zone and locale; after compares it with the
     * stored hasPaired value.
     */
    private int getCurrentDayInYear() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return day;
    }

    /**
     * timeStem 0 shows no banner. A value from 30 to 120 is passed as the refresh period in
     * seconds; any other non-zero value, such as 10 or 200, still shows the banner but with
     * refresh 0. The listener only logs ad events.
     */
    private void showBannerAD(RelativeLayout container, int timeStem) {
        if (timeStem == 0) {
            LogUtil.i(TAG, "AD NOT SHOW!");
            return;
        }
        // only refresh intervals between 30 and 120 seconds are used, otherwise no refresh
        int sec = 0;
        if (timeStem >= 30 && timeStem <= 120) {
            sec = timeStem;
            LogUtil.i(TAG, "refresh time !" + sec);
        }
        // The banner is built on the application's last activity, not on mContext.
        AdView adViewProduct = new AdView(MyApplication.getInstance().getLastActivity(), AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
        // Clearing the container first keeps repeated calls, such as a reload, from stacking
        // banners.
        container.removeAllViews();
        container.addView(adViewProduct);
        AdRequest adRequest = new AdRequest();
        adRequest.setTestAd(false);
        adRequest.setRefresh(sec);
        adViewProduct.setAdListener(new AdListener() {

            @Override
            public void onNoAd() {
                Log.i("ad", "...onad");
            }

            @Override
            public void onBannerClosed() {
                Log.i("ad", "...adclose");
            }

            @Override
            public void onAdReceiv() {
                Log.i("ad", "...adrecv");
            }

        });
        adViewProduct.fetchAd(adRequest);
    }
}
