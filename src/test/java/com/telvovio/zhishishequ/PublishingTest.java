/*
 * Drives the app's screens under Robolectric against a server reached over HTTP, covering asking a
 * question, paying its reward from balance, Alipay or WeChat, asking a chosen expert, and
 * answering. Users log in either through the app's own login, so the app's cookie store holds the
 * session, or over plain HTTP as another device. Each flow builds the next activity from the
 * intent the previous screen started, and hands activity results back by hand. Asynchronous server
 * replies are awaited by polling with waitFor. Server state such as balance, order status and
 * answers is read back by posting forms with a session cookie.
 */
package com.telvovio.zhishishequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovio.pay.AlipayPay;
import com.telvovio.zhishishequ.activity.CategoryChooseActivity;
import com.telvovio.zhishishequ.activity.CertificateAddActivity;
import com.telvovio.zhishishequ.activity.LoginActivity;
import com.telvovio.zhishishequ.activity.MyAnswersActivity;
import com.telvovio.zhishishequ.activity.MyExpertActivity;
import com.telvovio.zhishishequ.activity.MyProblemsActivity;
import com.telvovio.zhishishequ.activity.PersonalPageActivity;
import com.telvovio.zhishishequ.activity.ProblemDetailActivity;
import com.telvovio.zhishishequ.activity.PublishAnswerActivity;
import com.telvovio.zhishishequ.activity.PublishProblemActivity;
import com.telvovio.zhishishequ.activity.QuickOptionActivity;
import com.telvovio.zhishishequ.activity.RealityIdentificationActivity;
import com.telvovio.zhishishequ.activity.RechargeActivity;
import com.telvovio.zhishishequ.activity.RedPacketActivity;
import com.telvovio.zhishishequ.fragment.ProblemDetailFragment;
import com.telvovio.zhishishequ.model.Problem;
import com.telvovio.zhishishequ.viewpagerfragment.PublishProblemViewPagerFragment;
import com.telvovio.zhishishequ.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing: ask a question (category, text, emoji, picture, @expert), pay its reward, ask a given expert, answer. */
public class PublishingTest extends AppTestBase {

	// ---- jobs ----

	@Test
	public void askAQuestionWithEmojiPictureAndMention() throws Exception {
		AppConfig.initialized = false;
		QuickOptionActivity quick = Robolectric.buildActivity(QuickOptionActivity.class).setup().get();
		quick.findViewById(R.id.tv_finance).performClick();
		// While nobody is logged in, choosing a category sends the user to LoginActivity instead
		// of the publish screen.
		assertEquals(LoginActivity.class.getName(), next(quick).getComponent().getClassName());
		long doctor = expert("13800000002", "李医生", 2);
		// The asker follows the expert (operate=1), which is what puts the expert into
		// MyExpertActivity's list for the mention later on.
		postAs(appLogin("13800000001", "小张"), Constants.operateFollowOrNoFollowUrl, "followedUserId=" + doctor + "&operate=1");
		quick.findViewById(2131165591).performClick(); // 医疗
		Intent intent = next(quick);
		// Once logged in, the same quick-option screen opens the publish screen with category id
		// 2.
		assertEquals(2L, intent.getLongExtra("categoryId", 0));
		PublishProblemActivity publish = Robolectric.buildActivity(PublishProblemActivity.class, intent).setup().get();
		((EditText) publish.findViewById(R.id.tv_title)).setText("头疼怎么办");
		((CheckBox) publish.findViewById(R.id.cb_anonymity)).setChecked(true);
		EditText content = publish.findViewById(R.id.et_content);
		content.requestFocus();
		// The text is appended rather than set, so the cursor sits after it and the emoji and
		// picture go in behind it, as the prefix check at the end requires.
		content.append("三天了");
		publish.findViewById(R.id.ib_emoji).performClick();
		// The emoji grid is the first AbsListView under the root, and the emoji button has to make
		// it visible.
		AbsListView emoji = find(publish.findViewById(R.id.root), AbsListView.class);
		assertEquals(View.VISIBLE, emoji.getVisibility());
		// Position 0 is the emoji that later appears in the content as smiley_0.png.
		emoji.performItemClick(emoji, 0, 0);
		// Source 1 is the camera, whose result returns the bitmap in the "data" extra.
		pickPicture(publish, R.id.ib_pic_pick, 1);
		// One span is the emoji and the other is the picture.
		assertEquals(2, content.getText().getSpans(0, content.length(), ImageSpan.class).length); // shown inline
		ProblemDetailFragment detail = detailPage(publish);
		// The picture's upload is tracked by the detail page of the publish pager. An entry in its
		// first upload result means the server has answered.
		waitFor(() -> !detail.uploadResults.get(0).isEmpty());
		// "@": one of the experts I follow, chosen in MyExpertActivity
		publish.findViewById(R.id.ib_user_pick).performClick();
		// The mention button starts MyExpertActivity for a result. The test builds that activity
		// from the same intent and later hands its result intent back to the publish screen.
		IntentForResult mention = shadowOf(publish).getNextStartedActivityForResult();
		MyExpertActivity experts = Robolectric.buildActivity(MyExpertActivity.class, mention.intent).setup().get();
		ListView list = experts.findViewById(R.id.listView);
		// Waits until the list holds at least one data row beyond its header and footer views,
		// then picks the first one.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(publish).receiveResult(mention.intent, Activity.RESULT_OK, shadowOf(experts).getResultIntent());
		publish.findViewById(R.id.right_text).performClick(); // 下一步
		// 下一步 passes the assembled Problem as a serializable extra. Its content is HTML, with img
		// tags for the emoji and the picture and "@name " for the mention.
		Problem problem = (Problem) next(publish).getSerializableExtra("BUNDLE_PUB_PROBLEM_TASK");
		assertEquals("头疼怎么办", problem.getTitle());
		assertTrue(problem.isAnonymity());
		assertEquals(Long.valueOf(2), problem.getCategoryId());
		assertTrue(problem.getContent(), problem.getContent().startsWith("三天了<img src=\"smiley_0.png\"/>"));
		// The uploaded picture is named by digits plus .jpg, and the mention comes after it.
		assertTrue(problem.getContent(), problem.getContent().matches("(?s).*<img src=\"\\d+\\.jpg\"/>.*@李医生 .*"));
		// The quick-option screen that started the flow is finishing by the end.
		assertTrue(quick.isFinishing());
	}

	@Test
	public void balancePaysTheRewardAndPublishes() throws Exception {
		String me = appLogin("13800000001", "小张");
		// Gives the asker a balance of 100 through a paid recharge.
		charge(me, 100);
		PublishProblemActivity publish = publishProblem("头疼怎么办", true);
		RedPacketActivity red = redPacket(publish);
		waitFor(() -> "可用:100.0元".equals(((TextView) red.findViewById(R.id.balanceTV)).getText().toString()));
		((EditText) red.findViewById(R.id.redPacketMoney)).setText("30");
		// Example: a reward of 30 plus the fee of 5 gives the ￥35 shown here, and paying it leaves
		// 100 − 35 = 65.
		red.findViewById(R.id.radioTwo).performClick(); // urgent fee 5
		assertEquals("￥35", ((TextView) red.findViewById(R.id.totalMoney)).getText().toString());
		red.findViewById(R.id.submitPayBill).performClick();
		waitFor(red::isFinishing);
		// Paying from the balance closes both the payment screen and the publish screen.
		assertTrue(publish.isFinishing());
		assertEquals(65.0, new JSONObject(postAs(me, Constants.getAccountInfoUrl, "")).getDouble("balance"), 0.001);
		JSONObject home = new JSONObject(post(Constants.showProblemByStatusUrl, "problemsType=all")).getJSONObject("data")
				.getJSONArray("problem").getJSONObject(0);
		assertEquals("头疼怎么办", home.getString("title"));
		// The newest problem comes first in the home listing. There the uploaded picture appears
		// as an img tag with class 'problem_pic'.
		assertTrue(home.getString("content"), home.getString("content").contains("class='problem_pic'"));
		MyProblemsActivity mine = Robolectric.buildActivity(MyProblemsActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.mylistview);
		waitFor(() -> shows(list, "头疼怎么办"));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaidUntilPaid() throws Exception {
		String me = appLogin("13800000001", "小张");
		PublishProblemActivity publish = publishProblem("头疼怎么办", false);
		RedPacketActivity red = redPacket(publish);
		((EditText) red.findViewById(R.id.redPacketMoney)).setText("20");
		touch(red.findViewById(R.id.radioAlipay));
		red.findViewById(R.id.submitPayBill).performClick();
		// Alipay fails while unpaid and shows a toast.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		touch(red.findViewById(R.id.radioWeichat));
		red.findViewById(R.id.submitPayBill).performClick();
		// The unpaid WeChat reply is delivered to WXPayEntryActivity. Each failed attempt leaves
		// one order with status 0, so there are two orders and both screens stay open.
		Robolectric.buildActivity(WXPayEntryActivity.class, next(red)).setup();
		JSONArray orders = myProblems(me);
		assertEquals(2, orders.length());
		assertEquals(0, orders.getJSONObject(0).getInt("status"));
		assertEquals(0, orders.getJSONObject(1).getInt("status"));
		assertFalse(red.isFinishing());
		assertFalse(publish.isFinishing());
		// paid: the payment service's notify publishes the order, WeChat's reply closes the screens
		WXAPIFactory.setPaid(true);
		red.findViewById(R.id.submitPayBill).performClick();
		Intent reply = next(red);
		long id = myProblems(me).getJSONObject(0).getLong("problemId");
		// The server learns of the payment before the WeChat reply arrives, as the payment
		// service's notify would tell it. Only then is the reply delivered, after which the first
		// listed problem's status is 1.
		server.markPaid(new JSONObject(postAs(me, Constants.obtainProblemDetailUrl, "problemId=" + id)).getJSONObject("data")
				.getJSONObject("problem").getString("tradeNo"));
		Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
		waitFor(red::isFinishing);
		assertTrue(publish.isFinishing());
		assertEquals(1, myProblems(me).getJSONObject(0).getInt("status"));
	}

	@Test
	public void askAGivenExpertInOneOfHisCategories() throws Exception {
		// The expert is approved only in category 2. The category chooser therefore lists 医疗 but
		// not 财经.
		long doctor = expert("13800000002", "李医生", 2);
		appLogin("13800000001", "小张");
		PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
				new Intent().putExtra("expertId", doctor)).setup().get();
		waitFor(() -> "李医生".equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
		page.findViewById(R.id.Ask).performClick();
		CategoryChooseActivity choose = Robolectric.buildActivity(CategoryChooseActivity.class, next(page)).setup().get();
		ListView list = choose.findViewById(R.id.listView);
		waitFor(() -> shows(list, "医疗"));
		assertFalse(shows(list, "财经"));
		list.performItemClick(null, 1, 0);
		Intent intent = next(choose);
		assertEquals(2L, intent.getLongExtra("categoryId", 0));
		PublishProblemActivity publish = Robolectric.buildActivity(PublishProblemActivity.class, intent).setup().get();
		// The publish screen opened this way starts with the expert already mentioned.
		assertEquals("@李医生 ", ((EditText) publish.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void anApprovedExpertAnswersOnce() throws Exception {
		long problem = paidProblem(session("13800000001", "小张"), 2);
		for (int i = 10; i < 20; i++) // ten answers before the expert's fill the detail's first page
			postAs(session("138000000" + i, "答" + i), Constants.publishAnswerUrl, "problemId=" + problem + "&content=a");
		expert("13800000002", "李医生", 2);
		// A null nickname skips registration, because expert() has already registered this phone.
		String me = appLogin("13800000002", null);
		ProblemDetailActivity detail = openProblem(problem);
		ListView detailList = detail.findViewById(R.id.problem_detail_pulllistview);
		waitFor(() -> rowCount(detailList) == 10);
		// The list is scrolled to the last page before replying, so the reload after answering can
		// be seen to return to the first page.
		loadLastPage(detailList);
		detail.findViewById(R.id.reply).performClick();
		// The answer screen is started only after an asynchronous step, so the test waits for the
		// started activity.
		waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		PublishAnswerActivity answer = Robolectric.buildActivity(PublishAnswerActivity.class, started.intent).setup().get();
		EditText content = answer.findViewById(R.id.et_answer);
		content.requestFocus();
		content.append("多喝水");
		answer.findViewById(R.id.ib_emoji).performClick();
		AbsListView emoji = find(answer.findViewById(R.id.emojicons), AbsListView.class);
		// Position 1 is the emoji that appears as smiley_1.png.
		emoji.performItemClick(emoji, 1, 1);
		pickPicture(answer, R.id.ib_picture, 0);
		// Submitted before the picture's upload has answered, nothing is published yet.
		answer.findViewById(R.id.btn_submit).performClick();
		assertEquals("图片尚未上传完成,请稍后提交", ShadowToast.getTextOfLatestToast());
		// The submit button stays clickable, so the user can submit again once the upload
		// finishes.
		assertTrue(answer.findViewById(R.id.btn_submit).isClickable());
		waitFor(() -> !uploaded(answer).isEmpty());
		// A cancelled camera leaves the answer as it is.
		answer.findViewById(R.id.ib_picture).performClick();
		// Item 1 picks the camera, and the cancelled result must add no picture. The final regex
		// allows exactly one picture.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
		shadowOf(answer).receiveResult(shadowOf(answer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		((CheckBox) answer.findViewById(R.id.checkbox_anonymity)).setChecked(true);
		((CheckBox) answer.findViewById(R.id.checkbox_privacy)).setChecked(true);
		answer.findViewById(R.id.btn_submit).performClick();
		JSONObject[] mine = new JSONObject[1];
		// A one-element array lets the lambda keep the answer it found. Polling goes on until the
		// server lists an answer.
		waitFor(() -> (mine[0] = myAnswer(me)) != null);
		assertTrue(mine[0].toString(), mine[0].getString("content").matches("多喝水<img src=\"smiley_1.png\"/>\\s*<img class='problem_pic' src='[^']+'/>\\s*"));
		assertTrue(mine[0].getBoolean("anonymity"));
		assertTrue(mine[0].getBoolean("privacy"));
		// Handing the answer screen's result back to the detail screen makes it reload its
		// answers.
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
		// The detail reloads its answers from the first page, not the page it had scrolled to.
		waitFor(() -> rowCount(detailList) == 10);
		MyAnswersActivity answers = Robolectric.buildActivity(MyAnswersActivity.class).setup().get();
		ListView list = answers.findViewById(R.id.listview);
		waitFor(() -> shows(list, "头疼怎么办"));
		// the answer is among the problem's answers (on their second page): a second one is refused
		ProblemDetailActivity again = openProblem(problem);
		ListView againList = again.findViewById(R.id.problem_detail_pulllistview);
		waitFor(() -> rowCount(againList) == 10);
		// The footer loads the second page: the ten earlier answers plus the expert's make 11
		// rows.
		footerView(againList).performClick();
		waitFor(() -> rowCount(againList) == 11);
		// Earlier started activities are cleared, so the null check below reflects only the reply
		// click.
		shadowOf(again).clearNextStartedActivities();
		again.findViewById(R.id.reply).performClick();
		assertEquals("您已经回答过该问题", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	// ---- rules and error paths ----

	@Test
	public void publishingRefusesWhatTheCodeRefuses() throws Exception {
		String me = appLogin("13800000001", "小张");
		charge(me, 10);
		PublishProblemActivity publish = publishProblem("", false);
		publish.findViewById(R.id.right_text).performClick();
		// An empty title is refused with a toast and nothing is started.
		assertEquals("问题标题不可为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(publish).getNextStartedActivity());
		((EditText) publish.findViewById(R.id.tv_title)).setText("头疼怎么办");
		publish.findViewById(R.id.right_text).performClick();
		Intent pay = next(publish);
		RedPacketActivity red;
		EditText money;
		synchronized (server) { // the server answers the balance only after the amount is typed
			red = Robolectric.buildActivity(RedPacketActivity.class, pay).setup().get();
			money = red.findViewById(R.id.redPacketMoney);
			money.setText("30");
		}
		waitFor(() -> "可用:10.0元".equals(((TextView) red.findViewById(R.id.balanceTV)).getText().toString()));
		red.findViewById(R.id.submitPayBill).performClick();
		// A reward of 30 against a balance of 10 is refused, and the publish screen stays open.
		assertEquals("啊噢余额不够，请充值!", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		money.setText("");
		red.findViewById(R.id.submitPayBill).performClick();
		// An empty amount is refused.
		assertEquals("红包不可为空！", ShadowToast.getTextOfLatestToast());
		money.setText("500001");
		red.findViewById(R.id.submitPayBill).performClick();
		// 500001 is over the limit and is refused.
		assertEquals("红包超限！", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts created a problem.
		assertEquals(0, myProblems(me).length());
	}

	@Test
	public void weChatReplyForAQuestionIsNotTakenForAnEarlierRecharge() throws Exception {
		String me = appLogin("13800000001", "小张");
		// A recharge screen is opened and destroyed before the question is paid. The question's
		// WeChat reply must then close the payment screen rather than count as that recharge.
		Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("rechargeMoney", "30")).setup().destroy();
		RedPacketActivity red = redPacket(publishProblem("头疼怎么办", false));
		((EditText) red.findViewById(R.id.redPacketMoney)).setText("20");
		touch(red.findViewById(R.id.radioWeichat));
		WXAPIFactory.setPaid(true);
		red.findViewById(R.id.submitPayBill).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, next(red)).setup();
		waitFor(red::isFinishing);
		// Alipay paid takes the same success path
		RedPacketActivity red2 = redPacket(publishProblem("头晕怎么办", false));
		((EditText) red2.findViewById(R.id.redPacketMoney)).setText("20");
		touch(red2.findViewById(R.id.radioAlipay));
		AlipayPay.setPaid(true);
		red2.findViewById(R.id.submitPayBill).performClick();
		waitFor(red2::isFinishing);
		// Both questions, one paid by WeChat and one by Alipay, are listed.
		assertEquals(2, myProblems(me).length());
	}

	@Test
	public void onlyAnExpertApprovedInTheCategoryReachesTheAnswerScreen() throws Exception {
		long problem = paidProblem(session("13800000001", "小张"), 2);
		register("13800000003", "路人", "secret1");
		appLogin("13800000003", null);
		ProblemDetailActivity outsider = openProblem(problem);
		outsider.findViewById(R.id.reply).performClick();
		// A user who is not an expert gets a dialog, and its title leads to
		// RealityIdentificationActivity.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.title).performClick();
		assertEquals(RealityIdentificationActivity.class.getName(), next(outsider).getComponent().getClassName());
		// This expert is approved only in category 3, not in the problem's category 2.
		expert("13800000002", "王律师", 3);
		appLogin("13800000002", null);
		ProblemDetailActivity detail = openProblem(problem);
		detail.findViewById(R.id.reply).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "去认证".equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.title)).getText().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.title).performClick();
		Intent certify = next(detail);
		assertEquals(CertificateAddActivity.class.getName(), certify.getComponent().getClassName());
		// The certification screen receives the problem's category id as a string.
		assertEquals("2", certify.getStringExtra("categoryId"));
	}

	// ---- helpers ----


	/** The pay method buttons of view.RadioGroup answer a tap: a finger down, then up. */
	private static void touch(View v) {
		// The events are a down then an up at (0,0) with time 0. The pay-method buttons react to
		// this pair, not to performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Whether a row the list's adapter makes shows the text. */
	private static boolean shows(ListView list, String text) {
		// Each position of the list's adapter is inflated fresh with a null convertView, and each
		// row's text is searched by substring.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text))
				return true;
		return false;
	}

	/**
	 * Joins the text of every TextView in the tree, one per line, without descending into nested
	 * list views.
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof AbsListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The picture button, 相册 (0) or 相机 (1) in CommonDialog, and the album's picture file or the camera's photo. */
	private static void pickPicture(Activity activity, int button, int source) throws Exception {
		activity.findViewById(button).performClick();
		// The dialog item's position doubles as the source, and the started picker's request code
		// must match it: 0 for the album, 1 for the camera.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, source, source);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(source, picker.requestCode);
		// A 40×30 bitmap is written to the cache directory as a JPEG at quality 90. The album
		// result carries this file's URI, and the camera result carries the bitmap itself.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File file = new File(activity.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				source == 0 ? new Intent().setData(Uri.fromFile(file)) : new Intent().putExtra("data", photo));
	}

	/**
	 * Depth-first and pre-order, returning the first view of the type, or null if none is found.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T l = find(((ViewGroup) v).getChildAt(i), type);
				if (l != null)
					return l;
			}
		return null;
	}

	private static ProblemDetailFragment detailPage(PublishProblemActivity publish) {
		for (Fragment f : publish.getSupportFragmentManager().getFragments())
			if (f instanceof PublishProblemViewPagerFragment)
				return (ProblemDetailFragment) f.getChildFragmentManager().getFragments().get(1);
		throw new AssertionError("no detail page");
	}

	/** PublishAnswerActivity's record of its first picture's upload: empty until the server named it. */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, String> uploaded(PublishAnswerActivity answer) {
		try {
			java.lang.reflect.Field f = PublishAnswerActivity.class.getDeclaredField("uploadedPictures");
			f.setAccessible(true);
			// Reads the private uploadedPictures list and returns its first element. Reflection
			// errors become an unchecked AssertionError, so the helper declares no checked
			// exception.
			return (java.util.Map<String, String>) ((java.util.List<?>) f.get(answer)).get(0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** PublishProblemActivity for 医疗 as QuickOptionActivity opens it, with a title and a line of text. */
	private static PublishProblemActivity publishProblem(String title, boolean picture) throws Exception {
		Robolectric.buildActivity(QuickOptionActivity.class).setup();
		// The intent carries category 医疗 and id 2 the way the quick-option screen passes them.
		PublishProblemActivity publish = Robolectric.buildActivity(PublishProblemActivity.class, new Intent()
				.putExtra("categoryName", "医疗").putExtra("categoryId", 2L)).setup().get();
		((EditText) publish.findViewById(R.id.tv_title)).setText(title);
		EditText content = publish.findViewById(R.id.et_content);
		content.requestFocus();
		content.append("三天了");
		if (picture) {
			pickPicture(publish, R.id.ib_pic_pick, 0);
			// With a picture, an album image is picked and the method returns only after its
			// upload has been answered.
			waitFor(() -> !detailPage(publish).uploadResults.get(0).isEmpty());
		}
		return publish;
	}

	/** 下一步, and the payment screen it opens. */
	private static RedPacketActivity redPacket(PublishProblemActivity publish) {
		publish.findViewById(R.id.right_text).performClick();
		return Robolectric.buildActivity(RedPacketActivity.class, next(publish)).setup().get();
	}

	private ProblemDetailActivity openProblem(long id) {
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class,
				new Intent().putExtra("problemId", id)).setup().get();
		// Every problem these tests open carries this title, so its appearance signals that the
		// detail has loaded.
		waitFor(() -> "头疼怎么办".equals(((TextView) detail.findViewById(R.id.problem_detail_title)).getText().toString()));
		return detail;
	}

	/** Registers (unless nickname is null) and logs in as LoginActivity does; returns the session cookie of the app's store. */
	private String appLogin(String phone, String nickname) throws Exception {
		if (nickname != null)
			register(phone, nickname, "secret1");
		logIn(phone, "secret1");
		// Looks up the QASESSION cookie in the app's store and returns it as "name=value", ready
		// for postAs. If it is missing, this fails.
		for (Cookie c : MyApplication.getInstance().getCookieStore().getCookies())
			if (c.getName().equals("QASESSION"))
				return c.getName() + "=" + c.getValue();
		throw new AssertionError("no session");
	}

	/** Registers and logs in over HTTP, as another device; returns the session cookie. */
	private String session(String phone, String nickname) throws Exception {
		register(phone, nickname, "secret1");
		return httpLogin(phone);
	}

	private String httpLogin(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.serverUrl + Constants.loginUrl).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("loginName=" + phone + "&password=secret1").getBytes(StandardCharsets.UTF_8));
		// Reading the response completes the request. The part of Set-Cookie before the first ";"
		// is the "name=value" pair.
		c.getInputStream().close();
		return c.getHeaderField("Set-Cookie").split(";")[0];
	}

	private String postAs(String cookie, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.serverUrl + path).openConnection();
		c.setRequestProperty("Cookie", cookie);
		c.setDoOutput(true);
		// The form is sent exactly as given, so callers must URL-encode non-ASCII values. The
		// response body is decoded as UTF-8.
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A user approved as an expert in a category by the server's review. */
	private long expert(String phone, String nickname, long category) throws Exception {
		long id = new JSONObject(register(phone, nickname, "secret1")).getLong("userId");
		String cookie = httpLogin(phone);
		postAs(cookie, Constants.uploadExpertMassageUrl, "realName=x&identityCard=x&company=x&workPosition=x");
		postAs(cookie, Constants.uploadCertificateInfoUrl, "problemCategoryId=" + category);
		// Expert data and a certificate for the category are uploaded before the server's review
		// approves the application. The approval must succeed.
		assertTrue(server.approveApplication(id, category));
		return id;
	}

	/** A recharge paid by Alipay, as the payment service's notify tells the server. */
	private void charge(String cookie, int money) throws Exception {
		// Creates an Alipay trade order (payMehod=1) for the amount and marks its trade number
		// paid.
		assertTrue(server.markPaid(new JSONObject(postAs(cookie, Constants.produceTradeOrderUrl, "payMehod=1&tradeMoney=" + money))
				.getJSONObject("data").getString("tradeNo")));
	}

	/** "头疼怎么办" asked by the session's user in a category and paid by Alipay; returns its id. */
	private long paidProblem(String cookie, long category) throws Exception {
		// The title is URL-encoded because it is not ASCII. The reward is 5, paid by Alipay.
		JSONObject r = new JSONObject(postAs(cookie, Constants.publishProblemUrl, "problem.title="
				+ URLEncoder.encode("头疼怎么办", "UTF-8") + "&problem.content=x&problem.redPacketMoney=5&problem.category.id=" + category
				+ "&problem.payMethod=1"));
		assertTrue(server.markPaid(r.getString("tradeNo")));
		return r.getLong("problemId");
	}

	private JSONArray myProblems(String cookie) throws Exception {
		return new JSONObject(postAs(cookie, Constants.getQuestionsByUserIdUrl, "pageNum=1")).getJSONObject("data").getJSONArray("problem");
	}

	private JSONObject myAnswer(String cookie) {
		try {
			// optJSONObject(0) yields null while the user has no answer, which keeps waitFor
			// polling. Other errors become an AssertionError.
			return new JSONObject(postAs(cookie, Constants.getAnswersByUserIdUrl, "pageNum=1")).getJSONObject("data")
					.getJSONArray("answers").optJSONObject(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
