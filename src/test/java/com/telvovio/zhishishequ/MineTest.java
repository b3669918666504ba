/*
 * Exercises the 我的 tab and the screens it opens, driving real activities against the test server
 * and passing results between them by hand. A click's started activity is captured as an intent
 * with next and built with open. When a child finishes, its result code and intent are fed back to
 * its caller with receiveResult, which is how edit, the avatar chain and the profile's return to
 * the tab are chained. Server-side setup goes through the base class's call, and a later logIn
 * saves the user again before screens read it. A fake MediaStore provider and generated PNG files
 * supply the pictures, and the update tests publish versions on the server.
 */
package com.telvovio.zhishishequ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvovio.platform.util.UpdateManager;
import com.telvovio.platform.util.UpdateService;
import com.telvovio.zhishishequ.activity.*;
import com.telvovio.zhishishequ.platform.framework.FifthFragment;
import com.telvovio.zhishishequ.widget.PullListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The 我的 tab, the profile and its edits, my lists, picture preview and the update check. */
public class MineTest extends AppTestBase {

	/** Registers, then logs in. */
	private long login(String phone, String nickname) throws Exception {
		// Returns the user id that logIn yields.
		register(phone, nickname, "secret1");
		return logIn(phone);
	}

	/** Logs in as LoginActivity's handler does: the session in the app's cookie store, the user saved. */
	private static long logIn(String phone) throws Exception {
		// Every test user shares the password secret1.
		return logIn(phone, "secret1");
	}

	/** A problem paid from the balance (no reward), so open at once; returns its id. */
	private static long ask(String title) {
		// optLong gives 0 if the reply lacks problemId.
		return call(Constants.publishProblemUrl, "problem.title", title, "problem.content", "内容", "problem.redPacketMoney", 0,
				"problem.category.id", 1, "problem.payMethod", 0).optLong("problemId");
	}


	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// Builds the activity class named in the intent and passes the intent along, so its extras
		// reach onCreate; the unchecked casts mean a wrong T fails only where the caller uses the
		// result.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static MainActivity mainOnMineTab() {
		if (MyApplication.getInstance().getCurrentUser() == null) // as LoadingActivity does first
			MyApplication.getInstance().loadUser(prefs());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fifth bottom tab is 我的.
		main.findViewById(R.id.bottom_control_text_5).performClick();
		return main;
	}

	private static String text(Object root, int id) {
		// The root is either an Activity or a View; anything else fails with a ClassCastException.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static File png(File file, int width, int height) throws Exception {
		// Parent folders are created first; the image is a new RGB picture of the given size with
		// no pixels drawn.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The device's MediaStore with one picture. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the avatar test before the provider is registered, and returned by every query.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The uri, projection and selection are ignored: every query yields one row with only
			// the DATA column.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The other operations do nothing and report null or zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Dialog dialogOf(Activity activity) {
		// A copy is scanned because the update test calls this from the test thread while another
		// thread may be showing the dialog.
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
			if (((ContextWrapper) d.getContext()).getBaseContext() == activity)
				return d;
		return null;
	}

	// ---- one test a job ----

	@Test
	public void mineTabShowsLoginThenTheUserOnLoginAndOpensEachEntry() throws Exception {
		// Starts logged out.
		AppConfig.initialized = false;
		MainActivity main = mainOnMineTab();
		View tab = ((FifthFragment) main.currentFragment).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.before_login).getVisibility());
		tab.findViewById(R.id.login_txt).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// The signature and a problem are set after the first login; the second logIn saves the
		// user again with them.
		long id = login("13800000011", "小明");
		call(Constants.updateUserInfoUrl, "qianming", "学无止境");
		ask("我的问题");
		logIn("13800000011");
		// The broadcast is sent with the app's permission; the tab then switches to its logged-in
		// view.
		main.sendBroadcast(new Intent("com.telvovio.action.LOGIN_SUCCEESS"), Constants.broadcastPermission);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.after_login).getVisibility());
		assertEquals("小明", text(tab, R.id.my_name_text));
		assertEquals("学无止境", text(tab, R.id.user_signature));
		// One problem asked, no one followed and no followers.
		assertEquals("1", text(tab, R.id.my_ask_times));
		assertEquals("0", text(tab, R.id.concerns_times));
		assertEquals("0", text(tab, R.id.my_followers_times));
		// A non-expert shows the tie-knot ratio; the expert test checks the adoption ratio
		// instead.
		assertEquals(MyApplication.getInstance().getCurrentUser().getTieKnotRatio(), text(tab, R.id.my_adopt_ration));
		assertEquals(View.GONE, tab.findViewById(R.id.identification_type_icon_my).getVisibility());
		assertEquals(R.drawable.bg_level_1, shadowOf(tab.findViewById(R.id.rank_icon_my).getBackground()).getCreatedFromResId());

		// Parallel arrays: entry i must open screens[i]. The concern and follower layouts both
		// open FollowingActivity and are told apart by their extras.
		int[] entries = { R.id.wallet, R.id.setting_text, R.id.my_ask_problem, R.id.my_replys, R.id.my_collects, R.id.concern_layout,
				R.id.followers_layout, R.id.expert_qualification_auth, R.id.user_avatar };
		Class<?>[] screens = { MyWalletActivity.class, SettingActivity.class, MyProblemsActivity.class, MyAnswersActivity.class,
				MyCollectProblemActivity.class, FollowingActivity.class, FollowingActivity.class, RealityIdentificationActivity.class,
				MineMyActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the followers entry is checked for type "followed" and the user's own id.
			if (entries[i] == R.id.followers_layout) {
				assertEquals("followed", intent.getStringExtra("type"));
				assertEquals(id, intent.getLongExtra("userId", 0));
			}
		}
	}

	/** Fills an editor the profile opens, saves it and hands its result back to the profile. */
	private static void edit(Activity profile, int row, Consumer<Activity> fill) throws Exception {
		profile.findViewById(row).performClick();
		// The same intent is handed back with the result, so the profile sees the request it
		// started.
		Intent intent = next(profile);
		Activity editor = open(intent);
		fill.accept(editor);
		editor.findViewById(R.id.right_text).performClick();
		// Saving finishes the editor only after its work is done, so the wait comes before the
		// result is read.
		waitFor(editor::isFinishing);
		shadowOf(profile).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static Consumer<Activity> type(int id, String text) {
		return a -> ((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void profileEditsAreSavedShownOnReturnAndKeptInUserInfo() throws Exception {
		login("13800000012", "小明");
		MainActivity main = mainOnMineTab();
		((FifthFragment) main.currentFragment).getView().findViewById(R.id.user_avatar).performClick();
		Intent profileIntent = next(main);
		MineMyActivity profile = open(profileIntent);
		// Before any edit the gender reads 未知.
		assertEquals("未知", text(profile, R.id.my_account_gender_text));

		// Spaces around the nickname are trimmed: " 大明 " is shown and saved as "大明".
		edit(profile, R.id.my_account_nickname, type(R.id.usernicknamedit_edit, " 大明 "));
		edit(profile, R.id.my_account_gender, a -> ((RadioButton) a.findViewById(R.id.male)).setChecked(true));
		edit(profile, R.id.my_account_qianming, type(R.id.et_signatureinput, "天天向上"));
		edit(profile, R.id.my_account_email, type(R.id.emailedit_edit, "ming@example.com"));
		assertEquals("大明", text(profile, R.id.my_account_nickname_text));
		assertEquals("男", text(profile, R.id.my_account_gender_text));
		assertEquals("天天向上", text(profile, R.id.my_account_qianming_text));
		assertEquals("ming@example.com", text(profile, R.id.my_account_email_text));

		// The server's copy must match the screen.
		JSONObject saved = call(Constants.getUserInfoUrl).getJSONObject("data");
		assertEquals("大明", saved.getString("nickname"));
		assertEquals("男", saved.getString("gender"));
		assertEquals("天天向上", saved.getString("qianming"));
		assertEquals("ming@example.com", saved.getString("email"));
		// The preferences are checked for nickname, gender and email; the signature is not among
		// the checked keys.
		assertEquals("大明", prefs().getString("NICKNAME", null));
		assertEquals("男", prefs().getString("GENDER", null));
		assertEquals("ming@example.com", prefs().getString("EMAIL", null));

		// Going back hands the profile's result code to the tab with no data.
		profile.onBackPressed();
		shadowOf(main).receiveResult(profileIntent, shadowOf(profile).getResultCode(), null);
		View tab = ((FifthFragment) main.currentFragment).getView();
		assertEquals("大明", text(tab, R.id.my_name_text));
		assertEquals("天天向上", text(tab, R.id.user_signature));
	}

	@Test
	public void avatarPickedFromTheGalleryIsClippedSquareUploadedAndShownAgain() throws Exception {
		long id = login("13800000013", "小明");
		// A 300x200 picture, registered under the MediaStore authority so the grid's query finds
		// its path.
		Media.path = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 300, 200).getPath();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = mainOnMineTab();
		View tab = ((FifthFragment) main.currentFragment).getView();
		ImageView avatar = (ImageView) tab.findViewById(R.id.user_avatar_image);
		// The wait ends when the image loader has nothing pending for the view; the 96-pixel width
		// marks the default avatar.
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(avatar) == null);
		assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the server's default avatar
		tab.findViewById(R.id.user_avatar).performClick();
		Intent profileIntent = next(main);
		MineMyActivity profile = open(profileIntent);
		// Profile, then chooser, then grid, then clip, each built from the intent its parent
		// started.
		profile.findViewById(R.id.userCenterFrameImg).performClick();
		Intent chooserIntent = next(profile);
		ImageOperationActivity chooser = open(chooserIntent);
		chooser.findViewById(R.id.pick_image_button).performClick();
		Intent gridIntent = next(chooser);
		ImageGridActivity grid = open(gridIntent);
		GridView images = (GridView) grid.findViewById(R.id.imageGridView);
		waitFor(() -> images.getAdapter().getCount() == 1);
		images.performItemClick(null, 0, 0);
		Intent clipIntent = next(grid);
		assertEquals(Media.path, clipIntent.getStringExtra("path"));
		ClipImageActivity clip = open(clipIntent);
		Bitmap clipped = ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.clip_image)).getDrawable()).getBitmap();
		// A 300x200 picture gives a 200x200 clip.
		assertEquals(200, clipped.getWidth());
		assertEquals(200, clipped.getHeight());
		clip.findViewById(R.id.right_text).performClick();

		// Results travel back in reverse order: clip to grid, grid to chooser, chooser to profile;
		// the chooser passes the clip's path on unchanged.
		shadowOf(grid).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		shadowOf(chooser).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		String path = shadowOf(chooser).getResultIntent().getStringExtra("path");
		assertEquals(shadowOf(clip).getResultIntent().getStringExtra("path"), path);
		shadowOf(profile).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// The profile finishes with RESULT_OK only after the upload.
		waitFor(profile::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		// The server's avatar bytes equal the clipped file.
		byte[] shown = new URL(Constants.imageServerUrl + Constants.showUserAvatarUrl + id).openStream().readAllBytes();
		assertArrayEquals(Files.readAllBytes(new File(path).toPath()), shown);
		shadowOf(main).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(avatar) == null);
		// Once the tab receives the result it reloads the avatar, which is no longer the 96-pixel
		// default.
		assertNotEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the uploaded one now
	}

	@Test
	public void myProblemsAnswersAndCollectionsListFromTheServerAndOpenTheProblem() throws Exception {
		// 老李's problem is answered and collected by 小明, while 小明's own problem has no answer from
		// them. Each screen's first row therefore has one expected problem.
		login("13800000014", "老李");
		long other = ask("别人的问题");
		login("13800000015", "小明");
		long mine = ask("我的问题");
		call(Constants.publishAnswerUrl, "answer.problem.id", other, "answer.content", "我的回答");
		call(Constants.collectProblemUrl, "ifCollected", 1, "problemId", other);
		Class<?>[] screens = { MyProblemsActivity.class, MyAnswersActivity.class, MyCollectProblemActivity.class };
		int[] lists = { R.id.mylistview, R.id.listview, R.id.listview };
		long[] opened = { mine, other, other };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
			ListView list = (ListView) screen.findViewById(lists[i]);
			// The wait needs at least one data row beyond the header and footer views.
			waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
			// The first data row sits after the headers.
			int row = list.getHeaderViewsCount();
			list.performItemClick(null, row, 0);
			Intent detail = next(screen);
			assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(opened[i], detail.getLongExtra("problemId", 0));
		}
	}

	@Test
	public void previewShowsSeveralPicturesWithACounterAndATapClosesAfterSwipingBack() throws Exception {
		// Three avatar URLs for ids 1 to 3.
		String[] urls = new String[3];
		for (int i = 0; i < urls.length; i++)
			urls[i] = Constants.imageServerUrl + Constants.showUserAvatarUrl + (i + 1);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Starting at index 1 shows the counter as 2/3, counted from 1.
		ImagePreviewActivity.startPreview(caller, 1, urls);
		ImagePreviewActivity preview = open(next(caller));
		ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(preview, R.id.text_counter));
		// Passing false for smoothScroll makes the page change take effect at once.
		pager.setCurrentItem(2, false);
		assertEquals("3/3", text(preview, R.id.text_counter));
		// Back to the first picture, whose page was recycled on the way: the tap still closes.
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, false);
		assertEquals("1/3", text(preview, R.id.text_counter));
		shadowOf(Looper.getMainLooper()).idle();

		// Child order need not follow page order; the child whose left edge equals the scroll
		// offset is the page on screen.
		View page = pager.getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				page = pager.getChildAt(i);
		ImageView photo = (ImageView) page.findViewById(R.id.photoview);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		// A down and an up 50 ms apart at the centre; idling 500 ms lets a delayed single-tap
		// action run.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aNewerVersionShowsTheDialogWhoseUpdateDownloadsTheApk() throws Exception {
		// Version 2 is published with these bytes; mounted external storage gives the download a
		// place to write.
		byte[] apk = "new apk".getBytes();
		server.publishVersion(2, apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.initialized = false;
		MainActivity main = mainOnMineTab();
		// The check builds and shows its dialog on its own thread; the main looper is left alone meanwhile, as
		// Robolectric's resources are not safe to load from two threads at once. The dialog is listed as soon as its
		// show() begins, and the check's looper runs a message only once show() and the listeners are done.
		long end = System.currentTimeMillis() + 30000;
		Dialog dialog;
		while ((dialog = dialogOf(main)) == null) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		CountDownLatch shown = new CountDownLatch(1);
		((Handler) ReflectionHelpers.getField(dialog, "mHandler")).post(shown::countDown);
		assertTrue("timed out waiting", shown.await(30, TimeUnit.SECONDS));
		assertTrue(dialog.isShowing());
		// Tapping the title starts the update service.
		dialog.findViewById(R.id.title).performClick();
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("http://www.updates.example/mobile/aoqa-2.apk", update.getStringExtra("Key_Down_Url"));
		// The service is run directly: create, then startCommand.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		// The download ends by starting an install activity whose file holds the published bytes.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	// ---- rules and error paths ----

	@Test
	public void editorsRefuseWhatTheirRulesForbidAndSaveNothing() throws Exception {
		login("13800000016", "小明");
		// Each case lists the editor class, its extra name, the field and a forbidden value: an
		// empty nickname, a nine-character nickname, a signature over 25 characters, and an email
		// with no @.
		Object[][] cases = { { NicknameEditActivity.class, "name", R.id.usernicknamedit_edit, "" },
				{ NicknameEditActivity.class, "name", R.id.usernicknamedit_edit, "九个字的昵称太长了" },
				{ QianmingEditActivity.class, "qianming", R.id.et_signatureinput, "这是一句超过二十五个字的个性签名用来检查长度限制是否有效呀" },
				{ EmailEditActivity.class, "email", R.id.emailedit_edit, "not-an-email" } };
		for (Object[] c : cases) {
			// The extra supplies an empty current value.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) c[0]).putExtra((String) c[1], "");
			Activity editor = open(intent);
			((EditText) editor.findViewById((Integer) c[2])).setText((String) c[3]);
			editor.findViewById(R.id.right_text).performClick();
			// An editor that refuses stays open; the message names the value.
			assertFalse(c[3].toString(), editor.isFinishing());
		}
		// optString returns "" when a key is absent, so an unset signature and email both pass.
		JSONObject saved = call(Constants.getUserInfoUrl).getJSONObject("data");
		assertEquals("小明", saved.getString("nickname"));
		assertEquals("", saved.optString("qianming"));
		assertEquals("", saved.optString("email"));
	}

	@Test
	public void cancelledCameraClosesTheChooserAndATakenPhotoGoesToClip() throws Exception {
		ImageOperationActivity chooser = Robolectric.buildActivity(ImageOperationActivity.class).setup().get();
		// A cancelled camera starts nothing further and closes the chooser.
		chooser.findViewById(R.id.catch_image_button).performClick();
		Intent camera = next(chooser);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertTrue(chooser.isFinishing());

		chooser = Robolectric.buildActivity(ImageOperationActivity.class).setup().get();
		chooser.findViewById(R.id.catch_image_button).performClick();
		camera = next(chooser);
		// Writes a 120x160 picture where the camera was told to save.
		File photo = png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 120, 160);
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = next(chooser);
		assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), clip.getStringExtra("path"));
	}

	@Test
	public void expertSeesAdoptionRatioAndMarkAndQualificationOpensTheInfo() throws Exception {
		long id = login("13800000017", "王专家");
		// The certificate is uploaded and approved; the next logIn saves the user with the expert
		// status.
		call(Constants.uploadCertificateInfoUrl, "problemCategoryId", 1, "certificateName", "注册会计师", "certificateNumber", "A1");
		server.approveApplication(id, 1);
		logIn("13800000017");
		MainActivity main = mainOnMineTab();
		View tab = ((FifthFragment) main.currentFragment).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.identification_type_icon_my).getVisibility());
		assertEquals(MyApplication.getInstance().getCurrentUser().getAdoptRatio(), text(tab, R.id.my_adopt_ration));
		View status = tab.findViewById(R.id.aothentication_identification_icon);
		// The status background is set later, so the test waits for it.
		waitFor(() -> status.getBackground() != null);
		assertEquals(R.drawable.expert_qualification_auth_tag, shadowOf(status.getBackground()).getCreatedFromResId());
		tab.findViewById(R.id.expert_qualification_auth).performClick();
		assertEquals(IdentificationInfoActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void listsPageOnLoadMoreStopAtTheEndRefreshFromPageOneAndShowEmpty() throws Exception {
		login("13800000018", "小明");
		// Eleven problems make one full page of ten and one more.
		for (int i = 1; i <= 11; i++)
			ask("问题" + i);
		MyProblemsActivity problems = Robolectric.buildActivity(MyProblemsActivity.class).setup().get();
		waitFor(() -> problems.problems.size() == 10);
		ListView list = (ListView) problems.findViewById(R.id.mylistview);
		TextView more = footerView(list);
		// After the eleventh arrives the footer goes back to 加载更多.
		more.performClick();
		waitFor(() -> problems.problems.size() == 11 && "加载更多".equals(more.getText().toString()));
		// A further load finds nothing and the count stays at 11.
		more.performClick();
		waitFor(() -> "没有更多了".equals(more.getText().toString()));
		assertEquals(11, problems.problems.size());
		// A refresh reloads page one, replacing the eleven with ten.
		problems.onRefresh();
		waitFor(() -> problems.problems.size() == 10);
		assertEquals(View.GONE, problems.findViewById(R.id.ll_empty).getVisibility());

		// A new user with no answers or collections.
		login("13800000019", "新人");
		for (Class<? extends Activity> c : Arrays.asList(MyAnswersActivity.class, MyCollectProblemActivity.class)) {
			Activity screen = Robolectric.buildActivity(c).setup().get();
			waitFor(() -> screen.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
			((PullListView.IPullListViewListener) screen).onRefresh();
			assertFalse("a refresh leaves no wait dialog open", ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void theSameOrAnOlderVersionShowsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// For versions 1 and 0 no dialog is ever shown; getLatestDialog is null only when none has
		// appeared in this test.
		for (int version : new int[] { 1, 0 }) {
			server.publishVersion(version, new byte[0]);
			new UpdateManager(activity).checkAndShowUpdate();
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
