/*
 * Shows a user's profile page. onCreate reads userName and expertId from the Intent. initViews
 * builds the pull-to-refresh list with the profile header and the scroll-driven top bar.
 * loadUserInfo then fetches the profile asynchronously; on success it fills the header, sets up
 * following, shows the avatar and starts the first problem load. Problem pages are fetched on
 * background threads by loadProblems and handed to the handler as messages: what is 0 for the
 * first load, 1 for refresh, 2 for load-more and 3 for the answered check. Only the handler
 * changes the shared problems list, while those threads share pageNum as the page counter.
 */
package com.telvovio.zhishishequ.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telvovio.platform.module.FollowModule;
import com.telvovio.platform.util.AppUtils;
import com.telvovio.platform.util.AsyncRequstClient;
import com.telvovio.platform.util.CoverUtile;
import com.telvovio.platform.util.ImageUtils;
import com.telvovio.platform.util.JsonRpc;
import com.telvovio.platform.util.ResponseHandler;
import com.telvovio.platform.util.SimpleHttpClient;
import com.telvovio.zhishishequ.Constants;
import com.telvovio.zhishishequ.MyApplication;
import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.adapter.PersonalPageProblemAdapter;
import com.telvovio.zhishishequ.base.BaseActivity;
import com.telvovio.zhishishequ.model.Problem;
import com.telvovio.zhishishequ.model.User;
import com.telvovio.zhishishequ.view.CircleImage;
import com.telvovio.zhishishequ.widget.PullListView;
import com.telvovio.zhishishequ.widget.PullListView.IPullListViewListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalPersonActivity extends BaseActivity implements OnItemClickListener,IPullListViewListener {
	// User about
	private CircleImage avatarImage;// 本页头像
	String imageUrl;
	@InjectView(R.id.knot_rate_text) TextView knotRateText;// 结帖率标签
	@InjectView(R.id.top_bar_title) TextView topbarTitle;// 顶部标题
	@InjectView(R.id.name) TextView name;// 本页名字
	@InjectView(R.id.qianming) TextView qianming;// 本页签名
	@InjectView(R.id.v) ImageView v;// 大神标记
	@InjectView(R.id.user_rank) ImageView userRank;// 用户等级徽章
	// Follow about
	@InjectView(R.id.follow_include) LinearLayout followInclude;
	@InjectView(R.id.following) TextView followingCnt;// 正在关注数
	@InjectView(R.id.top_bar) RelativeLayout topbar;// 顶部控件
	@InjectView(R.id.add_following) RelativeLayout addFollowing;// 关注TA
	@InjectView(R.id.followed) TextView followedCnt;// 被关注数
	@InjectView(R.id.adopt_rate) TextView adoptRate;// 结帖率
	@InjectView(R.id.top_back) RelativeLayout topbarback;// 返回键
	// 顶部控件底部的Y坐标
	int topbarBottomY;
	private LayoutInflater inflater;
	PullListView listView; // listview
	@InjectView(R.id.fl_following) LinearLayout layoutFollowing;
	@InjectView(R.id.fl_followed) LinearLayout layoutFollowed;
	FollowModule followModule;
	PersonalPageProblemAdapter adapter;
	View headerView;
	// Normal member
	int pageNum = 1;
	/**
	 * Backing list shared with the adapter. The handler replaces or extends it and then calls
	 * notifyDataSetChanged.
	 */
	List problems = new ArrayList();
	Long expertId;
	String displayName;// 本页用户名字
	/**
	 * Read once when the activity object is built, so MyApplication must already hold the current
	 * user by then. loadUserInfo compares the loaded expertId with this value.
	 */
	Long myUserId = MyApplication.getInstance().getCurrentUser().getId();
	/** 从Intent传入的用户名 */
	private String userName;
	User currentUser;
	/**
	 * Set in initViews and copied into every Problem that loadProblems builds.
	 */
	private boolean isOwnPage = false;// 判断是否是用户本人页

	// Button's onClickListener
	private OnClickListener clickListener = new OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View view) {
			// Every action, back included, needs network. Without it the tap only shows a toast.
			if (AppUtils.isNetworkAvailable(getApplicationContext())) {
				switch (view.getId()) {
				case R.id.topbar_back:// top返回键
					finish();
					break;
				case R.id.add_following:// 添加关注
					if (null != followModule) {
						// followModule exists only after loadUserInfo has succeeded, so a tap
						// before then does nothing.
						followModule.toggleFollow(currentUser.getId(), expertId);
					}
					break;
				case R.id.layout_following:// 正在关注
					// Both follow lists open FollowingActivity with the same extras except type.
					// They carry the displayName and expertId that loadUserInfo loaded.
					Intent inFollowing = new Intent(NormalPersonActivity.this,
							FollowingActivity.class);
					inFollowing.putExtra("type", "following");
					inFollowing.putExtra("name", displayName);
					inFollowing.putExtra("userId", expertId);
					startActivity(inFollowing);
					break;
				case R.id.layout_followed:// 被关注
					Intent inFollowed = new Intent(NormalPersonActivity.this,
							FollowingActivity.class);
					inFollowed.putExtra("type", "followed");
					inFollowed.putExtra("name", displayName);
					inFollowed.putExtra("userId", expertId);
					startActivity(inFollowed);
					break;

				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 显示用户头像
	final void showAvatar() {
		 // The URL is the image server base, then the avatar path, then expertId. This must
		 // therefore run after loadUserInfo has replaced expertId with the server's value. The
		 // same URL stays in imageUrl for the preview click.
		 imageUrl = Constants.imageServerUrl + Constants.showUserAvatarUrl
				+ expertId;
		ImageLoader.getInstance().displayImage(imageUrl, avatarImage,
				ImageUtils.displayOptions);
		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				ImagePreviewActivity.startPreview(NormalPersonActivity.this,
						0, new String[] { imageUrl });
			}
		});
	}

	// 处理后台线程返回的数据
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 首次加载
				Map map = (Map) msg.obj;
				List answers = (List) map.get("answers");
				List problems2 = (List) map.get("problems");
				// An empty first page leaves the current list and the adapter untouched.
				if (problems2.size() != 0) {
					problems.clear();
					problems.addAll(problems2);
					adapter.notifyDataSetChanged();
				}

				break;
			case 1:
				// 下拉
				List problems1 = (List) msg.obj;
				// Refresh replaces the whole list only when the server returned items. stopRefresh
				// runs either way, so the pull indicator always closes.
				if (problems1.size() != 0) {
					problems.clear();
					problems.addAll(problems1);
					adapter.notifyDataSetChanged();
				} else {
					// 无新内容且无网络信号
					if (!(AppUtils.isNetworkAvailable(getApplicationContext()))) {
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
				}
				listView.stopRefresh();
				break;
			case 2:
				/**
				 * 上拉
				 */
				List moreProblems = (List) msg.obj;
				// Load-more appends to the existing list. stopLoadMore gets true when the page
				// came back empty and false otherwise.
				if (moreProblems.size() != 0) {
					problems.addAll(moreProblems);

					adapter.notifyDataSetChanged();
					listView.stopLoadMore(false);
				} else {
					listView.stopLoadMore(true);
					// 无新内容且无网络信号
					if (!(AppUtils.isNetworkAvailable(getApplicationContext()))) {
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 检查用户是否已回答问题
			case 3:
				Map map1 = (Map) msg.obj;
				JSONObject jsonObject = (JSONObject) map1.get("json");
				JSONArray optJSONArray = jsonObject.optJSONArray("list");
				// A non-empty result list means an answer row exists for this user and problem.
				// Otherwise the problem fields packed by checkAnswered are forwarded to
				// PublishAnswerActivity.
				if (optJSONArray.length() != 0) {
					Toast.makeText(NormalPersonActivity.this, "您已经回答过该问题",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(NormalPersonActivity.this,
							PublishAnswerActivity.class);
					intent.putExtra("problemId", (Long)map1.get("problemId"));
					intent.putExtra("questioner", (String)map1.get("questioner"));
					intent.putExtra("questionerId", (Long)map1.get("questionerId"));
					intent.putExtra("title", (String)map1.get("title"));
					startActivity(intent);
				}

			default:
				break;
			}
		}
	};

	// 初始化页面基本信息
	public void initViews() {
		// The page counts as the user's own when expertId matches the current user's id, or when
		// the current nickname matches the userName extra. For example, opening by userName alone
		// gives expertId 0, so only the nickname check can mark the page as own.
		currentUser = MyApplication.getInstance().getCurrentUser();
		// 通过id是否相同来判断是否为本人页
		if (!expertId.equals(currentUser.getId())
				&& !currentUser.getNickname().equals(userName)) {
			isOwnPage =false;
		} else {
			isOwnPage = true;
		}
		headerView = inflater.inflate(R.layout.personal_page, null);
		// 初始化listview
		listView = (PullListView) findViewById(R.id.home_list_view_personal);
		listView.setPullListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		// This inflated header is what onScroll measures, and it is where the avatar is looked up.
		listView.addHeaderView(headerView);

		adapter = new PersonalPageProblemAdapter(NormalPersonActivity.this,
				problems);
		listView.setAdapter(adapter);

		// 确定顶部控件的初始值，Y坐标和高度都是这个固定值，在渐变动画时需要借助
		listView.setOnScrollListener(new OnScrollListener() {

			@SuppressLint("NewApi")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The top bar's bottom edge is measured each time a touch scroll starts. Until the
				// first touch, topbarBottomY stays 0 and the threshold below is 30.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 渐变动画以下参数缺一不可
					int topbarBackHeight = topbar.getHeight();
					int[] location = new int[2];
					topbar.getLocationOnScreen(location);
					int y = location[1];// 获取组件当前位置的y坐标
					topbarBottomY = topbarBackHeight + y;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 头部下滑事件，滑动过程中会不断调用这个方法，每次调用都是最新的位置
				int[] location_ = new int[2];
				headerView.getLocationOnScreen(location_);
				int headerCusorY = location_[1] + headerView.getHeight();

				// Compares the header's bottom edge with topbarBottomY plus 30. With the bar at
				// screen y 0 and height 120, the threshold is 150. A header bottom at 140 paints
				// the bar and shows the name, 200 makes it transparent with no title, and exactly
				// 150 leaves it as it was.
				if (headerCusorY < (topbarBottomY + 30)) {
					// 如果下滑到底部时
					topbar.setBackgroundResource(R.color.theme_color);
					topbarTitle.setText(name.getText().toString());

				} else if (headerCusorY > (topbarBottomY + 30)) {
					topbar.setBackgroundColor(Color.TRANSPARENT);
					topbarTitle.setText("");
				}
			}
		});

		// Injection has to come before the lines below, which use injected fields. The scroll
		// listener above reads them only once scrolling starts.
		injectViews();
		// The avatar lives in the inflated header, not in the activity layout, so it is looked up
		// there instead of being injected.
		avatarImage = (CircleImage) headerView.findViewById(R.id.avatar);
		knotRateText.setText("结帖率");
		addFollowing.setOnClickListener(clickListener);
		// 返回键监听
		topbarback.setOnClickListener(clickListener);
		layoutFollowed.setOnClickListener(clickListener);
		layoutFollowing.setOnClickListener(clickListener);
	}
	
	/** 检查用户是否回答过问题 */
	public void checkAnswered(final Long userId, final Long problemId,final String questioner,final Long questionerId,final String title) {
		// The query runs on its own thread through JsonRpc, with the user and problem ids as
		// parameters. The result and the problem fields travel to the handler as what 3. A failure
		// is only printed, so nothing happens on screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sql = "select * from t_answer  where f_user_id = ? AND f_problem_id = ?";
				try {
					Map map = new HashMap();
					JSONObject json = JsonRpc.callObject("jdbcTemplate.queryForList", new Object[] { sql, userId, problemId });
					Message msg = handler.obtainMessage(3);
					map.put("json", json);
					map.put("problemId", problemId);
					map.put("questioner", questioner);
					map.put("questionerId", questionerId);
					map.put("title", title);
					msg.obj = map;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void injectViews() {
		ButterKnife.inject(this);

	}

	/** 上拉更新 */
	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(2);
				// The page number is advanced before loadProblems reads it, so starting from page
				// 1 the first load-more requests page 2.
				pageNum = pageNum + 1;
				msg.obj = loadProblems(NormalPersonActivity.this, "more");
				msg.sendToTarget();
			}
		}).start();
	}

	// 加载用户基本信息
	public void loadUserInfo() {
		RequestParams params = new RequestParams();
		// expertId is sent only when it is non-null and not 0, which is onCreate's default when
		// the Intent has none. userName is sent whenever it is present.
		if ((expertId != null) && !(expertId.equals(0L))) {
			params.put("expertId", expertId);
		}
		if (userName != null) {
			params.put("userName", userName);
		}
		AsyncRequstClient.request(Constants.obtainPersonalInfoUrl, params,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200) {
							if (response.optInt("ok") == 1) {
								// 显示信息
								JSONObject data = response.optJSONObject("data");
								// getBoolean throws when isFollow or isExpert is absent or not a
								// boolean. The catch then skips every later step, including the
								// avatar and the first problem load.
								try {
									// The server's expertId replaces the Intent value, and
									// showAvatar and prefetchProblems below depend on it.
									expertId = data.optLong("expertId");
									if (expertId.equals(myUserId)) {
										// 如果要查看的用户是当前用户,则将关注隐藏起来
										followInclude.setVisibility(View.GONE);
									} else {
										followInclude.setVisibility(View.VISIBLE);
									}
									// 初始化关注功能模块
									boolean isFollow = data.getBoolean("isFollow");
									// FollowModule receives the add-following view and the current
									// follow state. The click listener toggles following through
									// it.
									followModule = new FollowModule(
											NormalPersonActivity.this, addFollowing,
											isFollow);
									displayName = data.optString("name");
									name.setText(displayName);
									if (data.optString("rank") == null) {
										userRank.setBackgroundResource(R.drawable.level_1_);
									} else {
										String rank = data.optString("rank");
										CoverUtile.setLevelBackground(userRank, rank);
									}
									qianming.setText(data.optString("qianming"));
									adoptRate.setText(data.optString("tieKnotRatio"));
									followingCnt.setText(data.optString("following"));
									followedCnt.setText(data.optString("followers"));
									// 设置大神标签
									boolean isExpert = data
											.getBoolean("isExpert");
									if (isExpert) {
										v.setVisibility(View.VISIBLE);
									} else {
										v.setVisibility(View.GONE);
									}
									
									// 异步获取用户头像数据
									showAvatar();
									// 预加载数据
									prefetchProblems();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}
				});
	}

	// 获取用户发布的数据
	public void prefetchProblems() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map map = new HashMap();
				// The first load sends operateFlag "more" with whatever pageNum holds, which is 1
				// unless a load-more has already advanced it, and replies as what 0.
				map.put("problems", loadProblems(NormalPersonActivity.this,
						"more"));
				Message msg = handler.obtainMessage(0);
				msg.obj = map;
				msg.sendToTarget();
			}
		}).start();
	}

	// 下拉更新
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(1);
				// Refresh resets paging to 1 before loading, so a later load-more continues from
				// page 2.
				pageNum = 1;
				msg.obj = loadProblems(NormalPersonActivity.this, "refresh");
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_person_activity);
		inflater = LayoutInflater.from(this);
		userName = getIntent().getStringExtra("userName");
		expertId = getIntent().getLongExtra("expertId", 0L);

		initViews();
		loadUserInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 never open details. From 2 on, the row is cast to Problem and its id
		// is passed to ProblemDetailActivity.
		if (position >= 2) {
			Long pid = ((Problem) listView.getItemAtPosition(position)).getId();
			Intent intent = new Intent(this, ProblemDetailActivity.class);
			intent.putExtra("problemId", pid);
			startActivity(intent);
		}
	}

	// 加载列表数据
	@SuppressWarnings("finally")
	public List loadProblems(final Context context, final String operateFlag) {
		List problems2 = new ArrayList();
		Problem problem;
		try {
			// 组建请求参数
			String strUrl = Constants.serverUrl
					+ Constants.getQuestionsByUserIdUrl;
			Map params = new HashMap();
			// The request carries operateFlag, userId when expertId is non-null, and pageNum as
			// read at call time.
			params.put("operateFlag", operateFlag);
			if (expertId != null) {
				params.put("userId", expertId);
			}
			params.put("pageNum", pageNum);
			// 发送请求
			String strBack = SimpleHttpClient.sendRequest(strUrl,params);
			// 解析返回结果
			if (strBack != null) {
				JSONObject result = new JSONObject(strBack);
				JSONObject data = result.optJSONObject("data");
				JSONArray problemsArr = data.optJSONArray("problem");
				for (int i = 0; i < problemsArr.length(); i++) {
					problem = new Problem();
					JSONObject problemObj = problemsArr.optJSONObject(i);
					problem.setQuestionerId(problemObj.optLong("questionerId"));
					problem.setTime(problemObj.optString("publishTime"));
					problem.setCategoryName(problemObj.optString("categoryName"));
					problem.setTitle(problemObj.optString("title"));
					problem.setRedPacketMoney(problemObj.optLong("reward"));
					problem.setRepliesCount(problemObj.optString("repliesCount"));
					problem.setQuestionerName(problemObj.optString("questioner"));
					problem.setId(problemObj.optLong("problemId"));
					problem.setStatus(problemObj.optInt("status"));
					problem.setMyProblem(isOwnPage);

					problems2.add(problem);
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("SecondFragment.getMainData()");
			e.printStackTrace();
		} finally {
			// Returning from finally means an exception still yields the list built so far, which
			// may be partial. Callers therefore always get a non-null list.
			return problems2;
		}
	}
}
