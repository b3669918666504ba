/*
 * Start screen that chooses the next screen from the saved user. With a stored id, login name and
 * password and a network, it logs in on a worker thread and posts message 0 to handler. The
 * handler then saves the returned user, sets AppConfig.initialized, starts location and opens
 * MainActivity. Without a network it opens MainActivity with initialized false. Without stored
 * credentials it starts location with id 0 and opens WelcomeActivity.
 */
package com.telvovio.zhishishequ.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.telvovio.platform.util.AppUtils;
import com.telvovio.zhishishequ.AppConfig;
import com.telvovio.zhishishequ.MyApplication;
import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.model.User;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	User user;
	/**
	 * Written by the login thread and read by handler once message 0 arrives.
	 */
	JSONObject response;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		ImageLoader.getInstance().clearDiskCache();
		PushManager.getInstance().initialize(getApplicationContext());
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		MyApplication.getInstance().loadUser(preferences);
		user = MyApplication.getInstance().getCurrentUser();

		// An id of 0 counts as no stored user, the same as a null id.
		if (user != null && user.getId() != null && user.getId() != 0
				&& user.getLoginName() != null && user.getPassword() != null) {
			String clientid = PushManager.getInstance().getClientid(
					LoadingActivity.this);
			AppUtils.bindClientId(clientid, user.getId());
			final String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
					.getDeviceId();
			if (AppUtils.isNetworkAvailable(getApplicationContext())) {
				Thread thread = new Thread() {
					public void run() {
						// The worker thread gets a Looper so that the Toast can be created on it.
						// The success path returns before Looper.loop, while the failure path
						// loops so the toast can be shown.
						Looper.prepare();
						try {
							response = AppUtils
									.login(user.getLoginName(),
											user.getPassword(), deviceId, true,
											preferences);
							handler.sendEmptyMessage(0);
							return;
						} catch (IOException | JSONException e) {
							Toast.makeText(getApplicationContext(), "自动登录异常,请检查网络",
									Toast.LENGTH_LONG).show();
							// With an empty object, optInt("ok") returns 0, so handler takes the
							// not-logged-in branch but still opens MainActivity.
							response = new JSONObject();
							handler.sendEmptyMessage(0);
						}
						Looper.loop();
					};
				};
				thread.start();
			}  else{
				AppConfig.initialized=false;
				startActivity(new Intent(LoadingActivity.this,
						MainActivity.class));
				finish();
			}
			
		} else {
			AppConfig.initialized = false;
			MyApplication.getInstance().startLocation(Long.valueOf(0), false);
			startActivity(new Intent(LoadingActivity.this,
					WelcomeActivity.class));
			finish();
		}

	}

	/**
	 * Every startActivity call here, including the ones in onCreate and handler, gets the fade
	 * transition.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in_go, R.anim.fade_out_go);
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread where starting activities is done.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (response.optInt("ok") == 1) {
					JSONObject data = response.optJSONObject("data");
					MyApplication.getInstance().saveUser(
							data.optJSONObject("user"), preferences,
							user.getPassword());
					AppConfig.initialized = true;
					JSONObject u = data.optJSONObject("user");
					// Location is started with the logged-in user's id and expert flag, in
					// contrast to the id 0 and false used in the not-logged-in branch.
					MyApplication.getInstance().startLocation(
							Long.valueOf(u.optLong("id")), u.optBoolean("expert"));
				} else {
					AppConfig.initialized = false;
				}
				Intent intent = new Intent(LoadingActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
