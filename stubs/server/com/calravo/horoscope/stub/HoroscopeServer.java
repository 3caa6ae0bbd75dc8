/*
 * A small working replacement for the app's own servers, which cannot be had here. It answers
 * every address the app calls (main-host.example, config.horoscope.example,
 * horoscope-api.example, app-download.example over http; pair-api.example and, for the QQ
 * sign-in stand-in, graph.qq.com over https). Those names reach it through stubs/hosts
 * (-Djdk.net.hosts.file); https uses stubs/server.p12, which stubs/trust.p12 trusts.
 * Every answer is computed from the request: fortunes from the sign and the date, users kept by
 * openid while the server runs.
 * Run on its own: see the README.
 */
package com.calravo.horoscope.stub;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;

public class HoroscopeServer {
	static final String MAIN = "http://main-host.example";
	static final String DOWNLOAD = "http://app-download.example";
	static final String PAIR = "https://pair-api.example";
	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
			"摩羯座", "水瓶座", "双鱼座" };
	static final String[] MOODS = { "心情明朗，做事干脆利落", "状态平稳，适合按部就班", "灵感不断，点子特别多", "容易分心，需要静下心来",
			"人缘极佳，身边贵人相助", "压力稍大，记得适当放松", "行动力十足，一往无前", "思虑周全，判断准确" };
	static final String[] LOVE = { "单身者有机会邂逅心仪对象", "恋人之间多沟通能增进感情", "感情平淡，小惊喜会带来甜蜜", "不宜翻旧账，以免引起争执",
			"桃花运旺，社交场合多加留意", "多倾听对方的想法" };
	static final String[] WORK = { "工作上进展顺利，可以主动争取机会", "宜整理计划，把细节做扎实", "合作项目会有好消息", "遇到难题时不妨请教前辈",
			"效率很高，能提前完成任务", "财务方面宜守不宜攻" };
	static final String[] TALK = { "多说赞美的话", "说话留三分余地", "幽默能化解尴尬", "真诚最能打动人", "少抱怨多行动", "适时表达感谢" };
	static final String[] COLORS = { "红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "粉色", "金色" };
	static final String[] SOON = { "收到老朋友的消息", "一笔意外的小收入", "发现一家好吃的小店", "被同事请喝咖啡", "找回以为丢失的东西",
			"听到一首好听的歌", "得到上司的肯定" };
	static final String[][] STARS = { { "星星·小雅", "2" }, { "星星·阿哲", "5" }, { "星星·晴天", "8" }, { "星星·木木", "11" } };

	/** A user by openid: what login.php was told and the coins the user has. */
	static class User {
		String openid, nickname = "", figureurl = "", gender = "";
		int starid = 1, coins, logincount, signedYear = -1, signedDay = -1;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private NanoHTTPD http;
	private NanoHTTPD https;

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		new HoroscopeServer().start(httpPort, httpsPort);
		System.out.println("horoscope server on http " + httpPort + ", https " + httpsPort);
		Thread.currentThread().join();
	}

	public void start(int httpPort, int httpsPort) throws Exception {
		http = new Endpoint(httpPort);
		https = new Endpoint(httpsPort);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			keys.load(in, "horoscope".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "horoscope".toCharArray());
		https.makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, kmf), null);
		http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		https.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public void stop() {
		http.stop();
		https.stop();
	}

	private class Endpoint extends NanoHTTPD {
		Endpoint(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			try {
				session.parseBody(new HashMap<String, String>());
				String host = session.getHeaders().get("host");
				host = host == null ? "" : host.replaceAll(":\\d+$", "");
				String path = session.getUri();
				Map<String, String> params = session.getParms();
				JSONObject data = params.containsKey("data") ? new JSONObject(params.get("data")) : new JSONObject();
				Object answer = route(host, path, params, data);
				if (answer == null) {
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
				} else if (answer instanceof byte[]) {
					byte[] body = (byte[]) answer;
					String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
							: "application/vnd.android.package-archive";
					return newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(body), body.length);
				}
				return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer.toString());
			} catch (Exception e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
			}
		}
	}

	Object route(String host, String path, Map<String, String> params, JSONObject data) throws JSONException {
		switch (host + path) {
		case "main-host.example/mapp/yunshijson3.php":
			return yunshi(data.optInt("starid", 1), Calendar.getInstance());
		case "main-host.example/mapp/login.php":
			return login(data);
		case "main-host.example/mapp/attendance.php":
			return attendance(data.optString("openid"));
		case "main-host.example/mapp/img/showpic/p1.png":
			return png(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
		case "horoscope-api.example/mapp/propell.php":
			return new JSONObject().put("content", propell(data.optInt("starid", 1)));
		case "config.horoscope.example/cfgdomain/99baoyou.html":
			return new JSONObject().put("source", "http://" + host + path).put("target", "http://backup.horoscope.example")
					.put("usedefault", 1);
		case "pair-api.example/mapp/qqconnect.php":
			return pair(data);
		case "graph.qq.com/user/get_simple_userinfo":
			return qqUser(params.get("openid"));
		}
		if (host.equals("main-host.example") && path.matches("/mapp/img/(adv|avatar)/\\w+\\.png")) {
			return png(path.hashCode());
		}
		if (host.equals("main-host.example") && path.matches("/mapp/yys/\\d{8}\\.html")) {
			return tips(path.substring(10, 18));
		}
		if (host.equals("pair-api.example") && path.matches("/mapp/share/\\w+\\.html")) {
			User u = users.get(path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
			return u == null ? null : page("每日星座运程", u.nickname + "找到了今天的有缘人");
		}
		if (host.equals("app-download.example") && path.matches("/mapp/download/\\w+/\\w+\\.apk")) {
			return ("PK apk " + path).getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	static Random random(long seed) {
		return new Random(seed * 7919L);
	}

	static String pick(Random r, String[] list) {
		return list[r.nextInt(list.length)];
	}

	/** The fortune of one sign (1..12) for one day. */
	static JSONObject day(int star, Calendar c, String when) throws JSONException {
		Random r = random(star * 1000003L + c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR));
		String name = SIGNS[(star + 11) % 12];
		return new JSONObject().put("content", name + when + pick(r, MOODS) + "。" + pick(r, LOVE) + "；" + pick(r, WORK) + "。")
				.put("whole", 1 + r.nextInt(5)).put("love", r.nextInt(6)).put("work", r.nextInt(6))
				.put("business", r.nextInt(6)).put("health", (60 + r.nextInt(40)) + "%").put("talk", pick(r, TALK))
				.put("number", String.valueOf(1 + r.nextInt(9))).put("color", pick(r, COLORS)).put("soon", pick(r, SOON))
				.put("shareimg", MAIN + "/mapp/img/adv/share" + star + ".png");
	}

	static String period(int star, String when, long seed) {
		Random r = random(star * 31L + seed);
		return SIGNS[(star + 11) % 12] + when + pick(r, MOODS) + "。" + pick(r, LOVE) + "，" + pick(r, LOVE) + "。" + pick(r, WORK)
				+ "，" + pick(r, WORK) + "。幸运色是" + pick(r, COLORS) + "。";
	}

	static JSONObject yunshi(int star, Calendar now) throws JSONException {
		star = Math.max(1, Math.min(12, star));
		Calendar tomorrow = (Calendar) now.clone();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		JSONObject today = day(star, now, "今天"), next = day(star, tomorrow, "明天");
		int year = now.get(Calendar.YEAR);
		JSONArray adinfo = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			adinfo.put(new JSONObject().put("imgurl", MAIN + "/mapp/img/adv/ad" + ((star + i) % 3 + 1) + ".png")
					.put("download", DOWNLOAD + "/mapp/download/adv/app" + ((star + i) % 3 + 1) + ".apk"));
		}
		return new JSONObject().put("yunshi", new JSONArray().put(today).put(next)).put("today", today).put("tomorrow", next)
				.put("week", period(star, "本周", year * 100L + now.get(Calendar.WEEK_OF_YEAR)))
				.put("month", period(star, "本月", year * 100L + now.get(Calendar.MONTH) + 50))
				.put("year", period(star, "今年", year) + period(star, "下半年", year + 1)).put("adinfo", adinfo).put("isShowAD", 25 + star * 5)
				.put("newyysjumpurl", MAIN + "/mapp/yys/" + new SimpleDateFormat("yyyyMMdd").format(now.getTime()) + ".html");
	}

	/** The fortune-change page of one day (yyyyMMdd): the same address and page for every sign. */
	static byte[] tips(String date) {
		Random r = random(Long.parseLong(date));
		return page(Integer.parseInt(date.substring(4, 6)) + "月" + Integer.parseInt(date.substring(6)) + "日转运小贴士",
				"今天宜" + pick(r, TALK) + "，幸运色是" + pick(r, COLORS) + "，也许会" + pick(r, SOON) + "。");
	}

	static String propell(int star) throws JSONException {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		return day(Math.max(1, Math.min(12, star)), tomorrow, "明天").getString("content");
	}

	synchronized User user(String openid) {
		User u = users.get(openid);
		if (u == null) {
			u = new User();
			u.openid = openid;
			users.put(openid, u);
		}
		return u;
	}

	static boolean signedToday(User u) {
		Calendar c = Calendar.getInstance();
		return u.signedYear == c.get(Calendar.YEAR) && u.signedDay == c.get(Calendar.DAY_OF_YEAR);
	}

	static JSONObject person(User u) throws JSONException {
		return new JSONObject().put("rank", 1 + u.coins / 20).put("ownmoney", u.coins)
				.put("rewardstatus", signedToday(u) ? 0 : 1).put("logincount", u.logincount);
	}

	synchronized JSONObject login(JSONObject data) throws JSONException {
		User u = user(data.getString("openid"));
		u.nickname = data.optString("nickname", u.nickname);
		u.figureurl = data.optString("figureurl", u.figureurl);
		u.gender = data.optString("gender", u.gender);
		u.starid = data.optInt("starid", u.starid);
		return person(u);
	}

	/** Signs the user in once a day: 10 coins and one more day. */
	synchronized JSONObject attendance(String openid) throws JSONException {
		User u = user(openid);
		if (!signedToday(u)) {
			Calendar c = Calendar.getInstance();
			u.signedYear = c.get(Calendar.YEAR);
			u.signedDay = c.get(Calendar.DAY_OF_YEAR);
			u.coins += 10;
			u.logincount++;
		}
		return person(u);
	}

	/**
	 * Pairs the user with another known user, else with a star, for 5 coins; null when the user
	 * is unknown or has too few coins.
	 */
	synchronized Object pair(JSONObject data) throws JSONException {
		User u = users.get(data.optString("openid"));
		if (u == null || u.coins < 5) {
			return JSONObject.NULL;
		}
		u.coins -= 5;
		Calendar c = Calendar.getInstance();
		Random r = random(u.openid.hashCode() + c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR));
		User friend = null;
		for (User other : users.values()) {
			if (other != u && !other.nickname.isEmpty() && (friend == null || r.nextBoolean())) {
				friend = other;
			}
		}
		JSONObject info = new JSONObject().put("percent", String.valueOf(50 + r.nextInt(51))).put("starCoin", u.coins)
				.put("shareurl", PAIR + "/mapp/share/" + u.openid + ".html");
		if (friend != null) {
			info.put("nickname", friend.nickname).put("star", String.valueOf(friend.starid))
					.put("figureurl", friend.figureurl).put("starflag", "0");
		} else {
			String[] star = STARS[r.nextInt(STARS.length)];
			info.put("nickname", star[0]).put("star", star[1]).put("figureurl", MAIN + "/mapp/img/avatar/star" + star[1] + ".png")
					.put("starflag", "1");
		}
		return new JSONObject().put("list", new JSONArray().put(info));
	}

	/** What QQ tells of a user: the QQ sign-in stand-in's side of the login. */
	static JSONObject qqUser(String openid) throws JSONException {
		// Only openid is read: access_token and oauth_consumer_key, which QQ's get_simple_userinfo
		// requires, are ignored here, and the whole profile is derived from the openid alone.
		if (openid == null || openid.isEmpty()) {
			return new JSONObject().put("ret", 100030).put("msg", "openid missing");
		}
		String avatar = MAIN + "/mapp/img/avatar/" + openid + ".png";
		return new JSONObject().put("ret", 0).put("nickname", "QQ用户" + openid.substring(0, Math.min(4, openid.length())))
				.put("gender", (openid.hashCode() & 1) == 0 ? "男" : "女").put("figureurl", avatar).put("figureurl_qq_1", avatar);
	}

	static byte[] page(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A small one-colour PNG whose colour follows the seed. */
	static byte[] png(int seed) {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(new Random(seed).nextInt(0x1000000)));
		g.fillRect(0, 0, 64, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
