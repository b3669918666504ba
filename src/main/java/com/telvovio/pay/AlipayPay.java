package com.telvovio.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telvovio.zhishishequ.Constants;

/**
 * Stand-in for the Alipay payment: no Alipay SDK is in the build, so a payment answers unpaid, with
 * Alipay's failure toast and the app's pay-fail broadcast, unless a test's setPaid(true) makes it
 * answer paid with the pay-success broadcast.
 */
public class AlipayPay {
	private static boolean paid;
	private final Activity activity;

	/** Makes the payments that follow succeed or not; only tests call this. */
	public static void setPaid(boolean paid) {
		AlipayPay.paid = paid;
	}

	public AlipayPay(Activity activity) {
		this.activity = activity;
	}

	/** the view that started the payment; the stand-in has nothing to do with it */
	public void setView(View view) {
	}

	/** readies the Alipay client; the stand-in has none */
	public void prepare(View view) {
	}

	public void pay(View view, String tradeNo, String subject, String body, String price) {
		Toast.makeText(activity, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
		activity.sendBroadcast(new Intent(paid ? "com.telvovio.action.PUBLISH_PROBLEM_PAY_SECCESS" : "com.telvovio.action.PUBLISH_PROBLEM_PAY_FAIL"), Constants.broadcastPermission);
	}
}
