/*
 * Lets the user pick one of five report reasons for a problem and posts the choice to the server.
 * initViews reads the problem id and wires the reason rows and the two buttons. reason stays null
 * until a row is tapped, and confirm refuses to submit until then. The screen closes on a
 * successful submit, on cancel, or on a press above the reason panel.
 */
package com.telvovio.zhishishequ.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telvovio.zhishishequ.Constants;
import com.telvovio.zhishishequ.MyApplication;
import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

	@InjectView(R.id.reportContent)
	LinearLayout reportContent;
	
	@InjectView(R.id.cancel)
	TextView cancelBtn;
	
	@InjectView(R.id.confirm)
	TextView confirmBtn;
	
	Long problemId;
	
	String reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ButterKnife.inject(this);
		initViews();
	}
	
	/**
	 * A press whose y lies above the top of reportContent, measured with getLocationInWindow,
	 * dismisses the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			reportContent.getLocationInWindow(location);
			if (y < location[1]) {
				finish();
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shares the application's cookie store so the request carries the current session. A toast is
	 * shown and the screen closes only when ok is 1.
	 */
	final void submitReport() {
		String url = Constants.serverUrl + Constants.saveReportForMobileUrl;
		RequestParams params = new RequestParams();
		params.put("reportProblem.content", reason);
		params.put("reportProblem.problemId", problemId);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setCookieStore(MyApplication.getInstance().getCookieStore());
		httpClient.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200 && response.optInt("ok") == 1) {
					Toast.makeText(ReportActivity.this, "举报已提交!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			
		});
	}
	
	public void initViews() {
		// Defaults to 0 when the intent has no problemId.
		problemId = getIntent().getLongExtra("problemId", 0);
		// Reason rows sit at even child indices 0, 2, 4, 6 and 8 of reportContent. Each row's
		// child 0 is the reason text and child 1 is its check mark.
		for (int i=0; i<5; i++) {
			final LinearLayout item = (LinearLayout) reportContent.getChildAt(i*2);
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All marks are hidden first, so only the tapped row's mark stays visible and
					// reason holds that row's text.
					for (int i=0; i<5; i++) {
						LinearLayout temp = (LinearLayout) reportContent.getChildAt(i*2);
						((ImageView)temp.getChildAt(1)).setVisibility(View.INVISIBLE);
					}
					((ImageView)item.getChildAt(1)).setVisibility(View.VISIBLE);
					reason = ((TextView)item.getChildAt(0)).getText().toString().trim();
				}
			});
		}
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (reason == null) {
					Toast.makeText(ReportActivity.this, "请选择举报原因", Toast.LENGTH_SHORT).show();
					return;
				}
				submitReport();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
