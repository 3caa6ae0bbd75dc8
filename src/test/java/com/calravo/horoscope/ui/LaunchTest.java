/*
 * Drives the launch flow under Robolectric. The logo screen forwards to the sign picker on a fresh
 * install. When a sign index is stored under "position" in the "my_sp" preferences, it forwards
 * straight to the horoscope and passes that index as the "choose_position" extra. The picker test
 * sets a birthday through the custom date picker and fires the day wheel's listener by hand. It
 * then checks that confirming both passes on and stores the platform index rather than the
 * picker's own order of signs.
 */
package com.calravo.horoscope.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calravo.horoscope.R;
import com.calravo.horoscope.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Waits for the activity's one-second timer to start the next screen. */
	static Intent nextStarted(final Activity activity) throws Exception {
		assertTrue(Testing.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		// getNextStartedActivity consumes the recorded intent, so a second call would return a
		// later one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void freshInstallOpensTheSignPicker() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent next = nextStarted(logo);
		assertNotNull(next);
		assertEquals(HoroChooseActivity.class.getName(), next.getComponent().getClassName());
		// isFinishing shows the logo screen finished itself after starting the picker.
		assertTrue(logo.isFinishing());
	}

	@Test
	public void savedSignOpensTheHoroscope() throws Exception {
		// commit writes synchronously, so the index is in place before setup runs the activity
		// that reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE)
				.edit().putInt("position", 4).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent next = nextStarted(logo);
		assertEquals(HoroscopeActivity.class.getName(), next.getComponent().getClassName());
		// The stored index reaches the horoscope unchanged; 4 in gives 4 out.
		assertEquals(4, next.getIntExtra("choose_position", -1));
	}

	@Test
	public void pickingABirthdaySavesThePlatformIndex() {
		HoroChooseActivity choose = Robolectric.buildActivity(HoroChooseActivity.class).setup().get();
		// the picker opens on 1 January 1995: a Capricorn is shown and saved as it stands
		assertEquals("魔羯座", ((TextView) choose.findViewById(R.id.choose_logo_name)).getText().toString());
		// Confirming on the opening date passes 9, the platform index of Capricorn.
		choose.findViewById(R.id.logo_choose_sure).performClick();
		assertEquals(9, shadowOf(choose).getNextStartedActivity().getIntExtra("choose_position", -1));
		com.calravo.horoscope.view.DatePicker picker = choose.findViewById(R.id.datePicker);
		Calendar birthday = Calendar.getInstance();
		birthday.set(1990, Calendar.AUGUST, 1);
		// setCalendar moves the wheels, but NumberPicker does not notify its listener of
		// programmatic changes, which is why the listener is called explicitly below.
		picker.setCalendar(birthday);
		// a change of the day wheel reaches the activity's listener
		android.widget.NumberPicker day = choose.findViewById(R.id.date_day);
		day.setValue(2);
		// Old value 1 and new value 2 make the activity recompute the sign for 2 August 1990,
		// which falls in Leo.
		shadowOf(day).getOnValueChangeListener().onValueChange(day, 1, 2);
		assertEquals("狮子座", ((TextView) choose.findViewById(R.id.choose_logo_name)).getText().toString());

		choose.findViewById(R.id.logo_choose_sure).performClick();
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(HoroscopeActivity.class.getName(), next.getComponent().getClassName());
		// Leo is 6 in the picker's order and 4 on the platform
		assertEquals(4, next.getIntExtra("choose_position", -1));
		// The same platform index is written to "position", so the next launch takes the path
		// checked in savedSignOpensTheHoroscope.
		assertEquals(4, choose.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getInt("position", -1));
	}
}
