/*
 * Robolectric tests that drive the app's problem screens against a running test server and check
 * what the user would see. Setup goes over plain HTTP: helpers register users, sign them in,
 * publish and pay for problems, and post answers. The app is then signed in separately, its
 * activities are built, lists are awaited with waitFor, and rows or buttons are clicked. Outcomes
 * are read from started intents, dialogs, toasts, and database rows queried through the server's
 * JSON-RPC endpoint. The shared cookie field ties the HTTP helpers together: whichever user signed
 * in last is the one that asks or answers.
 */
package com.telvovio.zhishishequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovio.platform.util.JsonRpc;
import com.telvovio.zhishishequ.activity.CertificateAddActivity;
import com.telvovio.zhishishequ.activity.ImagePreviewActivity;
import com.telvovio.zhishishequ.activity.LoginActivity;
import com.telvovio.zhishishequ.activity.MainActivity;
import com.telvovio.zhishishequ.activity.NormalPersonActivity;
import com.telvovio.zhishishequ.activity.PersonalPageActivity;
import com.telvovio.zhishishequ.activity.ProblemActivity;
import com.telvovio.zhishishequ.activity.ProblemDetailActivity;
import com.telvovio.zhishishequ.activity.PublishAnswerActivity;
import com.telvovio.zhishishequ.activity.RealityIdentificationActivity;
import com.telvovio.zhishishequ.activity.ReportActivity;
import com.telvovio.zhishishequ.activity.SearchActivity;
import com.telvovio.zhishishequ.activity.ShareActivity;
import com.telvovio.zhishishequ.activity.WebViewActivity;
import com.telvovio.zhishishequ.base.BaseListFragment;
import com.telvovio.zhishishequ.model.Answer;
import com.telvovio.zhishishequ.model.SearchResult;
import com.telvovio.zhishishequ.viewpagerfragment.FirstFragmentInFirstViewPager;
import com.telvovio.zhishishequ.viewpagerfragment.ProblemViewPagerFragment;
import com.telvovio.zhishishequ.widget.PullListView;
import com.telvovio.zhishishequ.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the home lists, a category's problems, search, the problem detail and its actions, the list rows' actions. */
public class ProblemsTest extends AppTestBase {
	/**
	 * Session of the most recent response that carried Set-Cookie, kept as "name=value". user()
	 * overwrites it, so ask() and answer() act as the latest registered user; tests copy it first
	 * when an earlier user must act again later.
	 */
	private String cookie;

	/**
	 * Runs before each test: clearing AppConfig.initialized and reloading the user from the
	 * preferences leaves the app as a fresh launch would, before any activity is built.
	 */
	@Before
	public void loggedOut() {
		// LoadingActivity loads the saved user before any other screen opens.
		AppConfig.initialized = false;
		MyApplication.getInstance().loadUser(prefs());
	}

	/** A form POST to the stand-in server with a session cookie; keeps the session a login sets. */
	private JSONObject as(String session, String path, String form) throws Exception {
		// With setDoOutput(true) the connection sends a POST whose body is the form string; no
		// Content-Type is set.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.serverUrl + path).openConnection();
		c.setDoOutput(true);
		// A null session sends no cookie, as a fresh login needs.
		if (session != null)
			c.setRequestProperty("Cookie", session);
		// The form is sent as raw UTF-8 bytes, so callers must URL-encode any value holding
		// non-ASCII text or '&'; ask() and answer() do this for titles and contents.
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading a header sends the request. Only the part before the first ';' is kept, so
		// "S=abc; Path=/" becomes "S=abc". This replaces cookie even when the call was made with
		// another session.
		if (c.getHeaderField("Set-Cookie") != null)
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		// A non-2xx status makes getInputStream throw, which fails the calling test; the body must
		// be a single JSON object.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user and signs in through the server (the session goes to cookie); returns the id. */
	private long user(String phone, String nickname) throws Exception {
		// register(...) returns a JSON string holding the new userId. The login that follows sets
		// cookie to this user's session.
		long id = new JSONObject(register(phone, nickname, "pw1234")).getLong("userId");
		as(null, Constants.loginUrl, "loginName=" + phone + "&password=pw1234");
		return id;
	}

	/** A problem asked by the signed-in user, its reward paid through Alipay; returns its id. */
	private long ask(long categoryId, String title, String content, long reward, long urgent, boolean anonymity) throws Exception {
		// Title and content are encoded because they are Chinese; the amounts are sent as plain
		// numbers and anonymity as "true" or "false".
		JSONObject r = as(cookie, Constants.publishProblemUrl, "problem.title=" + URLEncoder.encode(title, "UTF-8") + "&problem.content="
				+ URLEncoder.encode(content, "UTF-8") + "&problem.redPacketMoney=" + reward + "&problem.urgentMoney=" + urgent
				+ "&problem.category.id=" + categoryId + "&problem.anonymity=" + anonymity + "&problem.payMethod=1");
		// The publish response carries a trade number. The server must accept marking it paid, or
		// the test stops here before any screen is opened.
		assertTrue(server.markPaid(r.getString("tradeNo")));
		return r.getLong("problemId");
	}

	/**
	 * Posts as whoever cookie belongs to and returns data.answerId from the reply. Repeated calls
	 * by one user are only checked in rowActionsAnswerOrOpenProfiles.
	 */
	private long answer(long problemId, String content) throws Exception {
		return as(cookie, Constants.publishAnswerUrl, "problemId=" + problemId + "&content=" + URLEncoder.encode(content, "UTF-8"))
				.getJSONObject("data").getLong("answerId");
	}

	/** Logs the app in as LoadingActivity does (the session in the app's cookie store). */
	private void appLogin(String phone) throws Exception {
		// Signs the app itself in through the base class and leaves the cookie field untouched, so
		// the app user and the HTTP user can differ.
		logIn(phone, "pw1234");
	}

	private static MainActivity openMain() {
		// setup() takes the activity through create, start and resume, so its fragments and first
		// requests are started.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The rows a list shows (its own header and footer left out). */
	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<>();
		// Positions whose item is null are skipped; these are the header and footer views the
		// lists add.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) != null)
				rows.add(list.getItemAtPosition(i));
		return rows;
	}

	private static Object title(Object row) {
		// Home and category list rows are maps keyed by "title". Search rows (SearchResult) and
		// detail rows (Answer) would fail this cast.
		return ((Map<?, ?>) row).get("title");
	}


	/**
	 * Matches by identity, so row must be an object taken from rows() of this same list. If the
	 * adapter has since reloaded its data, nothing matches and no click happens.
	 */
	private static void tap(ListView list, Object row) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == row)
				list.performItemClick(null, i, 0);
	}

	/** A row's view, bound as the list binds it. */
	private static View rowView(ListView list, Object row) {
		// getView with a null convertView inflates and binds a new row with the adapter's
		// listeners. Clicks on the returned view therefore run the real row handlers even though
		// the view is not attached to the list.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == row)
				return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no such row");
	}

	/** Rows of the app's own kind of SQL, through the server's JSON-RPC endpoint. */
	private static JSONArray sql(String sql) {
		// optJSONArray gives null when the reply has no "list". Each element wraps its columns in
		// a "map" object, as read further down.
		return JsonRpc.callObject("jdbcTemplate.queryForList", new Object[] { sql }).optJSONArray("list");
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ProblemDetailActivity detail(long problemId) {
		// The intent carries problemId as a long extra; the detail counts as loaded once its title
		// view shows text.
		ProblemDetailActivity detail = open(ProblemDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class).putExtra("problemId", problemId));
		waitFor(() -> ((TextView) detail.findViewById(R.id.problem_detail_title)).length() > 0);
		return detail;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static ProblemActivity category(String name) {
		// The intent has no component, only the category name that ProblemActivity reads.
		return open(ProblemActivity.class, new Intent().putExtra("problemCategory", name));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks the action of the latest dialog (its title view, as the app's dialogs use it). */
	private static void confirmDialog() {
		// getLatestAlertDialog is null when no dialog has been shown, so callers wait for one
		// first; ShadowAlertDialog.reset() between cases keeps an old dialog from being clicked.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title).performClick();
	}

	@Test
	public void homeTabsListPageAndOpenProblems() throws Exception {
		// Eleven category-4 problems: one with urgent money 5, one with reward 50, and nine more,
		// of which 问题11 is the newest. With a page size of 10 this gives one full page plus one
		// extra row.
		user("13800000001", "提问者");
		long urgent = ask(4, "急问", "内容", 1, 5, false);
		long rich = ask(4, "高悬赏", "内容", 50, 0, false);
		for (int i = 3; i <= 11; i++)
			ask(4, "问题" + i, "内容", 1, 0, false);
		MainActivity main = openMain();
		ProblemViewPagerFragment home = (ProblemViewPagerFragment) main.currentFragment;
		List<android.support.v4.app.Fragment> pages = home.pagerAdapter.getFragments();
		FirstFragmentInFirstViewPager hot = (FirstFragmentInFirstViewPager) pages.get(0);
		// Tabs 0 and 3 fill a first page of 10, while tab 2 holds only the single urgent problem.
		waitFor(() -> rows(hot.listView).size() == 10 && rows(((BaseListFragment) pages.get(3)).listView).size() == 10
				&& rows(((BaseListFragment) pages.get(2)).listView).size() == 1);
		// Tab 1 starts with the newest problem, tab 2's only row is the urgent one, and tab 3
		// starts with the highest reward.
		assertEquals("问题11", title(rows(((BaseListFragment) pages.get(1)).listView).get(0)));
		assertEquals(urgent, ((Map<?, ?>) rows(((BaseListFragment) pages.get(2)).listView).get(0)).get("problemId"));
		assertEquals(rich, ((Map<?, ?>) rows(((BaseListFragment) pages.get(3)).listView).get(0)).get("problemId"));
		// Load-more fetches the second page (10 + 1 = 11), and refresh reloads only the first
		// page, going back to 10.
		hot.onLoadMore();
		waitFor(() -> rows(hot.listView).size() == 11);
		hot.onRefresh();
		waitFor(() -> rows(hot.listView).size() == 10);

		Object row = rows(hot.listView).get(0);
		// Signed out, a tap on a problem opens a dialog whose title action leads to LoginActivity
		// instead of the detail.
		tap(hot.listView, row);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// Once the app is signed in, the same row object opens the detail with that row's
		// problemId.
		user("13800000002", "读者");
		appLogin("13800000002");
		// The list's header rows carry no problem: a tap on them opens nothing.
		hot.listView.performItemClick(null, 1, 1);
		assertNull(shadowOf(main).peekNextStartedActivity());
		tap(hot.listView, row);
		Intent detail = next(main);
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Map<?, ?>) row).get("problemId"), detail.getLongExtra("problemId", 0));

		// The slide pager fills in asynchronously. It has three slides, and the first opens a
		// WebViewActivity whose URL ends with slide-1.html.
		waitFor(() -> main.findViewById(R.id._ViewPager) != null && ((ViewGroup) main.findViewById(R.id._ViewPager)).getChildCount() > 0);
		ViewPager slides = (ViewPager) main.findViewById(R.id._ViewPager);
		assertEquals(3, slides.getAdapter().getCount());
		slides.getChildAt(0).performClick();
		Intent page = next(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").endsWith("/mobile/slide-1.html"));

		// With the tab pager on page 2, tapping the first bottom tab returns it to page 0.
		ViewPager pager = home.tabStrip.viewPager;
		pager.setCurrentItem(2);
		main.findViewById(R.id.bottom_control_text_1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void offlineTheCachedPageIsShown() throws Exception {
		user("13800000001", "提问者");
		// The first MainActivity loads the one problem, which the tab keeps as its cached first
		// page.
		ask(4, "缓存的问题", "内容", 1, 0, false);
		FirstFragmentInFirstViewPager hot = (FirstFragmentInFirstViewPager) ((ProblemViewPagerFragment) openMain().currentFragment).pagerAdapter
				.getFragments().get(0);
		waitFor(() -> rows(hot.listView).size() == 1);
		// A first page that fails to come keeps the cached one.
		server.stop();
		openMain();
		Thread.sleep(2000);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		FirstFragmentInFirstViewPager offline = (FirstFragmentInFirstViewPager) ((ProblemViewPagerFragment) openMain().currentFragment)
				.pagerAdapter.getFragments().get(0);
		waitFor(() -> rows(offline.listView).size() == 1);
		assertEquals("缓存的问题", title(rows(offline.listView).get(0)));
	}

	@Test
	public void categoryGridListsTheCategorysProblems() throws Exception {
		user("13800000001", "提问者");
		// One problem in category 3 and eleven in category 4 (IT), so the 法律 cell lists one row
		// and IT fills a page of 10 plus one more.
		ask(3, "合同纠纷", "内容", 1, 0, false);
		ask(4, "电脑蓝屏", "内容", 1, 0, false);
		for (int i = 2; i <= 11; i++)
			ask(4, "电脑问题" + i, "内容", 1, 0, false);
		MainActivity main = openMain();
		// 急求 has no problems: a pull-down that comes back empty keeps the list's end.
		PullListView urgent = ((BaseListFragment) ((ProblemViewPagerFragment) main.currentFragment).pagerAdapter.getFragments().get(2)).listView;
		waitFor(() -> footer(urgent).equals("没有更多了"));
		pull(urgent);
		assertEquals("加载更多", footer(urgent));
		waitFor(() -> footer(urgent).equals("没有更多了"));
		// The category grid is filled asynchronously with 10 cells; the second cell starts
		// ProblemActivity for 法律, which shows only the category-3 problem.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.categoryLayout)).getChildCount() == 10);
		((ViewGroup) main.findViewById(R.id.categoryLayout)).getChildAt(1).performClick();
		Intent intent = next(main);
		assertEquals("法律", intent.getStringExtra("problemCategory"));
		ProblemActivity category = open(ProblemActivity.class, intent);
		ListView list = list(category, R.id.problem_list);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("合同纠纷", title(rows(list).get(0)));

		ListView it = list(category("IT"), R.id.problem_list);
		// Clicking the footer loads the 11th row; the footer still reads "加载更多" before
		// loadLastPage checks the end of the list.
		waitFor(() -> rows(it).size() == 10);
		footerView(it).performClick();
		waitFor(() -> rows(it).size() == 11);
		assertEquals("加载更多", footer(it));
		loadLastPage(it);
	}

	@Test
	public void searchListsMatchingProblemsAndAnswersAndOpensTheirProblem() throws Exception {
		user("13800000001", "提问者");
		long asked = ask(4, "路由器怎么设置", "内容", 1, 0, false);
		long other = ask(4, "网速很慢", "内容", 1, 0, false);
		user("13800000002", "网管");
		// "asked" matches 路由器 by its title and "other" only through this answer's content, so the
		// search returns two rows of different kinds.
		answer(other, "换个路由器试试");
		appLogin("13800000002");
		MainActivity main = openMain();
		// The home fragment's right button starts SearchActivity, built here from that very
		// intent.
		main.currentFragment.getView().findViewById(R.id.rightBtn).performClick();
		SearchActivity search = open(SearchActivity.class, next(main));
		((EditText) search.findViewById(R.id.search_edit)).setText("路由器");
		search.findViewById(R.id.search_button).performClick();
		ListView list = list(search, R.id.search_list);
		waitFor(() -> rows(list).size() == 2);
		SearchResult problem = null, answer = null;
		// A resultType of 1 marks a problem row; any other value is treated as an answer row.
		for (Object row : rows(list))
			if (((SearchResult) row).getResultType() == 1)
				problem = (SearchResult) row;
			else
				answer = (SearchResult) row;
		assertEquals(asked, (long) problem.getProblemId());
		assertEquals("路由器怎么设置", text(rowView(list, problem), R.id.text_title));
		assertEquals("换个路由器试试", text(rowView(list, answer), R.id.text_content));
		// An answer row opens the problem it belongs to, not the answer.
		tap(list, answer);
		assertEquals(other, next(search).getLongExtra("problemId", 0));

		// With nine more matching titles there are 10 problem matches plus 1 answer, so 11
		// results: a first page of 10, then one more after the footer click.
		for (int i = 3; i <= 11; i++)
			ask(4, "路由器问题" + i, "内容", 1, 0, false);
		search.findViewById(R.id.search_button).performClick();
		waitFor(() -> rows(list).size() == 10);
		footerView(list).performClick();
		waitFor(() -> rows(list).size() == 11);
		assertEquals("加载更多", footer(list));
		loadLastPage(list);
	}

	@Test
	public void detailShowsTheProblemAndItsAnswersBestFirst() throws Exception {
		user("13800000001", "提问者");
		String questioner = cookie;
		// The content holds two img tags, but only the .jpg one becomes a clickable picture, as
		// the span count below shows.
		long pid = ask(4, "匿名的问题", "看图<img src=\"smiley_1.png\"/><img src=\"12345.jpg\"/>", 20, 0, true);
		long best = 0;
		// Eleven users answer in turn; best ends up as the last answer, 回答20, which the
		// questioner's saved session then chooses.
		for (int i = 10; i <= 20; i++) {
			user("139000000" + i, "答者" + i);
			best = answer(pid, "回答" + i);
		}
		as(questioner, Constants.chooseBestAnswerUrl, "answerId=" + best + "&problemId=" + pid);
		user("13800000002", "读者");
		appLogin("13800000002");
		MainActivity main = openMain();
		BaseListFragment all = (BaseListFragment) ((ProblemViewPagerFragment) main.currentFragment).pagerAdapter.getFragments().get(1);
		waitFor(() -> rows(all.listView).size() == 1);
		tap(all.listView, rows(all.listView).get(0));
		ProblemDetailActivity detail = open(ProblemDetailActivity.class, next(main));
		ListView list = list(detail, R.id.problem_detail_pulllistview);
		// The detail pages its 11 answers by 10. The chosen answer comes first with status 1, even
		// though it was posted last.
		waitFor(() -> rows(list).size() == 10);
		assertEquals("匿名的问题", text(detail.getWindow().getDecorView(), R.id.problem_detail_title));
		// Because the problem was asked with anonymity true, the asker's name is shown as "匿名".
		assertEquals("匿名", text(detail.getWindow().getDecorView(), R.id.problem_detail_username));
		assertEquals("20", text(detail.getWindow().getDecorView(), R.id.problem_detail_money));
		assertEquals("11", text(detail.getWindow().getDecorView(), R.id.problem_detail_answer_count));
		assertEquals("回答20", ((Answer) rows(list).get(0)).getContent());
		assertEquals(1, ((Answer) rows(list).get(0)).getStaus());
		TextView content = (TextView) detail.findViewById(R.id.problem_detail_content);
		assertTrue(content.getText().toString().startsWith("看图"));
		ClickableSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(1, pictures.length);
		// Clicking the picture starts ImagePreviewActivity with an image URL ending in
		// name=12345.jpg.
		pictures[0].onClick(content);
		Intent preview = next(detail);
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringArrayExtra("bundle_key_images")[0].endsWith("name=12345.jpg"));
		detail.onLoadMore();
		waitFor(() -> rows(list).size() == 11);
	}

	@Test
	public void collectPraiseAndBestAnswerAreKeptByTheServer() throws Exception {
		user("13800000001", "提问者");
		long pid = ask(4, "求助", "内容", 10, 0, false);
		user("13800000002", "回答者");
		answer(pid, "答案");
		appLogin("13800000001");
		ProblemDetailActivity detail = detail(pid);
		ListView list = list(detail, R.id.problem_detail_pulllistview);
		waitFor(() -> rows(list).size() == 1);
		// The asker collects the problem, praises the answer, and accepts it as best. The clicks
		// go to the server asynchronously, so the test waits on the database tables instead of the
		// views.
		detail.findViewById(R.id.problem_detail_collect_view).performClick();
		View row = rowView(list, rows(list).get(0));
		row.findViewById(R.id.praiseLayout).performClick();
		row.findViewById(R.id.accept_button).performClick();
		detail.findViewById(R.id.confirmBestAnswer).performClick();
		waitFor(() -> sql("select * from t_collect").length() == 1 && sql("select * from t_praise").length() == 1
				&& sql("select * from t_answer where f_status = 1").length() == 1);

		// A fresh detail must rebuild all three states from the server: the "collected" tag, the
		// "praised" tag with count "1", and status 1.
		ProblemDetailActivity again = detail(pid);
		ListView list2 = list(again, R.id.problem_detail_pulllistview);
		waitFor(() -> rows(list2).size() == 1);
		assertEquals("collected", again.findViewById(R.id.problem_detail_collect_view).getTag());
		assertEquals(1, ((Answer) rows(list2).get(0)).getStaus());
		View row2 = rowView(list2, rows(list2).get(0));
		assertEquals("praised", row2.findViewById(R.id.praiseLayout).getTag());
		assertEquals("1", ((TextView) ((ViewGroup) row2.findViewById(R.id.praiseLayout)).getChildAt(1)).getText().toString());
		// Clicking collect and praise again undoes them; row2 is a detached view but its listener
		// still reaches the server, and both tables empty.
		again.findViewById(R.id.problem_detail_collect_view).performClick();
		row2.findViewById(R.id.praiseLayout).performClick();
		waitFor(() -> sql("select * from t_collect").length() == 0 && sql("select * from t_praise").length() == 0);
	}

	@Test
	public void shareToEachServiceAndReport() throws Exception {
		user("13800000001", "提问者");
		long pid = ask(4, "求助", "内容", 10, 0, false);
		user("13800000002", "读者");
		appLogin("13800000002");
		ProblemDetailActivity detail = detail(pid);
		detail.findViewById(R.id.share).performClick();
		// The share sheet's intent carries the problem's title.
		Intent share = next(detail);
		assertEquals("求助", share.getStringExtra("title"));
		// Each WeChat target starts WXEntryActivity and finishes the sheet, so a fresh sheet is
		// built per target.
		for (int id : new int[] { R.id.wechatFriendLayout, R.id.wechatTimelineLayout }) {
			ShareActivity sheet = open(ShareActivity.class, share);
			sheet.findViewById(id).performClick();
			assertEquals(WXEntryActivity.class.getName(), next(sheet).getComponent().getClassName());
			assertTrue(sheet.isFinishing());
		}
		ShareActivity qq = open(ShareActivity.class, share);
		qq.findViewById(R.id.qqLayout).performClick();
		assertTrue(qq.isFinishing());
		// The Weibo target starts a further ShareActivity, which finishes at once and shows the
		// success toast.
		ShareActivity weibo = open(ShareActivity.class, share);
		weibo.findViewById(R.id.weiboLayout).performClick();
		assertTrue(open(ShareActivity.class, next(weibo)).isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		ShareActivity sheet = open(ShareActivity.class, share);
		sheet.findViewById(R.id.reportLayout).performClick();
		ReportActivity report = open(ReportActivity.class, next(sheet));
		// The third reason is picked. The saved report must hold the problem's id and exactly the
		// text of that reason's first child view.
		ViewGroup reasons = (ViewGroup) report.findViewById(R.id.reportContent);
		reasons.getChildAt(2).performClick();
		report.findViewById(R.id.confirm).performClick();
		waitFor(report::isFinishing);
		JSONObject saved = sql("select f_problem_id, f_content from t_report").getJSONObject(0).getJSONObject("map");
		assertEquals(pid, saved.getLong("f_problem_id"));
		assertEquals(((TextView) ((ViewGroup) reasons.getChildAt(2)).getChildAt(0)).getText().toString(), saved.getString("f_content"));
	}

	@Test
	public void rowActionsAnswerOrOpenProfiles() throws Exception {
		user("13800000001", "提问者");
		long pid = ask(4, "普通人的问题", "内容", 1, 0, false);
		long expert = user("13800000002", "专家");
		// The second user applies for category 4 and is approved, then asks a problem of their
		// own. That problem, the newer one, comes first in the IT list, and the first user's
		// problem comes second.
		as(cookie, Constants.uploadCertificateInfoUrl, "problemCategoryId=4");
		assertTrue(server.approveApplication(expert, 4));
		ask(4, "专家的问题", "内容", 1, 0, false);

		ProblemActivity out = category("IT");
		ListView outList = list(out, R.id.problem_list);
		waitFor(() -> rows(outList).size() == 2);
		// Signed out, both answering and opening the questioner lead to LoginActivity; the
		// questioner tap goes through a dialog first.
		rowView(outList, rows(outList).get(1)).findViewById(R.id.layout_answer).performClick();
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
		rowView(outList, rows(outList).get(1)).findViewById(R.id.layout_questioner).performClick();
		confirmDialog();
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

		appLogin("13800000002");
		ProblemActivity in = category("IT");
		ListView list = list(in, R.id.problem_list);
		waitFor(() -> rows(list).size() == 2);
		View own = rowView(list, rows(list).get(0)), others = rowView(list, rows(list).get(1));
		// Signed in as the certified user: the own row opens the personal page and the accept
		// button opens the detail. The other row opens that person's page, and answering it starts
		// PublishAnswerActivity with the problem's id and title.
		own.findViewById(R.id.layout_questioner).performClick();
		assertEquals(PersonalPageActivity.class.getName(), next(in).getComponent().getClassName());
		others.findViewById(R.id.layout_questioner).performClick();
		assertEquals(NormalPersonActivity.class.getName(), next(in).getComponent().getClassName());
		own.findViewById(R.id.btnAccept).performClick();
		assertEquals(ProblemDetailActivity.class.getName(), next(in).getComponent().getClassName());
		others.findViewById(R.id.layout_answer).performClick();
		Intent publish = next(in);
		assertEquals(PublishAnswerActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(pid, publish.getLongExtra("problemId", 0));
		assertEquals("普通人的问题", publish.getStringExtra("title"));
		// After an answer is posted over HTTP as the same user, answering again shows only the
		// toast.
		answer(pid, "专家的回答");
		others.findViewById(R.id.layout_answer).performClick();
		waitFor(() -> "您已经回答过该问题".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void answeringUncertifiedLeadsToTheCertificationThatFits() throws Exception {
		user("13800000001", "提问者");
		ask(4, "电脑蓝屏", "内容", 1, 0, false);
		// The second user has no certification; the third applied only for category 1, not the
		// problem's category 4.
		user("13800000002", "新人");
		user("13800000003", "申请中");
		as(cookie, Constants.uploadCertificateInfoUrl, "problemCategoryId=1");
		appLogin("13800000002");
		ProblemActivity newcomer = category("IT");
		waitFor(() -> rows(list(newcomer, R.id.problem_list)).size() == 1);
		rowView(list(newcomer, R.id.problem_list), rows(list(newcomer, R.id.problem_list)).get(0)).findViewById(R.id.layout_answer).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		confirmDialog();
		// Without any application the dialog leads to RealityIdentificationActivity. The applicant
		// is instead sent to CertificateAddActivity with the problem's category as the string "4".
		assertEquals(RealityIdentificationActivity.class.getName(), next(newcomer).getComponent().getClassName());

		ShadowAlertDialog.reset();
		appLogin("13800000003");
		ProblemActivity applied = category("IT");
		waitFor(() -> rows(list(applied, R.id.problem_list)).size() == 1);
		rowView(list(applied, R.id.problem_list), rows(list(applied, R.id.problem_list)).get(0)).findViewById(R.id.layout_answer).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		confirmDialog();
		Intent certificate = next(applied);
		assertEquals(CertificateAddActivity.class.getName(), certificate.getComponent().getClassName());
		assertEquals("4", certificate.getStringExtra("categoryId"));

		// Search still runs as the third user. Its result row offers the same path to
		// CertificateAddActivity through a dialog.
		ShadowAlertDialog.reset();
		SearchActivity search = open(SearchActivity.class, new Intent());
		((EditText) search.findViewById(R.id.search_edit)).setText("蓝屏");
		search.findViewById(R.id.search_button).performClick();
		ListView results = list(search, R.id.search_list);
		waitFor(() -> rows(results).size() == 1);
		rowView(results, rows(results).get(0)).findViewById(2131165771).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		confirmDialog();
		assertEquals(CertificateAddActivity.class.getName(), next(search).getComponent().getClassName());
	}

	@Test
	public void refusedBestAnswerIsUndone() throws Exception {
		user("13800000001", "提问者");
		String questioner = cookie;
		long pid = ask(4, "求助", "内容", 10, 0, false);
		user("13800000002", "甲");
		long first = answer(pid, "甲的答案");
		user("13800000003", "乙");
		answer(pid, "乙的答案");
		appLogin("13800000001");
		ProblemDetailActivity detail = detail(pid);
		ListView list = list(detail, R.id.problem_detail_pulllistview);
		waitFor(() -> rows(list).size() == 2);
		// With the detail already open, the questioner chooses the first answer directly on the
		// server. The app's own choice of the second row is then refused.
		as(questioner, Constants.chooseBestAnswerUrl, "answerId=" + first + "&problemId=" + pid);
		rowView(list, rows(list).get(1)).findViewById(R.id.accept_button).performClick();
		detail.findViewById(R.id.confirmBestAnswer).performClick();
		// Right after confirming, the first row shows status 1. Once the server's reply arrives it
		// drops back to 0, the first row is 甲's answer, and every row can be accepted again.
		assertEquals(1, ((Answer) rows(list).get(0)).getStaus());
		waitFor(() -> ((Answer) rows(list).get(0)).getStaus() == 0);
		assertEquals("甲的答案", ((Answer) rows(list).get(0)).getContent());
		for (Object answer : rows(list))
			assertTrue(((Answer) answer).isCanClickAccept());
	}
}
