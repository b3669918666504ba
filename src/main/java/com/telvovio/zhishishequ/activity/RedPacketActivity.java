/*
 * Collects a red-packet amount and an optional urgent fee for a problem passed in by intent, then
 * submits it with one of three payment methods. onCreate binds the views, wires the listeners,
 * loads the problem and fetches the account balance. Network callbacks post to the handler, which
 * updates the balance label or starts the Alipay or WeChat payment. Balance payment hands the
 * problem straight to ServerTaskUtils, while the other two first call requestPayment. The
 * payment-success broadcast then closes both this screen and PublishProblemActivity. urgentFee,
 * totalAmount and payMethod are shared state written by the listeners and read by submitOrder.
 */
package com.telvovio.zhishishequ.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telvovio.pay.AlipayPay;
import com.telvovio.pay.WeichatPay;
import com.telvovio.platform.util.AsyncRequstClient;
import com.telvovio.platform.util.ResponseHandler;
import com.telvovio.zhishishequ.Constants;
import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.base.BaseActivity;
import com.telvovio.zhishishequ.model.Problem;
import com.telvovio.zhishishequ.service.ServerTaskUtils;
import com.telvovio.zhishishequ.view.RadioGroup;
import com.telvovio.zhishishequ.widget.T;
import com.telvovio.zhishishequ.widget.TitleView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RedPacketActivity extends BaseActivity {
	
	/**
	 * Assigned in onCreate so that other screens can reach the live instance through getInstance.
	 */
	private static RedPacketActivity instance = null;
	@InjectView(R.id.navigationView)
	TitleView navigationView;
	@InjectView(R.id.redPacketMoney)
	EditText redPacketMoney;
	@InjectView(R.id.totalMoney)
	TextView totalMoney;
	@InjectView(R.id.radioGroupRedPacket)
	android.widget.RadioGroup radioGroupRedPacket;
	@InjectView(R.id.radioOne)
	RadioButton radioOne;
	@InjectView(R.id.radioTwo)
	RadioButton radioTwo;
	@InjectView(R.id.radioThree)
	RadioButton radioThree;
	@InjectView(R.id.radioFour)
	RadioButton radioFour;
	@InjectView(R.id.radioFive)
	RadioButton radioFive;
	@InjectView(R.id.PayBalance)
	LinearLayout PayBalance;
	@InjectView(R.id.balanceTV)
	TextView balanceTV;
	@InjectView(R.id.radioAo)
	RadioButton radioAo;
	@InjectView(R.id.radioGroupPayMethod)
	RadioGroup radioGroupPayMethod;
	@InjectView(R.id.payMethodAo)
	RelativeLayout payMethodAo;
	@InjectView(R.id.payMethodImage)
	ImageView payMethodImage;
	@InjectView(R.id.payMethodAlipay)
	RelativeLayout payMethodAlipay;
	@InjectView(R.id.payMethodWeichat)
	RelativeLayout payMethodWeichat;
	@InjectView(R.id.submitPayBill)
	Button submitPayBill;
	
	/**
	 * Fee in yuan chosen in radioGroupRedPacket: 0, 5, 10, 15 or 20 for the first through fifth
	 * button.
	 */
	long urgentFee = 0;
	/**
	 * Red packet plus urgent fee, recomputed by both the radio listener and the text watcher;
	 * compared with balance in submitOrder and passed as text to Alipay.
	 */
	long totalAmount;
	double balance = 0.0;
	Problem problem = null;
	int payMethod = 0;//0 余额付款  1 支付宝付款 2 微信付款
	
	public static RedPacketActivity getInstance() {
		return instance;
	}
	
	/**
	 * Registered in initListeners with Constants.broadcastPermission, so only senders holding that
	 * permission reach it. It is unregistered in onDestroy.
	 */
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvovio.action.PUBLISH_PROBLEM_PAY_SECCESS".equals(action)) {
				PublishProblemActivity.getInstance().finish();
				RedPacketActivity.this.finish();
			} else if ("com.telvovio.action.PUBLISH_PROBLEM_PAY_FAIL".equals(action)) {
				
			}
		}
	};
	
	/**
	 * Created on the main thread, so network callbacks use it to touch views. what 0 means the
	 * balance has loaded. what 1 carries an Alipay trade number string, and what 2 carries a map
	 * for WeChat; these codes come from the requestCode given to requestPayment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					balanceTV.setText("可用:"+balance+"元");
					dismissWaitDialog();
					break;
				}
				case 1: {
					String payInfo = (String) msg.obj;
					dismissWaitDialog();
					AlipayPay pay = new AlipayPay(RedPacketActivity.this);
					pay.setView((View) null);
					// The amount is totalAmount as text, e.g. a red packet of 30 plus an urgent
					// fee of 5 gives "35".
					pay.pay(null, payInfo, "啊噢提问", "啊噢提问", String.valueOf(totalAmount));
					break;
				} 
			    case 2:{
			    	// The map keys match those filled in by requestPayment for a payMethod 2
			    	// response.
			    	Map<String, String> paramsMap = (Map<String, String>)msg.obj;
			    	dismissWaitDialog();
			    	WeichatPay pay = new WeichatPay(RedPacketActivity.this);
			    	pay.pay(paramsMap.get("tradeNo"),
							"啊噢提问", paramsMap.get("prepayId"),
							paramsMap.get("key"), RedPacketActivity.this);
			    }
			}
		}
	};
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submitPayBill: {
				validateRedPacket();
				break;
			}
			
			}
		}
	};
	
	/**
	 * Maps the checked button to urgentFee and adds the typed red-packet amount. For example,
	 * radioThree with "20" typed shows "￥30". With no text typed, the total is just the fee.
	 */
	private android.widget.RadioGroup.OnCheckedChangeListener redPacketCheckedListener = new android.widget.RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
			Long sum = 0L;
			if(checkedId == radioOne.getId()){
				urgentFee=0L;
			}
			if(checkedId == radioTwo.getId()){
				urgentFee=5L;
			}
			if(checkedId == radioThree.getId()){
				urgentFee=10L;
			}
			if(checkedId == radioFour.getId()){
				urgentFee=15L;
			}
			if(checkedId == radioFive.getId()){
				urgentFee=20L;
			}
			if(redPacketMoney.getText() == null || "".equals(redPacketMoney.getText().toString())){
				sum = urgentFee;
			}else{
				sum = Long.valueOf(redPacketMoney.getText().toString())+urgentFee;
			}
			totalMoney.setText("￥"+sum);
			totalAmount = sum;
		}
	};
	
	/**
	 * Records the chosen method and makes only the matching row's indicator visible.
	 */
	private RadioGroup.OnCheckedChangeListener payMethodCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.radioAo){
				payMethod = 0;
				payMethodAo.setVisibility(View.VISIBLE);
				payMethodAlipay.setVisibility(View.INVISIBLE);
				payMethodWeichat.setVisibility(View.INVISIBLE);
			}
			if(checkedId == R.id.radioAlipay){
				payMethod = 1;
				payMethodAo.setVisibility(View.INVISIBLE);
				payMethodAlipay.setVisibility(View.VISIBLE);
				payMethodWeichat.setVisibility(View.INVISIBLE);
			}
			if(checkedId == R.id.radioWeichat){
				payMethod = 2;
				payMethodAo.setVisibility(View.INVISIBLE);
				payMethodAlipay.setVisibility(View.INVISIBLE);
				payMethodWeichat.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Sends the problem's fields plus the device model and OS release to the publish endpoint.
	 * When ok is 1, the response's payMethod decides whether the handler gets a bare trade number
	 * or a map of trade number, prepay id and key. requestCode becomes msg.what, so it must equal
	 * the payMethod the server echoes for the handler to take the matching branch.
	 */
	private void requestPayment(final int requestCode) {
		String content = problem.getContent();
		problem.setContent(content);
		RequestParams parms = new RequestParams();
		parms.put("problem.title", problem.getTitle());
		parms.put("problem.content", content);
		parms.put("problem.redPacketMoney", problem.getRedPacketMoney());
		parms.put("problem.urgentMoney", problem.getUrgentFee());
		parms.put("problem.clientMachine", Build.MODEL);
		parms.put("problem.clientOS", Build.VERSION.RELEASE);
		parms.put("problem.category.id", problem.getCategoryId());
		parms.put("problem.anonymity", problem.isAnonymity());
		parms.put("problem.payMethod", problem.getPayMethod());
		AsyncRequstClient.request(Constants.publishProblemUrl, parms, new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200 && response.optInt("ok") == 1) {
					if (response.optInt("payMethod") == 1) {
						Message msg = new Message();
						msg.obj = response.optString("tradeNo");
						msg.what = requestCode;
						handler.sendMessage(msg);
					}else if(response.optInt("payMethod") == 2){
						Message msg = new Message();
						String tradeNo = response.optString("tradeNo");
						String prepayId = response.optString("prepayId");
						String key = response.optString("key");
						Map<String,String> params = new HashMap<String, String>();
						params.put("tradeNo", tradeNo);
						params.put("prepayId", prepayId);
						params.put("key", key);
						msg.obj = params;
						msg.what = requestCode;
						handler.sendMessage(msg);
					}
				}
			}
			
		});
	}
	
	private void registerPayResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvovio.action.PUBLISH_PROBLEM_PAY_SECCESS");
		registerReceiver(payResultReceiver, filter, Constants.broadcastPermission, null);
	}
	
	/**
	 * The default buttons are checked before the change listeners are attached, so these initial
	 * selections do not trigger a recompute. totalAmount stays 0 until the user edits the amount
	 * or changes the fee.
	 */
	public void initListeners() {
		registerPayResultReceiver();
		submitPayBill.setOnClickListener(submitClickListener);
		radioOne.setChecked(true);
		radioAo.setChecked(true);
		radioGroupRedPacket.setOnCheckedChangeListener(redPacketCheckedListener);
		radioGroupPayMethod.setOnCheckedChangeListener(payMethodCheckedListener);
			// Recomputes the total on every keystroke. Empty text counts as 0, so clearing the
			// field with a fee of 10 shows "￥10".
			redPacketMoney.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Long sum = 0L;
				if(("".equals(s.toString()) || s.toString() == null)){
					s = "0";
				}
				sum = Long.valueOf(s.toString())+urgentFee;
				totalMoney.setText("￥"+sum);
				totalAmount = sum;
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Requires a whole-yuan amount from 1 to 500000 inclusive before submitOrder runs; each
	 * failing case shows a toast instead.
	 */
	public void validateRedPacket(){
		if (TextUtils.isEmpty(redPacketMoney.getText().toString())) {
			T.show(RedPacketActivity.this, "红包不可为空！");
		} else if (Long.parseLong(redPacketMoney.getText().toString()) < 1){
			T.show(RedPacketActivity.this, "红包至少为1元！");
		} else if (Long.parseLong(redPacketMoney.getText().toString()) > 500000){
			T.show(RedPacketActivity.this, "红包超限！");
		} else {
			submitOrder();
		}
	}
	
	/**
	 * Copies the urgent fee and the red-packet amount into the problem and sets status 0 before
	 * the chosen payment path. The urgent flag is set only when the fee is above 0.
	 */
	public void submitOrder(){
		if (urgentFee > 0) {
			problem.setUrgent(true);
			problem.setUrgentFee(urgentFee);
		} else {
			problem.setUrgent(false);
			problem.setUrgentFee(0L);
		}
		problem.setRedPacketMoney(Long.valueOf(redPacketMoney.getText().toString()));
		problem.setStatus(0);
		if(payMethod == 0){
			// For example, a total of 35 against a balance of 30.5 is refused with a toast and
			// nothing is sent.
			if (totalAmount > balance) {
				T.show(this, "啊噢余额不够，请充值!");
			} else {
				problem.setPayMethod(0);
				ServerTaskUtils.startPublishProblem(this, problem);
				PublishProblemActivity.getInstance().finish();
			}
		}else if(payMethod == 1){
			// The button is greyed and made unclickable while the order is requested, and onResume
			// restores it when the user returns from the payment app.
			showDefaultWaitDialog(true);
			submitPayBill.setBackgroundColor(getResources().getColor(R.color.publish_problem_send_payment_pressed));
			submitPayBill.setClickable(false);
			problem.setPayMethod(1);
			requestPayment(1);
		}else if (payMethod ==2) {
			showDefaultWaitDialog(true);
			submitPayBill.setBackgroundColor(getResources().getColor(R.color.publish_problem_send_payment_pressed));
			submitPayBill.setClickable(false);
			problem.setPayMethod(2);
			requestPayment(2);
		}
	}
	
	public void initView() {
		ButterKnife.inject(this);
		navigationView.setTitle("支付");
		navigationView.setBackButton(backClickListener);
	}
	
	/**
	 * The problem arrives as a serializable extra. Until the account request succeeds, balance
	 * stays 0.0, so balance payment of any positive total is refused.
	 */
	public void initData() {
		Intent intent = getIntent();
		problem = (Problem) intent.getSerializableExtra("BUNDLE_PUB_PROBLEM_TASK");
		AsyncRequstClient.request(Constants.getAccountInfoUrl, null, new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200 && response.optInt("ok") == 1) {
					balance = response.optDouble("balance");
					handler.sendEmptyMessage(0);
				}
				
			}}
				
		);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		// The static reference is set before the views and listeners are initialised.
		instance = this;
		initView();
		initListeners();
		initData();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregister pairs with the registration done in initListeners during onCreate.
		unregisterReceiver(payResultReceiver);
		payResultReceiver = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the submit button that the Alipay and WeChat paths disable.
		submitPayBill.setBackgroundColor(getResources().getColor(R.color.apricot));
		submitPayBill.setClickable(true);
	}

}
