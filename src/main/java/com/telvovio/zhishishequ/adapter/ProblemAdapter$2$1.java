package com.telvovio.zhishishequ.adapter;

import android.os.Message;

import com.telvovio.platform.util.JsonRpc;
import com.telvovio.zhishishequ.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 *	判断用户是否有提交认证申请
 *
 **/
class ProblemAdapter$2$1 implements Runnable{

	private final Long userId;
	private final User user;
	private final Long problemId;
	private final ProblemAdapter$StartHandler handler;
	private final Map<String, Object> categoryMap;
	private final String categoryId;
	private final int position;
	final ProblemAdapter$2 outer;

public void run() {
	try {
		String applySql = "select * from t_problem_category_apply where "
			+ "  f_status = 1  and f_category_id  = ?"
			+ " and  f_user_id = ?";

		JSONObject jsonObj = JsonRpc
				.callObject("jdbcTemplate.queryForList",
						new Object[] { applySql, categoryId, userId });
		JSONArray applyArray = jsonObj.optJSONArray("list");

		// 先看有否该行业的认证权限
		if (applyArray.length() > 0) 
		{
			String itemSql = "select * from t_answer " + " where "
					+ "f_user_id = ?"
					+ " AND f_problem_id = ?";

			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject json = JsonRpc.callObject(
					"jdbcTemplate.queryForList",
					new Object[] { itemSql, user.getId(), problemId });

			Message msg = handler.obtainMessage(2 + 1);
			map.put("json", json);
			map.put("problemId", problemId);
			map.put("questioner", ((Map<?, ?>) outer.adapter.items
					.get(position)).get("questioner"));
			map.put("questionerId",
					(Long) ((Map<?, ?>) outer.adapter.items
							.get(position))
							.get("questionerId"));
			map.put("title",
					((Map<?, ?>) outer.adapter.items.get(position))
							.get("title").toString());
			msg.obj = map;
			msg.sendToTarget();
		}
		// 否则，看有否提过认证信息
		else if (applyArray.length() == 0) 
		{
			String applySql1 = "select * from t_problem_category_apply where "
					+ "  f_user_id = ?";

			JSONObject json = JsonRpc
					.callObject("jdbcTemplate.queryForList",
							new Object[] { applySql1, userId });
			JSONArray array = json.optJSONArray("list");
			if (array.length() > 0) {
				categoryMap.put("cnt", "1");
			} else {
				categoryMap.put("cnt", "0");
			}

			Message msg = new Message();
			msg.obj = categoryMap;
			msg.what = 2;
			handler.sendMessage(msg);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

ProblemAdapter$2$1(ProblemAdapter$2 problemadapter_2, String categoryId, Long userId, User user, Long problemId,
		ProblemAdapter$StartHandler starthandler, int i, Map<String, Object> categoryMap) {

	outer = problemadapter_2;
	this.categoryId = categoryId;
	this.userId = userId;
	this.user = user;
	this.problemId = problemId;
	handler = starthandler;
	position = i;
	this.categoryMap = categoryMap;
}
}
