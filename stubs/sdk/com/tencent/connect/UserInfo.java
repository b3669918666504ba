package com.tencent.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Tencent QQ SDK's UserInfo: answers the profile of the token's QQ account, a
 * nickname made from its openid and an avatar image kept in the app's cache directory, handed out
 * as its plain path (which the app's loader reads, as it reads the real service's http address).
 */
public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		File avatar = new File(context.getCacheDir(), "qq_avatar.png");
		try {
			FileOutputStream out = new FileOutputStream(avatar);
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.GRAY);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			String url = avatar.getPath();
			Tencent.answer(listener, new JSONObject().put("ret", 0)
					.put("nickname", "QQ用户" + token.getOpenId().substring(0, 6)).put("gender", "男")
					.put("figureurl", url).put("figureurl_qq_1", url).put("figureurl_qq_2", url));
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
