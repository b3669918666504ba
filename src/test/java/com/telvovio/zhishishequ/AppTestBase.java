package com.telvovio.zhishishequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.ValueAnimator;
import com.telvovio.platform.util.AppUtils;
import com.telvovio.platform.util.SyncRequestClient;
import com.telvovio.zhishishequ.platform.framework.FifthFragment;
import com.telvovio.pay.AlipayPay;
import com.telvovio.zhishishequ.widget.PullListView;
import com.telvovio.zhishishequ.widget.PullListViewHeader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import qaserver.QaServer;

/** Runs the app under Robolectric against the stand-in server, started on a free local port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected QaServer server;

	@Before
	public void startServer() throws Exception {
		// Robolectric drops the looper's messages between tests, so an animation left running would stall every later one.
		ValueAnimator.clearAllAnimations();
		server = QaServer.start(0);
		String url = "http://127.0.0.1:" + server.port();
		Constants.serverUrl = url;
		Constants.imageServerUrl = url;
		Constants.baseUrl = url;
		Constants.weixinApiUrl = url;
		// The update check's fixed URL is reached through the stand-in server as the JDK's HTTP proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** A form POST to the stand-in server, as the app's clients send them; returns the reply. */
	protected String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.serverUrl + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a user with a phone through the server's own SMS-code and register endpoints; returns the reply. */
	protected String register(String phone, String nickname, String password) throws Exception {
		post(Constants.registPhoneUrl, "moblieNumber=" + phone);
		return post(Constants.registUrl, "nickName=" + URLEncoder.encode(nickname, "UTF-8") + "&password=" + password
				+ "&moblieNumber=" + phone + "&securityCode=" + server.smsCode(phone));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	/** Logs the app in as LoginActivity's handler does: the session in the app's cookie store, the user saved; returns its id. */
	protected static long logIn(String loginName, String password) throws Exception {
		JSONObject user = AppUtils.login(loginName, password, "imei", true, prefs()).getJSONObject("data").getJSONObject("user");
		MyApplication.getInstance().saveUser(user, prefs(), password);
		AppConfig.initialized = true;
		return user.getLong("id");
	}

	/** A request in the app's session, through the app's own blocking client; returns the reply. */
	protected static JSONObject call(String path, Object... form) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < form.length; i += 2)
			params.put((String) form[i], String.valueOf(form[i + 1]));
		JSONObject[] out = new JSONObject[1];
		SyncRequestClient.request(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject response) {
				out[0] = response;
			}
		});
		return out[0];
	}

	/** Statics outlive a test: the next one starts logged out, with unpaid stand-ins. */
	@After
	public void stopServer() throws InterruptedException {
		endUpdateChecks();
		server.stop();
		AppConfig.initialized = false;
		WXAPIFactory.setPaid(false);
		AlipayPay.setPaid(false);
	}

	/**
	 * Ends the update checks that the Mine tab started in this test (its thread sleeps 5 s, checks, then shows
	 * the dialog on its own looper for good), so that none reaches a later test's screens or server.
	 */
	private static void endUpdateChecks() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() != FifthFragment.class)
				continue;
			t.interrupt();
			while (t.isAlive()) {
				for (Looper looper : ShadowLooper.getAllLoopers())
					if (looper.getThread() == t)
						looper.quit();
				t.join(50);
			}
		}
	}

	/** The next activity the given one started, once it has (Robolectric launches none itself). */
	protected static Intent next(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A pull past the header's height and release, as a finger does. */
	protected static void pull(PullListView lv) {
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
	}

	protected static boolean refreshing(PullListView lv) {
		return ((PullListViewHeader) lv.getAdapter().getView(0, null, lv)).getVisiableHeight() > 0;
	}

	/** The rows a list shows, its headers and footers left out. */
	protected static int rowCount(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static TextView footerView(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		return (TextView) ((ViewGroup) list.getAdapter().getView(last, null, list)).getChildAt(0);
	}

	protected static String footer(ListView list) {
		return footerView(list).getText().toString();
	}

	/** Taps the footer of a list whose next page is empty: it loads that page, then says so at once. */
	protected static void loadLastPage(ListView list) {
		footerView(list).performClick();
		assertEquals("正在加载…", footer(list));
		waitFor(() -> !footer(list).equals("正在加载…"));
		assertEquals("没有更多了", footer(list));
	}

	/** Lets the main looper run until the condition holds, as the server's answers arrive on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
