package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. No WeChat app is called: sendReq answers at once by
 * starting the app's wxapi.WXEntryActivity (wxapi.WXPayEntryActivity for a payment) with an
 * Intent that handleIntent turns into the BaseResp. Sign-in signs in this install's WeChat account
 * (made on the first sign-in) and answers with a fresh code "<account>.<nonce>", which the stand-in
 * server's token exchange turns into that account's openid and unionid; a share answers ERR_OK, and
 * a payment ERR_COMM (unpaid) unless setPaid(true) was called.
 */
public class WXAPIFactory {
	private static boolean paid;
	private static String account;

	/** Makes the payments that follow succeed or not; only tests call this. */
	public static void setPaid(boolean paid) {
		WXAPIFactory.paid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				int type = req.getType();
				Intent intent = new Intent().setClassName(context,
						context.getPackageName() + (type == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_wxapi_command_type", type);
				intent.putExtra("_wxapi_baseresp_errcode", type == 5 && !paid ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK);
				intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
				if (type == 1) {
					if (account == null)
						account = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
					intent.putExtra("_wxapi_sendauth_resp_code", account + "." + UUID.randomUUID().toString().replace("-", ""));
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra("_wxapi_command_type", 0)) {
				case 1:
					resp = new SendAuth.Resp();
					((SendAuth.Resp) resp).code = intent.getStringExtra("_wxapi_sendauth_resp_code");
					break;
				case 2:
					resp = new SendMessageToWX.Resp();
					break;
				case 5:
					resp = new PayResp();
					break;
				default:
					return false;
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
