// Stand-in for the app's back-end (the real server cannot be had): the H2 in-memory database with the
// tables the app's own SQL names (t_problem_category, t_answer, ...) and those the endpoints keep.
package qaserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.sql.*;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class Db {
	private static final AtomicInteger count = new AtomicInteger();
	/** The categories in the app's display order (f_order_id); ids as QuickOptionActivity gives them, 医疗 taking the one id it leaves free. */
	static final String[][] CATEGORIES = { { "1", "财经" }, { "3", "法律" }, { "2", "医疗" }, { "4", "IT" }, { "5", "健康" },
			{ "6", "教育" }, { "7", "家庭" }, { "8", "旅行" }, { "9", "出国" }, { "10", "汽车" }, { "11", "综合" } };
	static final String[][] CERTIFICATES = { { "1", "注册会计师" }, { "1", "注册税务师" }, { "1", "证券从业资格证" },
			{ "2", "医师资格证" }, { "2", "医师执业证" }, { "2", "护士执业证" }, { "3", "法律职业资格证" }, { "3", "律师执业证" } };
	static final String SCHEMA = ""
			+ "create table t_user(f_id bigint auto_increment primary key, f_login_name varchar, f_password varchar, f_nickname varchar,"
			+ " f_mobile varchar default '', f_email varchar default '', f_gender varchar default '', f_qianming varchar default '',"
			+ " f_balance decimal(12,2) default 0, f_company varchar default '', f_position varchar default '', f_share_code varchar,"
			+ " f_qq_openid varchar, f_wx_openid varchar, f_unionid varchar, f_cid varchar, f_imei varchar, f_longitude double,"
			+ " f_latitude double, f_time timestamp default current_timestamp);"
			+ "create table t_problem_category(f_id bigint primary key, f_name varchar, f_order_id int);"
			+ "create table t_certificate(f_id bigint auto_increment primary key, f_name varchar, f_category_id bigint);"
			+ "create table t_problem_category_apply(f_id bigint auto_increment primary key, f_user_id bigint, f_category_id bigint,"
			+ " f_status int default 0, f_time timestamp default current_timestamp);"
			+ "create table t_expert_info(f_id bigint auto_increment primary key, f_expert_id bigint unique, f_real_name varchar,"
			+ " f_identity_card varchar, f_card_pic varchar, f_company varchar default '', f_position varchar default '');"
			+ "create table t_user_certificate(f_id bigint auto_increment primary key, f_user_id bigint, f_category_id bigint,"
			+ " f_certificate_name varchar, f_certificate_number varchar, f_pic_name varchar, f_status int default 0);"
			+ "create table t_problem(f_id bigint auto_increment primary key, f_user_id bigint, f_category_id bigint, f_title varchar,"
			+ " f_content varchar, f_reward bigint default 0, f_urgent_fee bigint default 0, f_anonymity boolean default false,"
			+ " f_client_machine varchar, f_client_os varchar, f_status int default 0, f_pay_method int default 0,"
			+ " f_browse_count bigint default 0, f_time timestamp default current_timestamp);"
			+ "create table t_answer(f_id bigint auto_increment primary key, f_user_id bigint, f_problem_id bigint, f_content varchar,"
			+ " f_anonymity boolean default false, f_privacy boolean default false, f_status int default 0,"
			+ " f_time timestamp default current_timestamp);"
			+ "create table t_collect(f_user_id bigint, f_problem_id bigint, primary key(f_user_id, f_problem_id));"
			+ "create table t_praise(f_user_id bigint, f_answer_id bigint, primary key(f_user_id, f_answer_id));"
			+ "create table t_follow(f_user_id bigint, f_followed_id bigint, primary key(f_user_id, f_followed_id));"
			+ "create table t_report(f_id bigint auto_increment primary key, f_user_id bigint, f_problem_id bigint, f_content varchar,"
			+ " f_time timestamp default current_timestamp);"
			+ "create table t_feedback(f_id bigint auto_increment primary key, f_user_id bigint, f_content varchar, f_contact varchar,"
			+ " f_time timestamp default current_timestamp);"
			// f_kind: 1 system, 2 new answer, 3 @me; f_type: the system message's own type (2 names f_from_user_id)
			+ "create table t_message(f_id bigint auto_increment primary key, f_user_id bigint, f_kind int, f_type int default 1,"
			+ " f_title varchar default '', f_content varchar default '', f_from_user_id bigint, f_problem_id bigint, f_answer_id bigint,"
			+ " f_read boolean default false, f_time timestamp default current_timestamp);"
			+ "create table t_account(f_id bigint auto_increment primary key, f_user_id bigint, f_account_name varchar);"
			// f_status: 0 order unpaid, 1 done
			+ "create table t_trade(f_id bigint auto_increment primary key, f_order_id varchar unique, f_user_id bigint, f_type varchar,"
			+ " f_money decimal(12,2), f_balance decimal(12,2), f_description varchar, f_pay_method int, f_status int default 0,"
			+ " f_problem_id bigint, f_account_id bigint, f_prepay_id varchar, f_time timestamp default current_timestamp);"
			+ "create table t_slide(f_id bigint auto_increment primary key, f_pic_name varchar, f_page_url varchar, f_page_title varchar);";

	final Connection c;

	Db() throws SQLException {
		org.h2.Driver.load(); // each Robolectric sandbox loads H2 anew, and DriverManager only finds its own on its first use
		c = DriverManager.getConnection("jdbc:h2:mem:qa" + count.incrementAndGet()
				+ ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;MODE=MySQL");
		try (Statement s = c.createStatement()) {
			s.execute(SCHEMA);
		}
		for (int i = 0; i < CATEGORIES.length; i++)
			exec("insert into t_problem_category(f_id, f_name, f_order_id) values(?, ?, ?)", Long.valueOf(CATEGORIES[i][0]), CATEGORIES[i][1], i + 1);
		for (String[] cert : CERTIFICATES)
			exec("insert into t_certificate(f_category_id, f_name) values(?, ?)", Long.valueOf(cert[0]), cert[1]);
		String[] titles = { "啊噢问答", "向专家提问", "回答赚红包" };
		for (int i = 0; i < titles.length; i++)
			exec("insert into t_slide(f_pic_name, f_page_url, f_page_title) values(?, ?, ?)", "slide" + (i + 1) + ".jpg",
					"/mobile/slide-" + (i + 1) + ".html", titles[i]);
	}

	private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws SQLException {
		PreparedStatement ps = keys ? c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	List<JsonObject> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
			return rows(rs);
		}
	}

	static List<JsonObject> rows(ResultSet rs) throws SQLException {
		List<JsonObject> list = new ArrayList<>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			JsonObject o = new JsonObject();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				JsonPrimitive v = value(rs.getObject(i));
				if (v != null)
					o.add(md.getColumnLabel(i), v);
			}
			list.add(o);
		}
		return list;
	}

	static JsonPrimitive value(Object v) {
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) v;
			return d.scale() <= 0 ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d.doubleValue());
		}
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof java.util.Date)
			return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm").format((java.util.Date) v));
		if (v instanceof java.time.temporal.TemporalAccessor)
			return new JsonPrimitive(v.toString().replace('T', ' ').substring(0, 16));
		return v == null || v instanceof byte[] ? null : new JsonPrimitive(v.toString());
	}

	JsonObject row(String sql, Object... args) throws SQLException {
		List<JsonObject> l = rows(sql, args);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The first column of the first row as a number, 0 if there is none. */
	double num(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getDouble(1) : 0;
		}
	}

	String str(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	int exec(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args, false)) {
			return ps.executeUpdate();
		}
	}

	long insert(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args, true)) {
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return rs.getLong(1);
		}
	}
}
