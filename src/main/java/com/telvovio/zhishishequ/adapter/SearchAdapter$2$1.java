package com.telvovio.zhishishequ.adapter;

import android.os.Message;

import com.telvovio.platform.util.JsonRpc;
import com.telvovio.zhishishequ.model.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchAdapter$2$1 implements Runnable {

    SearchAdapter$2$1(SearchAdapter$2 o, String s, Long l, User user, Long l1, SearchAdapter$StartHandler handler, String s1, Long l2, String s2, Map map) {
        outer = o;
        categoryId = s;
        userId = l;
        this.user = user;
        problemId = l1;
        this.handler = handler;
        questioner = s1;
        questionerId = l2;
        title = s2;
        this.map = map;
    }

    final SearchAdapter$2 outer;
    private final String categoryId;
    private final Long userId;
    private final User user;
    private final Long problemId;
    private final SearchAdapter$StartHandler handler;
    private final String questioner;
    private final Long questionerId;
    private final String title;
    private final Map map;

    @Override
    public void run() {
        try {
            String verity = "select * from t_problem_category_apply where   f_status = true  and f_category_id  = ? and  f_user_id = ?";
            JSONObject verity1;
            verity1 = JsonRpc
                    .callObject(
                            "jdbcTemplate.queryForList",
                            new Object[]{verity, categoryId, userId});
            JSONArray verity2 = verity1
                    .optJSONArray("list");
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
