/*
 * Renders search results as list rows and wires each row's taps to the app's screens. getView
 * picks a problem layout or an answer layout from each result's type, reusing a recycled row only
 * when its holder has the same type, and bindViewHolder then fills it. Problem rows get an avatar
 * tap that opens a profile, plus either a detail button or an answer button chosen by status and
 * authorship. Tapping answer runs AnswerCheckTask on a new thread, which makes remote queries and
 * posts the outcome to a StartHandler on the UI thread. That handler opens the answer editor,
 * shows a toast, or builds a certification dialog whose confirm button reads the map the handler
 * stored.
 */
package com.telvovio.zhishishequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovio.platform.util.ImageUtils;
import com.telvovio.platform.util.JsonRpc;
import com.telvovio.platform.util.WeiboUtils;
import com.telvovio.zhishishequ.AppConfig;
import com.telvovio.zhishishequ.Constants;
import com.telvovio.zhishishequ.MyApplication;
import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.activity.CertificateAddActivity;
import com.telvovio.zhishishequ.activity.LoginActivity;
import com.telvovio.zhishishequ.activity.NormalPersonActivity;
import com.telvovio.zhishishequ.activity.PersonalPageActivity;
import com.telvovio.zhishishequ.activity.ProblemDetailActivity;
import com.telvovio.zhishishequ.activity.PublishAnswerActivity;
import com.telvovio.zhishishequ.activity.RealityIdentificationActivity;
import com.telvovio.zhishishequ.base.ListBaseAdapter;
import com.telvovio.zhishishequ.model.SearchResult;
import com.telvovio.zhishishequ.model.User;
import com.telvovio.zhishishequ.widget.TwoButtonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAdapter extends ListBaseAdapter {

	/**
	 * Stores the context and list in fields inherited from ListBaseAdapter; getItem and every
	 * listener below reach the context through the adapter.
	 */
	public SearchAdapter(Context context, List listItems) {
		this.context = context;
		this.items = listItems;
	}

	/**
	 * The holder's viewType, not the result's type, picks the branch, so getView must pair each
	 * result with a holder of the matching kind before calling this.
	 */
	protected void bindViewHolder(ViewHolder holder, int position) {
		SearchResult result = (SearchResult) getItem(position);
		if (holder.getType() == 1) {
			ProblemViewHolder viewHolder = (ProblemViewHolder) holder;
			// Title and name are rendered from HTML; later calls read them back with
			// getText().toString(), so they receive the rendered text rather than the raw markup.
			viewHolder.title.setText(Html.fromHtml(result.getTitle()));// 标题
			viewHolder.userName.setText(Html.fromHtml(result.getUserName()));// 姓名
			viewHolder.categoryName.setText(result.getCategoryName());
			viewHolder.time.setText(result.getTime());
			viewHolder.repliesCount.setText(result.getRepliesCount());
			viewHolder.reward.setText(result.getReward());
			// The anonymous check in bindAvatar compares against this rendered name, not the raw
			// value from the result.
			bindAvatar(viewHolder.userLayout, viewHolder.avatar,
					result.getUserId(), viewHolder.userName.getText()
							.toString(), result.isExpert());// 进入个人主页

			bindActionButtons(viewHolder.title.getText().toString(),
					viewHolder.userName.getText().toString(), result.getUserId(), position,
					result.getStatus(), result.getProblemId(),
					viewHolder.answerLayout, viewHolder.expertLayout, result);// 进入回答页

			// Statuses 0 and 2 give the gray background and status 1 gives orange, matching the
			// detail-versus-answer choice made in bindActionButtons.
			switch (result.getStatus()) {
			case 0:
			case 2: {
				viewHolder.statusLayout
						.setBackgroundResource(R.drawable.shape_textview_gray);
				break;
			}
			case 1: {
				viewHolder.statusLayout
						.setBackgroundResource(R.drawable.shape_textview_orange);
				break;
			}
			}

		} else if (holder.getType() == 2) {
			AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
			// 内容
			WeiboUtils.setHtmlText(context, viewHolder.content,
					result.getContent());
			viewHolder.position.setText(result.getPosition());
			viewHolder.company.setText(result.getCompany());
			viewHolder.praiseCount.setText(result.getPraiseCount());
			viewHolder.time.setText(result.getTime());
			viewHolder.userName.setText(Html.fromHtml(result.getUserName()));// 姓名
			// 头像
			String imageAvatarUrl = Constants.imageServerUrl
					+ Constants.showUserAvatarUrl + result.getUserId();
			ImageLoader.getInstance().displayImage(imageAvatarUrl,
					viewHolder.avatar, ImageUtils.answerAvatarOptions);
		}
	}

	/**
	 * Shows exactly one of the two action layouts and attaches a fresh listener to it, so a
	 * recycled row never keeps a listener bound to an earlier result.
	 */
	public void bindActionButtons(final String title, final String name, final Long userId,
			int position, int status, final Long problemId,
			LinearLayout answerLayout, LinearLayout expertLayout,
			SearchResult result) {
		// The author's own problem always shows the detail button, even at status 1. For example,
		// at status 1 with author 7 and current user 9, the answer button shows; with author 9 it
		// does not.
		if (status == 2 || status == 0 || userId.equals(MyApplication.getInstance().getCurrentUser().getId())) {
			answerLayout.setVisibility(View.GONE);
			expertLayout.setVisibility(View.VISIBLE);
			expertLayout.setOnClickListener(new ProblemClickListener(this, result));
		} else if (status == 1) {
			answerLayout.setVisibility(View.VISIBLE);
			expertLayout.setVisibility(View.GONE);
			answerLayout.setOnClickListener(new AnswerClickListener(this, result,
					problemId, name, userId, title));
		}
	}

	/**
	 * Each result type has its own layout, and a recycled row is reused only when its tag holds a
	 * holder of the same type; otherwise a new row is inflated and returned in its place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResult searchResult = (SearchResult) getItem(position);
		ViewHolder viewHolder = null;

		if (searchResult.getResultType() == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_problem, parent, false);
				viewHolder = new ProblemViewHolder(this, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A null tag or a tag from the other row kind means the recycled view has the
				// wrong layout for this result, so it is replaced.
				if (viewHolder == null
						|| viewHolder.getType() == 2) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.listview_item_problem, parent, false);
					viewHolder = new ProblemViewHolder(this, convertView);
				}
			}

		} else if (searchResult.getResultType() == 2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_answer, parent, false);
				viewHolder = new AnswerViewHolder(this, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				if (viewHolder == null
						|| viewHolder.getType() == 1) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.listview_item_answer, parent, false);
					viewHolder = new AnswerViewHolder(this, convertView);
				}
			}

		}
		// Binding errors are printed and swallowed, so a bad result still yields a row, possibly
		// only partly filled.
		try {
			bindViewHolder(viewHolder, position);// 数据和view绑定
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Loads the problem author's avatar and makes the author area open that user's profile.
	 */
	public void bindAvatar(LinearLayout userLayout, ImageView avatar,
			Long userId, String userName, boolean isExpert) {
		String imageUrl = null;
		// Anonymous names get the avatar path with no id appended, so every anonymous poster
		// shares one image URL.
		if (Constants.anonymousName.equals(userName)) {
			imageUrl = Constants.imageServerUrl + Constants.showUserAvatarUrl;
			ImageLoader.getInstance().displayImage(imageUrl, avatar,
					ImageUtils.problemAvatarOptions);
		} else {
			imageUrl = Constants.imageServerUrl + Constants.showUserAvatarUrl
					+ userId;
			ImageLoader.getInstance().displayImage(imageUrl, avatar,
					ImageUtils.problemAvatarOptions);
		}
		// The listener is attached even for anonymous authors; UserClickListener itself ignores
		// taps for them.
		userLayout.setOnClickListener(new UserClickListener(this, userId, userName, isExpert));
	}

	/**
	 * Base holder carrying the row kind that getView uses to decide whether a recycled view can be
	 * reused.
	 */
	static class ViewHolder {
	    // 1 = 问题条目, 2 = 回答条目
	    int viewType;
	    final SearchAdapter adapter;

	    ViewHolder(SearchAdapter adapter) {
	        this.adapter = adapter;
	    }

	    public int getType() {
	        return viewType;
	    }
	}

	/**
	 * Caches the problem row's views once per inflated layout so that binding does no repeated
	 * view lookups.
	 */
	static class ProblemViewHolder extends ViewHolder {
	    final SearchAdapter adapter3;
	    TextView title, categoryName, userName, time, repliesCount, reward;
	    ImageView avatar;
	    LinearLayout answerLayout, expertLayout, userLayout;
	    RelativeLayout statusLayout;

	    public ProblemViewHolder(SearchAdapter adapter3, View view) {
	        super(adapter3);
	        this.adapter3 = adapter3;
	        title = (TextView) view.findViewById(R.id.text_title);
	        categoryName = (TextView) view
	                .findViewById(R.id.text_categoryName);
	        userName = (TextView) view.findViewById(R.id.problem_user_name);
	        time = (TextView) view.findViewById(R.id.problem_time);
	        avatar = (ImageView) view.findViewById(R.id.problem_avatar);
	        repliesCount = (TextView) view.findViewById(R.id.text_repliesCount);
	        reward = (TextView) view.findViewById(R.id.text_reward);
	        userLayout = (LinearLayout) view
	                .findViewById(R.id.linearlayout_userName);
	        answerLayout = (LinearLayout) view
	                .findViewById(R.id.answerLayout);
	        expertLayout = (LinearLayout) view
	                .findViewById(R.id.layout_awaitAnswer);
	        statusLayout = (RelativeLayout) view
	                .findViewById(R.id.relativelayout);
	        viewType = 1;
	    }
	}

	/**
	 * Caches the answer row's views.
	 */
	static class AnswerViewHolder extends ViewHolder {
	    final SearchAdapter adapter2;
	    TextView userName, company, position, content, praiseCount, time;
	    ImageView avatar, image;

	    public AnswerViewHolder(SearchAdapter adapter2, View view) {
	        super(adapter2);
	        this.adapter2 = adapter2;
	        userName = (TextView) view.findViewById(R.id.userName);
	        company = (TextView) view.findViewById(R.id.text_company);
	        position = (TextView) view.findViewById(R.id.text_position);
	        avatar = (ImageView) view.findViewById(R.id.avatar);
	        content = (TextView) view.findViewById(R.id.text_content);
	        praiseCount = (TextView) view.findViewById(R.id.text_praiseCount);
	        time = (TextView) view.findViewById(R.id.answer_time);
	        image = (ImageView) view.findViewById(R.id.image_image);

	        LinearLayout answerAction = (LinearLayout) view
	                .findViewById(R.id.answerAction);
	        Button expertAction = (Button) view
	                .findViewById(R.id.button_awaitAnswer);
	        // The answer layout holds action controls that this adapter never uses, so they are
	        // hidden once when the holder is built.
	        answerAction.setVisibility(View.GONE);
	        expertAction.setVisibility(View.GONE);
	        viewType = 2;
	    }
	}

	/**
	 * Opens the problem detail screen for the captured result.
	 */
	static class ProblemClickListener implements View.OnClickListener {

	    ProblemClickListener(SearchAdapter adapter, SearchResult result) {
	        this.adapter = adapter;
	        this.result = result;
	    }

	    final SearchAdapter adapter;
	    private final SearchResult result;

	    @Override
	    public void onClick(View v) {
	        Intent moreQuestionIntent = new Intent(adapter.context, ProblemDetailActivity.class);
	        // Without a problem id the tap does nothing.
	        if (result.getProblemId() != null) {
	            moreQuestionIntent.putExtra("problemId", result.getProblemId());
	            adapter.context.startActivity(moreQuestionIntent);
	        }
	    }
	}

	/**
	 * Handles the answer button: it sends users to login when AppConfig is not initialized, and
	 * otherwise checks eligibility off the UI thread.
	 */
	static class AnswerClickListener implements View.OnClickListener {

	    AnswerClickListener(SearchAdapter adapter, SearchResult result, Long problemId, String userName, Long userId, String title) {
	        this.adapter = adapter;
	        this.result = result;
	        this.problemId = problemId;
	        this.userName = userName;
	        this.userId = userId;
	        this.title = title;
	    }

	    final SearchAdapter adapter;
	    private final SearchResult result;
	    private final Long problemId;
	    private final String userName;
	    private final Long userId;
	    private final String title;

	    @Override
	    public void onClick(View v) {
	        if (!AppConfig.initialized) {
	            Intent intent = new Intent(adapter.context,
	                    LoginActivity.class);
	            adapter.context.startActivity(intent);
	        } else {
	            String categoryId = result.getCategoryId();
	            final String categoryName = result.getCategoryName();
	            // The category id and name travel in this map to the background task, which adds
	            // "cnt" and posts it back for the certification dialog.
	            final Map map = new HashMap();
	            map.put("categoryId", categoryId);
	            map.put("categoryName", categoryName);
	            final User currentUser = MyApplication.getInstance()
	                    .getCurrentUser();
	            final Long currentUserId = currentUser.getId();
	            // The handler is built here on the UI thread, so messages from the background
	            // thread are handled on that thread and can start activities and show dialogs.
	            final StartHandler mHandler = new StartHandler(
	                    adapter);

	            // The remote queries block, so they run on a separate thread rather than inside
	            // the click callback.
	            new Thread(new AnswerCheckTask(this, categoryId, currentUserId, currentUser, problemId, mHandler, userName, userId, title, map)).start();

	        }

	    }
	}

	/**
	 * Decides whether the current user may answer. It first looks for an active category
	 * application, then either checks for an existing answer (message 3) or reports whether any
	 * application exists (message 2).
	 */
	static class AnswerCheckTask implements Runnable {

	    /**
	     * userId and user are the current user, while questioner and questionerId are the problem
	     * author passed on to the answer screen.
	     */
	    AnswerCheckTask(AnswerClickListener outer, String categoryId, Long userId, User user, Long problemId, StartHandler handler, String questioner, Long questionerId, String title, Map map) {
	        this.outer = outer;
	        this.categoryId = categoryId;
	        this.userId = userId;
	        this.user = user;
	        this.problemId = problemId;
	        this.handler = handler;
	        this.questioner = questioner;
	        this.questionerId = questionerId;
	        this.title = title;
	        this.map = map;
	    }

	    final AnswerClickListener outer;
	    private final String categoryId;
	    private final Long userId;
	    private final User user;
	    private final Long problemId;
	    private final StartHandler handler;
	    private final String questioner;
	    private final Long questionerId;
	    private final String title;
	    private final Map map;

	    @Override
	    public void run() {
	        try {
	            // Active applications (f_status true) by this user for this problem's category;
	            // any row means the user may answer here.
	            String verity = "select * from t_problem_category_apply where   f_status = true  and f_category_id  = ? and  f_user_id = ?";
	            JSONObject verity1;
	            verity1 = JsonRpc
	                    .callObject(
	                            "jdbcTemplate.queryForList",
	                            new Object[]{verity, categoryId, userId});
	            JSONArray verity2 = verity1
	                    .optJSONArray("list");
	            // If the user has an active application, the next query checks whether this user
	            // has already answered the problem.
	            if (verity2.length() > 0) {
	                // 编辑sql语句 查询回答
	                String answer = "select * from t_answer  where f_user_id = ?"
	                        + " AND f_problem_id = ?";
	                try {
	                    Map message = new HashMap();
	                    JSONObject answer1 = JsonRpc
	                            .callObject(
	                                    "jdbcTemplate.queryForList",
	                                    new Object[]{answer, user.getId(), problemId});
	                    // The raw query result and the problem details are bundled under fixed
	                    // keys, which StartHandler case 3 reads back by the same names.
	                    Message msg = handler
	                            .obtainMessage();
	                    message.put("json", answer1);
	                    message.put("problemId", problemId);
	                    message.put("questioner", questioner);
	                    message.put("questionerId", questionerId);
	                    message.put("title", title);
	                    msg.obj = message;
	                    msg.what = 3;
	                    msg.sendToTarget();

	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else if (verity2.length() == 0) {
	                String apply = "select * from t_problem_category_apply where "
	                        + "  f_user_id = ?";
	                JSONArray array = JsonRpc.callObject("jdbcTemplate.queryForList",
	                        new Object[]{apply, userId}).optJSONArray("list");
	                // Any such row sets "cnt" to "1", which makes CertifyListener open
	                // CertificateAddActivity; "0" sends the user to RealityIdentificationActivity
	                // instead.
	                map.put("cnt", array.length() > 0 ? "1" : "0");
	                Message msg = new Message();
	                msg.obj = map;
	                msg.what = 2;
	                handler.sendMessage(msg);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }
	}

	/**
	 * Opens the tapped author's profile, with a different screen for experts and for other users.
	 */
	static class UserClickListener implements View.OnClickListener {
	    final SearchAdapter adapter;
	    private final Long userId;
	    private final String userName;
	    private final boolean isExpert;

	    UserClickListener(SearchAdapter adapter, Long userId, String userName, boolean isExpert) {
	        this.adapter = adapter;
	        this.userId = userId;
	        this.userName = userName;
	        this.isExpert = isExpert;
	    }

	    @Override
	    public void onClick(View v) {

	        // Null ids and the anonymous name are ignored, so anonymous authors have no profile to
	        // open.
	        if (userId != null && !Constants.anonymousName.equals(userName)) {
	            if (!AppConfig.initialized) {

	                // The dialog's titleView is relabelled as the confirm button and its
	                // contentView as the cancel button, each with its own listener.
	                final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(adapter.context, null, "您需要登陆才能查看主页。");
	                twoButtonDialog.titleView.setText("去登陆");
	                twoButtonDialog.contentView.setText("取消");
	                twoButtonDialog.contentView.setOnClickListener(new HomeLoginCancelListener(this, twoButtonDialog));
	                twoButtonDialog.titleView.setOnClickListener(new HomeLoginListener(this, twoButtonDialog));
	            } else {
	                Intent intent;
	                // Both profile screens receive the id under the same "expertId" key.
	                if (isExpert) {
	                    intent = new Intent(adapter.context,
	                            PersonalPageActivity.class);
	                    intent.putExtra("expertId", userId);
	                    adapter.context.startActivity(intent);
	                } else {
	                    intent = new Intent(adapter.context,
	                            NormalPersonActivity.class);
	                    intent.putExtra("expertId", userId);
	                    adapter.context.startActivity(intent);
	                }

	            }
	        }
	    }
	}

	/**
	 * Closes the login prompt without further action.
	 */
	static class HomeLoginCancelListener implements View.OnClickListener {

	    HomeLoginCancelListener(UserClickListener outer, TwoButtonDialog dialog) {
	        this.outer = outer;
	        this.dialog = dialog;
	    }

	    final UserClickListener outer;
	    private final TwoButtonDialog dialog;

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	    }
	}

	/**
	 * Opens login, then closes the prompt.
	 */
	static class HomeLoginListener implements View.OnClickListener {
	    HomeLoginListener(UserClickListener outer, TwoButtonDialog dialog) {
	        this.outer = outer;
	        this.dialog = dialog;
	    }

	    final UserClickListener outer;
	    private final TwoButtonDialog dialog;

	    @Override
	    public void onClick(View v) {
	        Intent intent = new Intent(outer.adapter.context, LoginActivity.class);
	        outer.adapter.context.startActivity(intent);
	        dialog.dismiss();
	    }
	}

	/**
	 * Receives AnswerCheckTask's result on the UI thread and turns it into navigation, a toast or
	 * a certification dialog.
	 */
	static class StartHandler extends Handler {
	    /**
	     * Set when message 2 arrives; CertifyListener reads it later, which works because that
	     * dialog is only built after this assignment.
	     */
	    Map map;
	    final SearchAdapter adapter;

	    StartHandler(SearchAdapter adapter) {
	        this.adapter = adapter;
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case 1:
	                Intent intent = new Intent(adapter.context,
	                        RealityIdentificationActivity.class);
	                adapter.context.startActivity(intent);
	                break;
	            // The user lacks an active application for this category, so a dialog offers
	            // certification, passing the category through the stored map.
	            case 2:
	                map = (Map) msg.obj;
	                final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(
	                        adapter.context, "提醒", "您需要认证为该版块的专家，才能回答此问题。");
	                twoButtonDialog.titleView.setText("去认证");
	                twoButtonDialog.contentView.setText("取消");
	                twoButtonDialog.contentView
	                        .setOnClickListener(new CertifyCancelListener(this, twoButtonDialog));
	                twoButtonDialog.titleView
	                        .setOnClickListener(new CertifyListener(this, twoButtonDialog));
	                break;
	            // The user is eligible; an empty answer list means no earlier answer, so the
	            // answer editor opens with the problem and author details.
	            case 3:

	                Map message = (Map) msg.obj;
	                JSONObject json1 = (JSONObject) message.get("json");
	                JSONArray array = json1.optJSONArray("list");
	                if (array.length() == 0) {
	                    Intent intent2 = new Intent(adapter.context,
	                            PublishAnswerActivity.class);
	                    intent2.putExtra("problemId", (Long) message.get("problemId"));
	                    intent2.putExtra("questioner",
	                            (String) message.get("questioner"));
	                    intent2.putExtra("questionerId",
	                            (Long) message.get("questionerId"));
	                    intent2.putExtra("title", (String) message.get("title"));
	                    adapter.context.startActivity(intent2);
	                } else {
	                    Toast.makeText(adapter.context, "您已经回答过该问题", Toast.LENGTH_SHORT)
	                            .show();

	                }
	                break;
	        }
	    }
	}

	/**
	 * Closes the certification prompt without further action.
	 */
	static class CertifyCancelListener implements View.OnClickListener {

	    CertifyCancelListener(StartHandler handler, TwoButtonDialog dialog) {
	        this.handler = handler;
	        this.dialog = dialog;
	    }

	    final StartHandler handler;
	    private final TwoButtonDialog dialog;

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	    }
	}

	/**
	 * Closes the prompt and routes by the "cnt" flag from AnswerCheckTask, passing the category id
	 * and name either way.
	 */
	static class CertifyListener implements View.OnClickListener {
	    CertifyListener(StartHandler handler, TwoButtonDialog dialog) {
	        this.handler = handler;
	        this.dialog = dialog;
	    }

	    final StartHandler handler;
	    private final TwoButtonDialog dialog;

	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	        // "1" means the user has applied before in some category, so they go to
	        // CertificateAddActivity; otherwise they go to RealityIdentificationActivity.
	        if ("1".equals(handler.map.get("cnt"))) {
	            Intent intent = new Intent(
	                    handler.adapter.context,
	                    CertificateAddActivity.class);
	            intent.putExtra("categoryId",
	                    (String) handler.map.get("categoryId"));
	            intent.putExtra("categoryName",
	                    (String) handler.map.get("categoryName"));
	            handler.adapter.context.startActivity(intent);
	        } else {
	            Intent intent = new Intent(
	                    handler.adapter.context,
	                    RealityIdentificationActivity.class);
	            intent.putExtra("categoryId",
	                    (String) handler.map.get("categoryId"));
	            intent.putExtra("categoryName",
	                    (String) handler.map.get("categoryName"));
	            handler.adapter.context.startActivity(intent);
	        }
	    }
	}
}
