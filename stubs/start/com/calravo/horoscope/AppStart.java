/*
 * The start of the app. The phone's launcher is played by Robolectric: it launches LogoActivity as
 * the launcher would, with the MyApplication of the manifest and the server replacement of
 * stubs/server running, follows each activity that the app starts, prints its name and writes a
 * screenshot of it to target/screens/. Where the app waits for the person, it confirms the sign
 * picker's choice and, on the horoscope, also shows the Future tab.
 * Run it with the README's start command.
 */
package com.calravo.horoscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calravo.horoscope.ui.HoroChooseActivity;
import com.calravo.horoscope.ui.HoroscopeActivity;
import com.calravo.horoscope.ui.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Testing.serverUp();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.calravo.horoscope", LogoActivity.class.getName());
		int screen = 0;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle(2000);
			System.out.println("screen " + (++screen) + ": " + cls.getName());
			screenshot(activity, new File("target/screens", screen + "-" + cls.getSimpleName() + ".png"));
			if (activity instanceof HoroChooseActivity) {
				activity.findViewById(R.id.logo_choose_sure).performClick();
			} else if (activity instanceof HoroscopeActivity) {
				activity.findViewById(R.id.bottombar_future).performClick();
				settle(2000);
				System.out.println("screen " + (++screen) + ": " + cls.getName() + ", Future tab");
				screenshot(activity, new File("target/screens", screen + "-" + cls.getSimpleName() + "-future.png"));
			}
			intent = nextStarted(activity, 3000);
		}
	}

	/** Lets the app's threads and the main looper run for a while. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents without a component are passed over; a phone would resolve them through the
			// package manager, but this walk only follows activities named outright.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static void screenshot(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
