package com.calravo.horoscope.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravo.horoscope.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	@Test
	public void propell() throws Exception {
		Testing.serverUp();
		HttpURLConnection huc = (HttpURLConnection) new URL("http://horoscope-api.example/mapp/propell.php?data={\"starid\":\"5\",\"app_key\":\"android\"}").openConnection();
		assertEquals(200, huc.getResponseCode());
		InputStream in = huc.getInputStream();
		String s = new String(in.readAllBytes(), "UTF-8");
		assertTrue(s, s.contains("狮子座"));
	}
}
