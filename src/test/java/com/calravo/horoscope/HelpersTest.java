/*
 * Robolectric tests of the helpers: hashing, density-dependent image and size conversions, custom
 * views and adapters, map-based requests, cancelled network tasks, and the base activity's dialogs
 * and lifecycle flags. The request test starts the shared local server through Testing.serverUp
 * first, and the view tests build their views on the application context with an empty
 * AttributeSet.
 */
package com.calravo.horoscope;

import static com.calravo.horoscope.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.horoscope.adapter.SelectorStarAdapter;
import com.calravo.horoscope.adapter.StarsAdapter;
import com.calravo.horoscope.model.MyYunshi;
import com.calravo.horoscope.net.BetterNetWorkTask;
import com.calravo.horoscope.net.DataHandler;
import com.calravo.horoscope.net.NetRequest;
import com.calravo.horoscope.net.UriHelper;
import com.calravo.horoscope.ui.RelationShipActivity;
import com.calravo.horoscope.utils.GravatarUtils;
import com.calravo.horoscope.utils.ImageHandUtils;
import com.calravo.horoscope.view.LoadingView;
import com.calravo.horoscope.view.TabView;
import com.calravo.horoscope.view.Util;
import com.calravo.horoscope.vo.MyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void gravatarHashIsTheMd5OfTheTrimmedLowerCaseAddress() {
		// Expects the hex MD5 of the address after trimming and lower-casing; blank or null input
		// gives null.
		assertEquals("0bc83cb571cd1c50ba6f3e8a78ef1346", GravatarUtils.getHash("  MyEmailAddress@example.com "));
		assertNull(GravatarUtils.getHash("   "));
		assertNull(GravatarUtils.getHash(null));
	}

	/**
	 * hdpi means density 1.5, and w360dp gives a screen 540 pixels wide; the numbers below are
	 * worked from these two values.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void imagesAndSizesFollowTheScreenDensity() throws Exception {
		File file = new File(app.getCacheDir(), "p.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The 40x20 PNG written above decodes at its own size, 40 pixels wide.
		Bitmap local = ImageHandUtils.getImageFromLocal(file, app);
		assertEquals(40, local.getWidth());
		// 20dp times 1.5 is exactly 30 pixels.
		assertEquals(30, ImageHandUtils.dip2px(app, 20));
		// imageFitScreen scales to the screen width less 30 pixels and keeps the 2:1 ratio: 540 -
		// 30 = 510 wide and about 255 high, with one pixel allowed for rounding.
		int width = app.getResources().getDisplayMetrics().widthPixels - 30;
		Bitmap fitted = ImageHandUtils.imageFitScreen(local, app,
				(android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(width, fitted.getWidth());
		assertEquals(width / 2, fitted.getHeight(), 1);
		// 3dp times 1.5 is 4.5 pixels, and the expected value is 4 rather than 5, so dpToPx drops
		// the fraction.
		assertEquals(4, Util.dpToPx(app.getResources(), 3));
	}

	@Test
	public void customViewsAndAdapters() {
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		TabView tab = new TabView(app, attrs);
		AtomicBoolean clicked = new AtomicBoolean();
		tab.setOnTabClickListener(() -> clicked.set(true));
		// The first toggle turns the tab on and calls the click listener; the second toggle hides
		// the indicator again.
		tab.toggle();
		assertTrue(tab.getState());
		assertTrue(clicked.get());
		assertEquals("aaa", ((TextView) tab.findViewById(R.id.tabName)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tabIndecater).getVisibility());
		tab.toggle();
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.tabIndecater).getVisibility());

		LoadingView loading = new LoadingView(app, attrs);
		loading.setLoadingText("稍等");
		assertEquals("稍等", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());

		int[] images = { R.drawable.star_baiyang, R.drawable.star_jinniu, R.drawable.star_shuangzi };
		// The selector adapter marks the row saved under "position" in my_sp, so sign 1 is written
		// before the adapter is built or asked for any row.
		app.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("position", 1).commit();
		SelectorStarAdapter selector = new SelectorStarAdapter(images, new String[] { "白羊座", "金牛座", "双子座" }, app);
		View second = selector.getView(1, null, null);
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_selector_pic).getVisibility());
		assertEquals(app.getResources().getColor(R.color.selected_star), ((TextView) second.findViewById(R.id.tv_title)).getCurrentTextColor());
		View first = selector.getView(0, null, null);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_selector_pic).getVisibility());
		// a recycled row shows its new sign; the other rows keep theirs
		assertSame(second, selector.getView(2, second, null));
		assertEquals("双子座", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_selector_pic).getVisibility());
		assertEquals("白羊座", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

		// The names array interleaves each sign's name and date range, so row i reads entries 2i
		// and 2i+1; row 2 shows entries 4 and 5.
		StarsAdapter stars = new StarsAdapter(app, images, new String[] { "白羊座", "3.21-4.19", "金牛座", "4.20-5.20", "双子座", "5.21-6.21" }, 1);
		View third = stars.getView(2, null, null);
		assertEquals("双子座", ((TextView) third.findViewById(R.id.tv_star_name_main)).getText().toString());
		assertEquals("5.21-6.21", ((TextView) third.findViewById(R.id.tv_star_date_main)).getText().toString());
		// The image is checked through the resource id that the shadow records for the background
		// drawable.
		assertEquals(R.drawable.star_shuangzi, shadowOf(third.findViewById(R.id.iv_star_image_main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void mapRequestsAndCancelledTasks() throws Exception {
		Testing.serverUp();
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", "{\"starid\":2}");
		DataHandler data = new DataHandler(app);
		// Sending the same map once with true and once with false must give the same body; an
		// unknown path gives null.
		String byGet = data.getDataByMap(UriHelper.HOST + UriHelper.YUNSHI, params, null, true);
		String byPost = data.getDataByMap(UriHelper.HOST + UriHelper.YUNSHI, params, null, false);
		assertEquals(byGet, byPost);
		assertTrue(com.alibaba.fastjson.JSON.parseObject(byGet, MyYunshi.class).getWeek().startsWith("金牛座本周"));
		assertNull(data.getDataByMap(UriHelper.HOST + "/mapp/none.php", params, null, true));

		final RelationShipActivity activity = Robolectric.buildActivity(RelationShipActivity.class).setup().get();
		final AtomicBoolean handled = new AtomicBoolean();
		final Context context = activity;
		MyRequest req = new MyRequest(UriHelper.HOST, UriHelper.YUNSHI, "{\"starid\":3}");
		BetterNetWorkTask task = new BetterNetWorkTask(context);
		task.execute((com.calravo.horoscope.callback.DataCallback) (tag, obj) -> handled.set(true), 24,
				new NetRequest<MyYunshi>(req, false, MyYunshi.class));
		// cancelTask is static and is called right after execute, before the request can return.
		// The sleep lets the background work end, and idling the looper runs anything it posted,
		// so a stray callback would show up before the assert.
		BetterNetWorkTask.cancelTask();
		assertTrue(task.isCancelled());
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertFalse(handled.get());
	}

	@Test
	public void baseActivityDialogsAndState() {
		ActivityController<RelationShipActivity> controller = Robolectric.buildActivity(RelationShipActivity.class);
		RelationShipActivity activity = controller.create().get();
		// isLaunching is true after create and before start; after a pause that follows a resume,
		// isResuming reports true.
		assertTrue(activity.isLaunching());
		controller.start().resume();
		controller.pause();
		assertTrue(activity.isResuming());
		assertFalse(activity.isLandscapeMode());
		controller.resume();

		final AtomicBoolean yes = new AtomicBoolean();
		// Dialog button clicks reach their listener through a posted message, so the looper is
		// idled before the flag is checked.
		AlertDialog dialog = activity.newYesNoDialog(R.string.app_name, R.string.waiting, (d, which) -> yes.set(true));
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(yes.get());
		// The info dialog's title is the app_name string.
		assertEquals("每日星座运程", shadowOf(activity.newInfoDialog(R.string.app_name, R.string.waiting)).getTitle().toString());
		// Built with false as its last argument, the dialog stays open after back is pressed.
		Dialog custom = activity.newCustomDialog(R.style.waiting, new ImageView(activity), false);
		custom.show();
		custom.onBackPressed();
		assertTrue(custom.isShowing());
		assertFalse(activity.isApplicationBroughtToBackground());
	}
}
