/*
 * Drives the messages tab and its three list screens against the test server, after setting up the
 * events through direct form posts under separate sessions. The helpers fall into two groups.
 * Server-side setup (call, session, problem, answer, expert) creates the records. App-side access
 * (loginApp, messagesTab, list, unread, badge, tap) reads what the tab shows. Each test first
 * creates answers, mentions, approvals or accepted answers, then logs the app in as one user so
 * that its first load finds them. List rows are read at position row + 1, and the tab's badge
 * count is asserted alongside the per-row unread counts.
 */
package com.telvovio.zhishishequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telvovio.zhishishequ.activity.MainActivity;
import com.telvovio.zhishishequ.activity.MentionActivity;
import com.telvovio.zhishishequ.activity.NewAnswerActivity;
import com.telvovio.zhishishequ.activity.ProblemDetailActivity;
import com.telvovio.zhishishequ.activity.SystemMsgActivity;
import com.telvovio.zhishishequ.model.NotificationVO;
import com.telvovio.zhishishequ.model.SystemMsg;
import com.telvovio.zhishishequ.platform.framework.FourthFragment;
import com.telvovio.zhishishequ.widget.PullListView;
import com.telvovio.zhishishequ.widget.Round;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 消息 tab, new answers, mentions, system messages and push, with the records the server makes on events. */
public class MessagesTest extends AppTestBase {

	/** A form POST with a session cookie; returns the reply, or the session cookie a login sets. */
	private String call(String cookie, String path, String form) throws Exception {
		// Setting doOutput makes the connection send the form as a POST; the Cookie header is sent
		// even when it is empty, as on the first login.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.serverUrl + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply body is dropped whenever the server sets a cookie, so only a login is expected
		// to yield one; a header such as "k=v; Path=/" comes back as "k=v", which later calls send
		// as their Cookie header.
		String set = c.getHeaderField("Set-Cookie");
		return set == null ? body : set.split(";")[0];
	}

	/** Registers a user and logs in on the server; returns the session cookie. */
	private String session(String phone, String nick) throws Exception {
		// Every test user shares the password secret1, which loginApp relies on too.
		register(phone, nick, "secret1");
		return call("", Constants.loginUrl, "loginName=" + phone + "&password=secret1");
	}

	private long problem(String cookie, String title) throws Exception {
		// Publishes with no reward (redPacketMoney 0) in category 1 and reads problemId from the
		// top level of the JSON reply.
		return new JSONObject(call(cookie, Constants.publishProblemUrl, "problem.title=" + URLEncoder.encode(title, "UTF-8")
				+ "&problem.content=c&problem.redPacketMoney=0&problem.category.id=1&problem.payMethod=0")).getLong("problemId");
	}

	private long answer(String cookie, long problemId) throws Exception {
		// The answer's id sits under data.answerId, unlike the problem's top-level problemId.
		return new JSONObject(call(cookie, Constants.publishAnswerUrl, "problemId=" + problemId + "&content=a"))
				.getJSONObject("data").getLong("answerId");
	}

	/** Logs in through the app's own path, as LoginActivity's handler does. */
	private void loginApp(String phone) throws Exception {
		// Unlike session, this returns nothing: it puts the login in the app rather than in a
		// cookie string held by the test.
		logIn(phone, "secret1");
	}

	/** The user made an expert by an approved application (which also sends them a system message). */
	private void expert(String cookie, String phone) throws Exception {
		// The certificate is uploaded under the user's own session; the approval needs the numeric
		// user id, read from data.user.id of a fresh login reply.
		call(cookie, Constants.uploadCertificateInfoUrl, "problemCategoryId=1&certificateName=x");
		server.approveApplication(new JSONObject(post(Constants.loginUrl, "loginName=" + phone + "&password=secret1"))
				.getJSONObject("data").getJSONObject("user").getLong("id"), 1);
	}

	private FourthFragment messagesTab() {
		// A fresh MainActivity is built each time and switched to the fifth bottom tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_control_text_4).performClick();
		FourthFragment tab = (FourthFragment) main.currentFragment;
		// Rows alone are not enough: the wait also needs row 0 to carry a non-empty time, so rows
		// shown before the load has filled them do not end it.
		waitFor(() -> rowCount(list(tab)) > 0 && !((NotificationVO) list(tab).getItemAtPosition(1)).getTime().isEmpty());
		return tab;
	}

	private static PullListView list(FourthFragment tab) {
		return (PullListView) tab.getView().findViewById(R.id.listView2);
	}

	private static int unread(ListView lv, int row) {
		// Position 0 is skipped, so row 0 is the item at position 1; tap uses the same offset.
		return ((NotificationVO) lv.getItemAtPosition(row + 1)).getUnReadMsg();
	}

	private static Round badge() {
		// The badge is read through MainActivity.getInstance() rather than through the tab.
		return MainActivity.getInstance().bottomPanel.getFourthRound();
	}

	private static void tap(ListView lv, int row) {
		// Both the position and the id passed are row + 1, with no view.
		lv.performItemClick(null, row + 1, row + 1);
	}


	@Test
	public void messagesTabCountsUnreadRefreshesAndOpensLists() throws Exception {
		String asker = session("13800000001", "老王"), other = session("13800000002", "小李");
		// The approval, one answer to 问题一 and one problem mentioning @老王 give one unread item in
		// each of the three rows.
		expert(asker, "13800000001");
		answer(other, problem(asker, "问题一"));
		problem(other, "请 @老王 看看");
		loginApp("13800000001");
		FourthFragment tab = messagesTab();
		PullListView lv = list(tab);
		// Three rows appear because the asker is an expert; the non-expert test sees two.
		assertEquals(3, rowCount(lv));
		assertEquals("有新回答", ((NotificationVO) lv.getItemAtPosition(1)).getTitle());
		assertEquals("@我的", ((NotificationVO) lv.getItemAtPosition(2)).getTitle());
		assertEquals(1, unread(lv, 1));
		assertEquals(1, unread(lv, 2));
		// The badge is 1 + 1 + 1.
		assertEquals(3, badge().getSize());

		// A second answer raises row 0 from 1 to 2 after a pull refresh, and the badge from 3 to
		// 4.
		answer(other, problem(asker, "问题二"));
		pull(lv);
		assertTrue(refreshing(lv));
		waitFor(() -> unread(lv, 0) == 2);
		assertFalse(refreshing(lv));
		assertEquals(4, badge().getSize());

		// Tapping row 0 clears its count and takes its 2 off the badge, 4 to 2.
		tap(lv, 0);
		assertEquals(0, unread(lv, 0));
		assertEquals(2, badge().getSize());
		assertEquals(NewAnswerActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
		tap(lv, 1);
		assertEquals(MentionActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
		tap(lv, 2);
		assertEquals(SystemMsgActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
		// Opening the mention and system lists clears the last two.
		assertEquals(0, badge().getSize());
	}

	@Test
	public void newAnswersListNewestFirstLoadsMoreAndOpensTheProblem() throws Exception {
		String asker = session("13800000001", "老王"), other = session("13800000002", "小李");
		long first = 0;
		// Eleven problems, each answered once by 小李; first keeps the earliest id, which is
		// expected to arrive last.
		for (int i = 1; i <= 11; i++) {
			long id = problem(asker, "问题" + i);
			first = first == 0 ? id : first;
			answer(other, id);
		}
		loginApp("13800000001");
		NewAnswerActivity activity = Robolectric.buildActivity(NewAnswerActivity.class).setup().get();
		PullListView lv = activity.findViewById(R.id.systemnewanswer_listview);
		// The first page holds ten of the eleven, newest first.
		waitFor(() -> rowCount(lv) == 10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Map row = (Map) lv.getItemAtPosition(1);
		assertEquals("问题11", row.get("title"));
		assertEquals("小李", row.get("answerName"));
		footerView(lv).performClick();
		waitFor(() -> rowCount(lv) == 11);
		// Here the row map holds problemId as a string.
		assertEquals(String.valueOf(first), ((Map) lv.getItemAtPosition(11)).get("problemId"));
		// Row 10 is the eleventh item, brought in by the footer.
		tap(lv, 10);
		Intent detail = next(activity);
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, detail.getLongExtra("problemId", 0));
	}

	@Test
	public void mentionsLoadMoreAndRefreshWithoutDuplicatesAndOpenTheProblem() throws Exception {
		session("13800000001", "老王");
		String other = session("13800000002", "小李");
		// Eleven problems mention @老王, numbered 0 to 10, plus one that mentions nobody and must
		// not appear.
		long first = problem(other, "请 @老王 看看 0");
		for (int i = 1; i <= 10; i++)
			problem(other, "请 @老王 看看 " + i);
		problem(other, "没有提到谁");
		loginApp("13800000001");
		MentionActivity activity = Robolectric.buildActivity(MentionActivity.class).setup().get();
		PullListView lv = activity.findViewById(R.id.listview);
		waitFor(() -> rowCount(lv) == 10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请 @老王 看看 10", ((Map) lv.getItemAtPosition(1)).get("title"));
		footerView(lv).performClick();
		waitFor(() -> rowCount(lv) == 11);
		// A second load-more finds nothing beyond the eleven and only changes the footer text.
		footerView(lv).performClick();
		waitFor(() -> footer(lv).equals("没有更多了"));
		// A pull refresh goes back to page one: ten rows, not the eleven kept plus ten more.
		pull(lv);
		waitFor(() -> !refreshing(lv));
		assertEquals(10, rowCount(lv));
		// Loading more again adds only the eleventh, so paging restarted with the refresh; here
		// problemId is held as a number, not a string.
		footerView(lv).performClick();
		waitFor(() -> rowCount(lv) == 11);
		assertEquals(first, ((Map) lv.getItemAtPosition(11)).get("problemId"));
		tap(lv, 10);
		Intent detail = next(activity);
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, detail.getLongExtra("problemId", 0));
	}

	@Test
	public void systemMessagesShowAcceptedAnswerWithAnswererAndApplicationReviewed() throws Exception {
		String me = session("13800000001", "老王"), asker = session("13800000002", "小李");
		// 老王 becomes an expert, answers 小李's problem, and 小李 accepts that answer, which gives two
		// system messages: the acceptance first, then the approval.
		expert(me, "13800000001");
		long pid = problem(asker, "问题");
		long aid = answer(me, pid);
		call(asker, Constants.chooseBestAnswerUrl, "answerId=" + aid + "&problemId=" + pid);
		loginApp("13800000001");
		SystemMsgActivity activity = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		PullListView lv = activity.findViewById(R.id.generalListView);
		waitFor(() -> rowCount(lv) == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SystemMsg accepted = (SystemMsg) lv.getItemAtPosition(1);
		assertEquals(2, accepted.getType());
		// With a header present the list's adapter includes it, so adapter index 1 is the same row
		// as position 1.
		View view = lv.getAdapter().getView(1, null, lv);
		assertEquals("小李", ((TextView) view.findViewById(R.id.item_system_answer_username)).getText().toString());
		assertEquals("回答被采纳", ((TextView) view.findViewById(R.id.item_sys_msg_title)).getText().toString());
		view = lv.getAdapter().getView(2, null, lv);
		assertEquals("认证通过", ((TextView) view.findViewById(R.id.item_sys_msg_title)).getText().toString());

		// Once the session has expired, the refusal carries no page: each list ends its wait, empty.
		MyApplication.getInstance().getCookieStore().clear();
		PullListView out = Robolectric.buildActivity(SystemMsgActivity.class).setup().get().findViewById(R.id.generalListView);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rowCount(out));
		PullListView none = Robolectric.buildActivity(NewAnswerActivity.class).setup().get().findViewById(R.id.systemnewanswer_listview);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rowCount(none));
	}

	@Test
	public void pushRaisesBadgeAndRowAndVibrates() throws Exception {
		String me = session("13800000001", "老王");
		// One answer on the server, so the first load counts 1.
		answer(session("13800000002", "小李"), problem(me, "问题"));
		loginApp("13800000001");
		Context ctx = RuntimeEnvironment.getApplication();
		// A push that comes while the first load is still on its way finds no row, and is counted by that load.
		synchronized (server) { // the server answers nothing meanwhile
			// The tab is opened and the looper drained inside the lock, so the push is handled
			// before the first load can complete.
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.bottom_control_text_4).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			PushManager.getInstance().receiveMessage(ctx, "{\"payload\":{\"type\":2},\"content\":\"小李回答了你的问题\"}".getBytes(StandardCharsets.UTF_8));
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Once the lock is released, messagesTab waits for that load to fill the rows.
		FourthFragment tab = messagesTab();
		PullListView lv = list(tab);
		// This push adds to row 0: 1 from the load plus 1 gives 2, while the push inside the lock
		// added nothing.
		PushManager.getInstance().receiveMessage(ctx, "{\"payload\":{\"type\":2},\"content\":\"小李回答了你的问题\"}".getBytes(StandardCharsets.UTF_8));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, unread(lv, 0));
		assertEquals("小李回答了你的问题", ((NotificationVO) lv.getItemAtPosition(1)).getMsg().toString());
		assertEquals(2, badge().getSize());
		// The push also vibrates, for 200 ms.
		assertEquals(200, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// A type 1 push goes to row 1, which for this non-expert is the system row; the badge goes
		// from 2 to 3.
		PushManager.getInstance().receiveMessage(ctx, "{\"payload\":{\"type\":1},\"content\":\"通知\"}".getBytes(StandardCharsets.UTF_8));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, unread(lv, 1));
		assertEquals(3, badge().getSize());
		// A message without payload passes by the receiver's own guard.
		PushManager.getInstance().receiveMessage(ctx, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, badge().getSize());
	}

	@Test
	public void nonExpertSeesNoMentionRowAndItsSystemRowIsSecond() throws Exception {
		String me = session("13800000001", "老王"), other = session("13800000002", "小李");
		// The mention exists, but with no approval the user is not an expert.
		answer(other, problem(me, "问题"));
		problem(other, "请 @老王 看看");
		loginApp("13800000001");
		FourthFragment tab = messagesTab();
		PullListView lv = list(tab);
		// Only the new-answer and system rows appear; the badge of 1 is the new answer alone.
		assertEquals(2, rowCount(lv));
		assertEquals("系统消息", ((NotificationVO) lv.getItemAtPosition(2)).getTitle());
		assertEquals(1, badge().getSize());
		Context ctx = RuntimeEnvironment.getApplication();
		// A type 3 push has no mention row to land on and leaves the system row at 0.
		PushManager.getInstance().receiveMessage(ctx, "{\"payload\":{\"type\":3},\"content\":\"@\"}".getBytes(StandardCharsets.UTF_8));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, unread(lv, 1));
		tap(lv, 1);
		assertEquals(SystemMsgActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
	}

	@Test
	public void fetchedListIsNoLongerCountedUnread() throws Exception {
		String me = session("13800000001", "老王");
		answer(session("13800000002", "小李"), problem(me, "问题"));
		loginApp("13800000001");
		// The new-answer list is opened and shows the one answer before the tab is built.
		NewAnswerActivity activity = Robolectric.buildActivity(NewAnswerActivity.class).setup().get();
		waitFor(() -> rowCount((ListView) activity.findViewById(R.id.systemnewanswer_listview)) == 1);
		PullListView lv = list(messagesTab());
		// The tab then counts that answer as read, and the badge is 0.
		assertEquals(0, unread(lv, 0));
		assertEquals(0, badge().getSize());
	}

	@Test
	public void loggedOutTabShowsEmptyRowsAndRefreshEnds() {
		// With initialized false and the user loaded from preferences, the tab opens as logged
		// out.
		AppConfig.initialized = false;
		MyApplication.getInstance().loadUser(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_control_text_4).performClick();
		PullListView lv = list((FourthFragment) main.currentFragment);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Two rows still appear without any login.
		assertEquals(2, rowCount(lv));
		pull(lv);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The refresh ends once the looper is drained, with no wait for the server.
		assertFalse(refreshing(lv));
		// Logged in with the server down, the failed load ends the refresh too, with the same rows.
		AppConfig.initialized = true;
		server.stop();
		pull(lv);
		waitFor(() -> !refreshing(lv));
		assertEquals(2, rowCount(lv));
	}
}
