/*
 * Robolectric tests for the Me tab of MainActivity, the screens it opens, and Settings. Each test
 * seeds data on the backend with Backend.send, logs in with Backend.login, then drives the real
 * screens. Screens are chained by hand: started or startedForResult takes the intent a screen
 * launched, open builds the next activity from that same intent, and receiveResult hands results
 * back. Replies arrive asynchronously, so every check of loaded data goes through Backend.waitFor
 * with a condition. Expected values are then compared with what the backend stores.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.activity.AboutActivity;
import com.zentanex.dd.activity.AllPhotosListActivity;
import com.zentanex.dd.activity.AudioUserInfoActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.JianyiActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.MyApplyTongGaoActivity;
import com.zentanex.dd.activity.MyFlatActivity;
import com.zentanex.dd.activity.MyPublishTongGaoActivity;
import com.zentanex.dd.activity.MyResumeEditActivity;
import com.zentanex.dd.activity.RegisterFlatActivity1;
import com.zentanex.dd.activity.ResumeActivity;
import com.zentanex.dd.activity.SplashActivity;
import com.zentanex.dd.activity.UserEditActivity;
import com.zentanex.dd.activity.UserSetActivity;
import com.zentanex.dd.activity.VisitorLog;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.MyListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** E1–E13: the Me tab (MyCenterFragment), the screens it opens, and Settings. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Every test runs inside the rule from Backend; the helpers below all send requests through
	 * Backend or wait on it, so they are meant to run only under it.
	 */
	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	/** Opens the Me tab of the main screen and waits until it shows the given nickname. */
	private static View meTab(MainActivity main, String nickname) {
		// Clicking the bottom bar's Me button switches the tab; the condition re-reads the root on
		// every check because the fragment's views may not exist yet, and it matches the nickname
		// so that a profile left from an earlier load does not satisfy it.
		main.findViewById(R.id.lin_main_bottom_my).performClick();
		View[] tab = new View[1];
		Backend.waitFor(() -> {
			tab[0] = meRoot(main);
			return tab[0] != null && nickname.equals(text(tab[0], R.id.title_title));
		});
		return tab[0];
	}

	private static View meRoot(MainActivity main) {
		// Climbs from the profile background image to the ancestor whose parent is content_frame,
		// which is the tab's root view; it returns null while the image has not been inflated,
		// which meTab treats as not ready.
		View v = main.findViewById(R.id.iv_personal_bg);
		while (v != null && ((View) v.getParent()).getId() != R.id.content_frame) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static MainActivity main() {
		// setup() runs the activity through create, start and resume and makes it visible, so its
		// views and first requests exist when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Builds the screen from the exact intent another screen started, so its extras reach the
		// new activity just as a real launch would deliver them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent the activity started last, checked to name the expected screen. */
	private static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
		// check consecutive launches in order; the screen is matched by class name.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen, int request) {
		// Also pins the request code, e.g. 2 when the Me tab opens the profile editor and 1 when
		// an editor opens the album.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(request, next.requestCode);
		return next;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText still fires the field's text watchers, which the feedback counter checks below
	 * depend on.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void waitForToast(String toast) {
		// The toast text must match exactly, including any trailing space, as in the login prompt
		// of the profile editor.
		Backend.waitFor(() -> ShadowToast.showedToast(toast));
	}

	/** The last button of the title bar's right side. */
	private static View rightButton(Activity a) {
		// The title bar's right side is taken as a FrameLayout whose last child is the action
		// button, used here for the resume editor and the feedback submit.
		ViewGroup right = (FrameLayout) a.findViewById(R.id.title_right_rootView);
		return right.getChildAt(right.getChildCount() - 1);
	}

	/** Texts of one view id in the rows of a pull-to-refresh list (its first row is the pull header). */
	private static List<String> rows(MyListView list, int id) {
		ListView view = list.getRefreshableView();
		List<String> out = new ArrayList<String>();
		// Starts after the header rows and runs to the adapter's count, which includes the
		// headers; with one header and two items the count is 3 and rows 1 and 2 are read. Each
		// row is inflated fresh from getView with no view to reuse.
		for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount(); i++) {
			out.add(text(view.getAdapter().getView(i, null, view), id));
		}
		return out;
	}

	private static int uid(String mobile) {
		// Looks up another account's uid straight from the backend with the password "123456",
		// without going through the app's screens.
		HttpResponsePacket r = Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1));
		return r.getData(HttpStruct.ddUser.class).uid;
	}

	private static HttpStruct.info info(int uid) {
		// Reads the profile from the backend, so assertions compare against what was stored rather
		// than what a screen shows.
		return Backend.send(new HttpRequest.GetUserInfo(uid)).getData(HttpStruct.ddUser.class).info;
	}

	/** A JPEG of the given size, as a picture in the phone's album. */
	private static PhotoEntity photo(int width, int height) throws Exception {
		// A black JPEG in a temporary file; its width and height identify it later when size()
		// reads the uploaded copy back from the server.
		File f = File.createTempFile("album", ".jpg");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
		PhotoEntity p = new PhotoEntity();
		p.filePath = f.getAbsolutePath();
		return p;
	}

	/** The album screen's answer: the chosen pictures under "selected". */
	private static Intent selected(PhotoEntity... photos) {
		// The result has the shape the editors read from the album: an ArrayList of PhotoEntity
		// under "selected".
		return new Intent().putExtra("selected", new ArrayList<PhotoEntity>(Arrays.asList(photos)));
	}

	private static void addVideos(int uid, int n) {
		for (int i = 0; i < n; i++) {
			// Videos and pictures differ only in the fifth to seventh arguments; each video gets
			// the key "v" followed by uid and index.
			Backend.send(new HttpRequest.AddMoving(uid, "视频" + i, "Uploads/seed/wall1.jpg", 0, "v" + uid + i, 10, 2, 0, 0));
		}
	}

	private static void addPictures(int uid, int n) {
		for (int i = 0; i < n; i++) {
			Backend.send(new HttpRequest.AddMoving(uid, "图片" + i, "Uploads/seed/wall1.jpg", 0, "", 0, 1, 0, 0));
		}
	}

	// ---- E1 ----

	@Test
	public void e1_meTabShowsCountsAndCharismaLevel() {
		// Seeds 2 videos, 3 pictures, follows of users 1 and 2, and 101 visits, then expects each
		// count on the tab and the display with rel_star_two shown and rel_star_one hidden.
		int uid = Backend.login(Backend.newUser("E1甲"));
		addVideos(uid, 2);
		addPictures(uid, 3);
		Backend.send(new HttpRequest.Addguanzhu(uid, 1));
		Backend.send(new HttpRequest.Addguanzhu(uid, 2));
		// The same visitor, user 3, visits 101 times, and each visit is counted in the charisma
		// number.
		for (int i = 0; i < 101; i++) {
			Backend.send(new HttpRequest.AddUserViewNum(3, uid));
		}
		View tab = meTab(main(), "E1甲");
		assertEquals("2", text(tab, R.id.tv_video_num));
		assertEquals("3", text(tab, R.id.tv_picture_num));
		assertEquals("2", text(tab, R.id.tv_attention_num));
		assertEquals("101", text(tab, R.id.tv_charisma_num));
		assertEquals(info(uid).ddid, text(tab, R.id.tv_dd_id));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rel_star_two).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rel_star_one).getVisibility());
	}

	@Test
	public void e1_offlineTheMeTabShowsTheLastLoadedProfile() {
		int uid = Backend.login(Backend.newUser("E1乙"));
		addVideos(uid, 2);
		meTab(main(), "E1乙");
		// The nickname changes on the backend only after the first load; with the network turned
		// off the second tab must still show the old nickname and counts, so it is showing the
		// last loaded profile.
		HttpStruct.info changed = info(uid);
		changed.nickname = "E1丙";
		Backend.send(new HttpRequest.SetUserInfo(uid, changed));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network info the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		View tab = meTab(main(), "E1乙");
		assertEquals("2", text(tab, R.id.tv_video_num));
	}

	/** E1, E2, E3, E5, E6, E7 without a logged-in user. */
	@Test
	public void withoutLoginTheMeTabSendsToLogin() {
		// No Backend.login here, so opening the tab is expected to show the login toast and leave
		// the dd id empty.
		MainActivity main = main();
		main.findViewById(R.id.lin_main_bottom_my).performClick();
		waitForToast("文件损坏，请重新登录");
		View tab = meRoot(main);
		assertEquals("", text(tab, R.id.tv_dd_id));
		// These three entries launch LoginActivity straight from the tab, while the resume and
		// account entries open their own screen first, which then redirects and finishes itself.
		for (int id : new int[] { R.id.rel_public_notice, R.id.rel_apply_notice, R.id.rel_mystate }) {
			tab.findViewById(id).performClick();
			started(main, LoginActivity.class);
		}
		tab.findViewById(R.id.rel_resume).performClick();
		ResumeActivity resume = open(ResumeActivity.class, started(main, ResumeActivity.class));
		assertTrue(ShadowToast.showedToast("请登录"));
		started(resume, LoginActivity.class);
		assertTrue(resume.isFinishing());

		tab.findViewById(R.id.iv_my_account).performClick();
		// The account entry launches the profile editor for result with request code 2, the same
		// code e2 later hands back to the tab.
		UserEditActivity edit = open(UserEditActivity.class, startedForResult(main, UserEditActivity.class, 2).intent);
		assertTrue(ShadowToast.showedToast("请您先登录 "));
		started(edit, LoginActivity.class);
		assertTrue(edit.isFinishing());

		// the resume editor, reached with no user, closes as well
		ActivityController<MyResumeEditActivity> resumeEdit = Robolectric.buildActivity(MyResumeEditActivity.class).setup();
		// Built without an intent and without a user; the editor is expected to finish during
		// setup.
		assertTrue(resumeEdit.get().isFinishing());
		// The controller is destroyed explicitly because no other step of this test would end that
		// activity.
		resumeEdit.destroy();
	}

	// ---- E2 ----

	@Test
	public void e2_editProfileWithBirthdayInterestsAndPhotosRefreshesTheMeTab() throws Exception {
		// After the edit the tab must refresh to the new nickname, which closes the loop through
		// the editor's result.
		int uid = Backend.login(Backend.newUser("E2甲"));
		MainActivity main = main();
		View tab = meTab(main, "E2甲");
		tab.findViewById(R.id.iv_my_account).performClick();
		Intent editing = startedForResult(main, UserEditActivity.class, 2).intent;
		UserEditActivity edit = open(UserEditActivity.class, editing);
		TextView interests = (TextView) edit.findViewById(R.id.att_attr);
		// The interest field gets its tag once the interest names have loaded; before that the
		// interest dialog would have nothing to show.
		Backend.waitFor(() -> interests.getTag() != null);
		assertEquals("E2甲", text(edit, R.id.nickname));

		type(edit, R.id.nickname, "E2乙");
		type(edit, R.id.height, "172");
		edit.findViewById(R.id.birthday).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1995, 4, 7);
		picker.findViewById(R.id.exit_btn).performClick();
		assertEquals("1995-05-07", text(edit, R.id.birthday));

		interests.performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) types.getWindow().findViewById(R.id.show_type_grid);
		// Picking positions 0 and 4 yields the tag "1,5", one higher than each position, in the
		// order picked.
		for (int position : new int[] { 0, 4 }) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		}
		types.getWindow().findViewById(R.id.btn_ok).performClick();
		assertEquals("1,5", interests.getTag());

		GridView wall = (GridView) edit.findViewById(R.id.photowall);
		// The first tap on tile 0 opens the photo menu and cancel must close it; the second tap
		// goes on to the album.
		wall.getAdapter().getView(0, null, wall).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(menu.isShowing());
		wall.getAdapter().getView(0, null, wall).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_photos).performClick();
		ShadowActivity.IntentForResult album = startedForResult(edit, AllPhotosListActivity.class, 1);
		// The album is opened allowing up to 8 pictures for the wall.
		assertEquals(8, album.intent.getIntExtra("maxselect", 0));
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, selected(photo(40, 30), photo(30, 40)));
		// Two chosen pictures plus the tile that was tapped to add them make 3 tiles.
		assertEquals(3, wall.getAdapter().getCount());

		edit.findViewById(R.id.title_right_rootView).performClick();
		waitForToast("修改成功");
		HttpStruct.info saved = info(uid);
		assertEquals("E2乙", saved.nickname);
		assertEquals(172, saved.height);
		// The birthday is compared through the same StringUtil conversion, so the test does not
		// fix how the backend stores dates.
		assertEquals(StringUtil.getStringToDate("1995-05-07", "yyyy-MM-dd"), saved.birthday);
		assertEquals("1,5", saved.att_attr);
		String[] walls = saved.image_wall.split(",");
		assertEquals(2, walls.length);
		// Both pictures must have been uploaded, since the stored wall holds server paths under
		// "Uploads/" rather than local files.
		assertTrue(walls[0].startsWith("Uploads/") && walls[1].startsWith("Uploads/"));

		edit.findViewById(R.id.title_back_btn).performClick();
		// Back returns result code 2 with genxin set to 1; Robolectric does not pass results
		// between activities, so the test hands them to the tab itself.
		assertEquals(2, shadowOf(edit).getResultCode());
		assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra("genxin", 0));
		shadowOf(main).receiveResult(editing, 2, shadowOf(edit).getResultIntent());
		meTab(main, "E2乙");
	}

	/** At most three interests; saving before the interest names have loaded keeps the stored ones. */
	@Test
	public void e2_interestChecksAndEarlySave() {
		int uid = Backend.login(Backend.newUser("E2丙"));
		HttpStruct.info mine = info(uid);
		mine.att_attr = "2,3";
		Backend.send(new HttpRequest.SetUserInfo(uid, mine));

		// created only: the replies for the profile and the interest names have not been handled
		UserEditActivity early = Robolectric.buildActivity(UserEditActivity.class, new Intent()).create().get();
		early.findViewById(R.id.title_right_rootView).performClick();
		waitForToast("修改成功");
		assertEquals("2,3", info(uid).att_attr);

		UserEditActivity edit = open(UserEditActivity.class, new Intent());
		TextView interests = (TextView) edit.findViewById(R.id.att_attr);
		Backend.waitFor(() -> interests.getTag() != null);
		interests.performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) types.getWindow().findViewById(R.id.show_type_grid);
		// Four clicks on top of the two stored interests still end with three, the limit named
		// above.
		for (int position = 0; position < 4; position++) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		}
		types.getWindow().findViewById(R.id.btn_ok).performClick();
		assertEquals("1,2,3", interests.getTag());
	}

	@Test
	public void e2_longPressSetsAWallPhotoAsHead() {
		int uid = Backend.login(Backend.newUser("E2丁"));
		HttpStruct.info mine = info(uid);
		// Two wall photos; the wall then shows 3 tiles, one more than its photos.
		mine.image_wall = "Uploads/seed/wall1.jpg,Uploads/seed/head1.png";
		Backend.send(new HttpRequest.SetUserInfo(uid, mine));

		UserEditActivity edit = open(UserEditActivity.class, new Intent());
		GridView wall = (GridView) edit.findViewById(R.id.photowall);
		TextView interests = (TextView) edit.findViewById(R.id.att_attr);
		// the wall and the interest names have loaded, as a person sees them before the long press
		Backend.waitFor(() -> wall.getAdapter().getCount() == 3 && interests.getTag() != null);
		// The long-press listener is called directly at position 1, the second wall entry; the
		// chosen photo becomes the head while the wall stays as it was.
		wall.getOnItemLongClickListener().onItemLongClick(wall, wall.getAdapter().getView(1, null, wall), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_as_head).performClick();
		waitForToast("修改成功");
		assertEquals("Uploads/seed/head1.png", info(uid).head);
		assertEquals("Uploads/seed/wall1.jpg,Uploads/seed/head1.png", info(uid).image_wall);
	}

	// ---- E3, E4 ----

	private static void saveResume(int uid, String name) {
		HttpRequest.SetUserResume resume = new HttpRequest.SetUserResume();
		// Every resume field is sent as a string, including uid and the numbers; pro_image holds
		// two works.
		resume.data.put("uid", "" + uid);
		resume.data.put("uname", name);
		resume.data.put("height", "170");
		resume.data.put("weight", "55");
		resume.data.put("school", "北京电影学院");
		resume.data.put("pro", "《春》");
		resume.data.put("contact", "王五");
		resume.data.put("zongjian", "李四");
		resume.data.put("pro_image", "Uploads/seed/wall1.jpg,Uploads/seed/head1.png");
		Backend.send(resume);
	}

	@Test
	public void e3_resumeShowsItsFieldsAndBothWorks() {
		int uid = Backend.login(Backend.newUser("E3甲"));
		saveResume(uid, "E3简历");
		MainActivity main = main();
		meTab(main, "E3甲").findViewById(R.id.rel_resume).performClick();
		ResumeActivity resume = open(ResumeActivity.class, started(main, ResumeActivity.class));
		Backend.waitFor(() -> "E3简历".equals(text(resume, R.id.person_name)));
		assertEquals("个性简历", text(resume, R.id.title_title));
		// The expected texts differ in spacing, one space after the height label and two after the
		// weight label, so these lines fix the exact formatting.
		assertEquals("身高： 170", text(resume, R.id.person_height));
		assertEquals("体重：  55", text(resume, R.id.person_wight));
		assertEquals("代表作：\n《春》", text(resume, R.id.person_pro));
		assertEquals("联系人：  王五", text(resume, R.id.person_contact));
		assertEquals("总监：  李四", text(resume, R.id.person_zongjian));
		// Both work slots must be visible because pro_image holds two entries.
		assertEquals(View.VISIBLE, resume.findViewById(R.id.person_wall_1).getVisibility());
		assertEquals(View.VISIBLE, resume.findViewById(R.id.person_wall_2).getVisibility());
	}

	/** Picks one album picture for a resume photo slot. */
	private static void pickResumePhoto(MyResumeEditActivity edit, int slot, PhotoEntity photo) {
		// Each resume slot opens the photo menu and then the album allowing just one picture.
		edit.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_photos).performClick();
		ShadowActivity.IntentForResult album = startedForResult(edit, AllPhotosListActivity.class, 1);
		assertEquals(1, album.intent.getIntExtra("maxselect", 0));
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, selected(photo));
	}

	@Test
	public void e4_editResumeWithBackgroundAndTwoWorks() throws Exception {
		int uid = Backend.login(Backend.newUser("E4甲"));
		saveResume(uid, "E4旧");
		ResumeActivity resume = open(ResumeActivity.class, new Intent());
		Backend.waitFor(() -> "E4旧".equals(text(resume, R.id.person_name)));
		rightButton(resume).performClick();
		Intent editing = startedForResult(resume, MyResumeEditActivity.class, 1).intent;
		MyResumeEditActivity edit = open(MyResumeEditActivity.class, editing);
		Backend.waitFor(() -> "E4旧".equals(text(edit, R.id.uname)));

		type(edit, R.id.uname, "E4新");
		type(edit, R.id.weight, "52");
		type(edit, R.id.jingli, "话剧三年");
		edit.findViewById(R.id.birthday).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1998, 0, 2);
		picker.findViewById(R.id.exit_btn).performClick();
		// the background is picked twice, so four pictures go up and the later background counts
		pickResumePhoto(edit, R.id.add_bg_pic, photo(8, 8));
		pickResumePhoto(edit, R.id.add_bg_pic, photo(64, 16));
		pickResumePhoto(edit, R.id.add_pic_1, photo(16, 16));
		pickResumePhoto(edit, R.id.add_pic_2, photo(16, 32));
		edit.findViewById(R.id.title_right_rootView).performClick();
		waitForToast("保存成功");

		HttpStruct.UserResume saved = Backend.send(new HttpRequest.GetUserResume(uid)).getData(HttpStruct.UserResume.class);
		assertEquals("E4新", saved.uname);
		assertEquals(52, saved.weight);
		assertEquals("话剧三年", saved.jingli);
		assertEquals(StringUtil.getStringToDate("1998-01-02", "yyyy-MM-dd"), saved.birthday);
		String[] works = saved.pro_image.split(",");
		assertEquals(2, works.length);
		// The saved pictures are told apart by size: 64x16 proves the second background pick won,
		// and the works keep the order of their slots.
		assertEquals("64x16", size(saved.bg_image));
		assertEquals("16x16", size(works[0]));
		assertEquals("16x32", size(works[1]));

		edit.findViewById(R.id.title_back_btn).performClick();
		// Back returns the result with code 1 in the "code" extra; after it is handed to the
		// resume screen, that screen reloads and shows the new name.
		assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra("code", 0));
		shadowOf(resume).receiveResult(editing, 1, shadowOf(edit).getResultIntent());
		Backend.waitFor(() -> "E4新".equals(text(resume, R.id.person_name)));
	}

	/** A camera shot for the background, a second save, and saves that fail on the network. */
	@Test
	public void e4_resumeCameraShotSavedTwiceAndOffline() throws Exception {
		int uid = Backend.login(Backend.newUser("E4乙"));
		saveResume(uid, "E4乙旧");
		MyResumeEditActivity edit = open(MyResumeEditActivity.class, new Intent());
		Backend.waitFor(() -> "E4乙旧".equals(text(edit, R.id.uname)));

		// the camera writes the shot to the file it was given and answers with no Intent
		Robolectric.setupContentProvider(TonggaoTest.Media.class, MediaStore.AUTHORITY);
		// The camera option is chosen only after the Media provider is registered under the
		// MediaStore authority.
		edit.findViewById(R.id.add_bg_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_camera).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The test writes a 48x20 JPEG to the EXTRA_OUTPUT file named in the camera intent, in the
		// camera's place, and answers with a null intent.
		ImageIO.write(new BufferedImage(48, 20, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		edit.findViewById(R.id.title_right_rootView).performClick();
		waitForToast("保存成功");
		assertEquals("48x20", size(Backend.send(new HttpRequest.GetUserResume(uid)).getData(HttpStruct.UserResume.class).bg_image));

		// saved again: the shot was uploaded once and is not sent again
		ShadowToast.reset();
		// Only the name changes in the second save; the toast list was reset so that waitForToast
		// waits for this save's toast.
		type(edit, R.id.uname, "E4乙新");
		edit.findViewById(R.id.title_right_rootView).performClick();
		waitForToast("保存成功");
		assertEquals("E4乙新", Backend.send(new HttpRequest.GetUserResume(uid)).getData(HttpStruct.UserResume.class).uname);

		// the post fails with no photo to upload, then after a photo's upload: the dialog closes and says why
		new HttpNetwork("http://127.0.0.1:1/");
		// The first pass fails on the post with nothing to upload; the second first picks a work
		// photo, so it fails after an upload.
		for (int photos = 0; photos < 2; photos++) {
			if (photos == 1) {
				pickResumePhoto(edit, R.id.add_pic_1, photo(16, 16));
			}
			ShadowToast.reset();
			edit.findViewById(R.id.title_right_rootView).performClick();
			// The progress dialog is captured right after the click, while it shows, and must be
			// closed once the failure toast appears.
			Dialog progress = ShadowDialog.getLatestDialog();
			waitForToast("网络连接失败");
			assertFalse(progress.isShowing());
		}
	}

	/** Width x height of a picture the backend serves. */
	private static String size(String path) throws Exception {
		// The server host string plus the stored path gives the picture's address on the backend,
		// which ImageIO reads to measure it.
		BufferedImage img = ImageIO.read(new java.net.URL(RuntimeEnvironment.getApplication().getString(R.string.server_host) + path));
		return img.getWidth() + "x" + img.getHeight();
	}

	// ---- E5, E6 ----

	@Test
	public void e5_castingCallsIPublished() {
		int uid = Backend.login(Backend.newUser("E5甲"));
		// Two casting calls by the same user; the list must show the later one first.
		Backend.send(new HttpRequest.AddTongGao(uid, "E5 通告一", "", 1, 110101));
		Backend.send(new HttpRequest.AddTongGao(uid, "E5 通告二", "", 5, 110101));
		MainActivity main = main();
		meTab(main, "E5甲").findViewById(R.id.rel_public_notice).performClick();
		MyPublishTongGaoActivity mine = open(MyPublishTongGaoActivity.class, started(main, MyPublishTongGaoActivity.class));
		assertEquals("我发布的通告", text(mine, R.id.title_title));
		MyListView list = (MyListView) mine.findViewById(R.id.project_list);
		Backend.waitFor(() -> rows(list, R.id.mytext).size() == 2);
		assertEquals(Arrays.asList("E5 通告二", "E5 通告一"), rows(list, R.id.mytext));
	}

	@Test
	public void e6_castingCallsIAppliedTo() {
		int uid = Backend.login(Backend.newUser("E6甲"));
		int poster = uid(Backend.newUser("E6乙"));
		// The reply's data carries the new casting call's id as a string.
		int first = Integer.parseInt(Backend.send(new HttpRequest.AddTongGao(poster, "E6 通告一", "", 1, 110101)).data);
		int second = Integer.parseInt(Backend.send(new HttpRequest.AddTongGao(poster, "E6 通告二", "", 2, 110101)).data);
		Backend.send(new HttpRequest.AddTongGaoApply(first, uid));
		Backend.send(new HttpRequest.AddTongGaoApply(second, uid));
		MainActivity main = main();
		meTab(main, "E6甲").findViewById(R.id.rel_apply_notice).performClick();
		MyApplyTongGaoActivity mine = open(MyApplyTongGaoActivity.class, started(main, MyApplyTongGaoActivity.class));
		assertEquals("我申请的通告", text(mine, R.id.title_title));
		MyListView list = (MyListView) mine.findViewById(R.id.project_list);
		Backend.waitFor(() -> rows(list, R.id.mytext).size() == 2);
		assertEquals(Arrays.asList("E6 通告二", "E6 通告一"), rows(list, R.id.mytext));
		// The uname column shows the poster of each call, not the applicant.
		assertEquals(Arrays.asList("E6乙", "E6乙"), rows(list, R.id.uname));
	}

	// ---- E7 ----

	@Test
	public void e7_myStatusOpensSettlingOrMyPlatformOrMyMusicPage() {
		int uid = Backend.login(Backend.newUser("E7甲"));
		MainActivity main = main();
		View state = meTab(main, "E7甲").findViewById(R.id.rel_mystate);
		// Without a platform state set, my status leads to RegisterFlatActivity1.
		state.performClick();
		started(main, RegisterFlatActivity1.class);

		Config config = new Config();
		// as RegisterFlatActivity2 leaves it after applying for a music platform
		config.setInt(Config.AUTH_STATE, 1);
		// With AUTH_STATE 1 and platform_style 3 in Config, the same entry opens MyFlatActivity
		// instead.
		config.setInt("platform_style", 3);
		state.performClick();
		started(main, MyFlatActivity.class);

		// the application passes on the backend; the next start logs the remembered account in again
		assertEquals(0, Backend.send(new HttpRequest.AddPingTai(uid, "Uploads/seed/plat1.png", "E7音乐", "简介", "E7甲", "歌手", "",
				"13900000000", "Uploads/seed/plat1.png", 3)).code);
		// The splash screen must finish and leave AUTH_STATE at 2 before MainActivity is checked;
		// the next click then opens AudioUserInfoActivity with type 0.
		SplashActivity splash = open(SplashActivity.class, new Intent());
		Backend.waitFor(() -> splash.isFinishing() && config.getInt(Config.AUTH_STATE, 0) == 2);
		started(splash, MainActivity.class);
		state.performClick();
		assertEquals(0, started(main, AudioUserInfoActivity.class).getIntExtra("type", -1));
	}

	// ---- E8 ----

	@Test
	public void e8_visitorsListNewestFirstAndOpenTheirPage() {
		int uid = Backend.login(Backend.newUser("E8甲"));
		// Visitor one has content and a signature; visitor two visits later, so the list shows
		// visitor two first.
		int first = uid(Backend.newUser("E8访客一"));
		int second = uid(Backend.newUser("E8访客二"));
		addVideos(first, 2);
		addPictures(first, 1);
		HttpStruct.info signature = new HttpStruct.info();
		signature.nickname = "E8访客一";
		signature.demand = "E8 常来看看";
		Backend.send(new HttpRequest.SetUserInfo(first, signature));
		Backend.send(new HttpRequest.AddUserViewNum(first, uid));
		Backend.send(new HttpRequest.AddUserViewNum(second, uid));
		MainActivity main = main();
		meTab(main, "E8甲").findViewById(R.id.rel_visitors).performClick();
		VisitorLog visitors = open(VisitorLog.class, started(main, VisitorLog.class));
		assertEquals("我的访客", text(visitors, R.id.title_title));
		MyListView list = (MyListView) visitors.findViewById(R.id.mlv_know_people);
		Backend.waitFor(() -> rows(list, R.id.visitor_nickname).size() == 2);
		assertEquals(Arrays.asList("E8访客二", "E8访客一"), rows(list, R.id.visitor_nickname));

		ListView view = list.getRefreshableView();
		// Position 2 is the second row after the header, visitor one, whose page opens with TYPE 2
		// and shows that user's counts and signature.
		view.performItemClick(view.getAdapter().getView(2, null, view), 2, 2);
		Intent page = started(visitors, DDMycenterFourOptions.class);
		assertEquals(2, page.getIntExtra("TYPE", 0));
		DDMycenterFourOptions visitor = open(DDMycenterFourOptions.class, page);
		Backend.waitFor(() -> "E8访客一".equals(text(visitor, R.id.nickname_tv_OtherCenter)));
		assertEquals("2", text(visitor, R.id.tv_video_num));
		assertEquals("1", text(visitor, R.id.tv_picture_num));
		assertEquals("E8 常来看看", text(visitor, R.id.showText_OtherCenter));
	}

	// ---- E9 ----

	private static int tiles(Activity a, int... columns) {
		// Tiles are spread over several column layouts, so their children are summed.
		int n = 0;
		for (int c : columns) {
			n += ((ViewGroup) a.findViewById(c)).getChildCount();
		}
		return n;
	}

	/** The mids that the tiles of the given columns open. */
	private static Set<Object> mids(Activity a, int... columns) {
		// Tags are collected into a set, so a tile loaded twice shows up as fewer mids than tiles.
		Set<Object> mids = new HashSet<Object>();
		for (int c : columns) {
			ViewGroup column = (ViewGroup) a.findViewById(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				mids.add(column.getChildAt(i).getTag());
			}
		}
		return mids;
	}

	@Test
	public void e9_myVideosPicturesFollowsAndCharisma() {
		int uid = Backend.login(Backend.newUser("E9甲"));
		addVideos(uid, 2);
		addPictures(uid, 3);
		Backend.send(new HttpRequest.Addguanzhu(uid, 1));
		Backend.send(new HttpRequest.Addguanzhu(uid, 2));
		// Follows of two people and one platform give two groups: platforms with one child, people
		// with two.
		Backend.send(new HttpRequest.GuanZhuPingTai(uid, 12));
		Backend.send(new HttpRequest.AddUserViewNum(1, uid));
		Backend.send(new HttpRequest.AddUserViewNum(2, uid));
		MainActivity main = main();
		meTab(main, "E9甲").findViewById(R.id.lin_video).performClick();
		Intent videos = started(main, DDMycenterFourOptions.class);
		// The video entry opens the page with FOUR set to 1, and the page must fill its two video
		// columns with both videos.
		assertEquals(1, videos.getIntExtra("FOUR", 0));
		DDMycenterFourOptions page = open(DDMycenterFourOptions.class, videos);
		Backend.waitFor(() -> tiles(page, R.id.lin_my_video_list_one, R.id.lin_my_video_list_two) == 2);
		assertEquals("E9甲", text(page, R.id.title_title));

		page.findViewById(R.id.lin_picture).performClick();
		Backend.waitFor(() -> tiles(page, R.id.lin_my_picture_list_one, R.id.lin_my_picture_list_two, R.id.lin_my_picture_list_three) == 3);

		page.findViewById(R.id.lin_attention).performClick();
		ExpandableListView follows = (ExpandableListView) page.findViewById(R.id.elv_attention);
		Backend.waitFor(() -> {
			ExpandableListAdapter a = follows.getExpandableListAdapter();
			return a.getGroupCount() == 2 && a.getChildrenCount(0) == 1 && a.getChildrenCount(1) == 2;
		});
		assertEquals("关注的平台", follows.getExpandableListAdapter().getGroup(0));
		assertEquals("关注的人", follows.getExpandableListAdapter().getGroup(1));

		page.findViewById(R.id.lin_charisma).performClick();
		// Two visits give the one-star display, a count of 2 and a progress of 2.
		assertEquals("一星", text(page, R.id.tv_charisma_starnum));
		assertEquals("2", text(page, R.id.tv_charisma_count));
		assertEquals(2, ((ProgressBar) page.findViewById(R.id.sb_charosma_one)).getProgress());
	}

	/** The Me tab's intent before its profile has loaded carries no user: the page loads mine. */
	@Test
	public void e9_openedBeforeTheProfileLoadedShowsMyPage() {
		int uid = Backend.login(Backend.newUser("E9乙"));
		addVideos(uid, 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDMycenterFourOptions.class).putExtra("FOUR", 1);
		// An explicit null USER extra, like the tab's intent before its profile loads; the page
		// must load the logged-in user's own videos.
		intent.putExtra("USER", (java.io.Serializable) null);
		DDMycenterFourOptions page = open(DDMycenterFourOptions.class, intent);
		Backend.waitFor(() -> tiles(page, R.id.lin_my_video_list_one, R.id.lin_my_video_list_two) == 2);
		assertEquals("E9乙", text(page, R.id.title_title));
	}

	/** Back on a tab after another one, scrolling to the bottom adds that tab's next page. */
	@Test
	public void e9_aTabOpenedAgainLoadsItsNextPage() {
		int uid = Backend.login(Backend.newUser("E9丙"));
		addVideos(uid, 12);
		addPictures(uid, 14);
		int[] videos = { R.id.lin_my_video_list_one, R.id.lin_my_video_list_two };
		int[] pictures = { R.id.lin_my_picture_list_one, R.id.lin_my_picture_list_two, R.id.lin_my_picture_list_three };
		DDMycenterFourOptions page = open(DDMycenterFourOptions.class,
				new Intent(RuntimeEnvironment.getApplication(), DDMycenterFourOptions.class).putExtra("FOUR", 1));
		// The first load shows 10 of the 12 videos and 12 of the 14 pictures; after switching
		// back, reaching the bottom must add the rest of that tab.
		Backend.waitFor(() -> tiles(page, videos) == 10);
		page.findViewById(R.id.lin_picture).performClick();
		Backend.waitFor(() -> tiles(page, pictures) == 12);

		page.findViewById(R.id.lin_video).performClick();
		page.onBottom(); // scrolled to the end
		Backend.waitFor(() -> tiles(page, videos) == 12);
		// All tiles must open different mids, so the next page was appended rather than the first
		// page again.
		assertEquals(12, mids(page, videos).size());
		page.findViewById(R.id.lin_picture).performClick();
		page.onBottom();
		Backend.waitFor(() -> tiles(page, pictures) == 14);
		assertEquals(14, mids(page, pictures).size());
	}

	// ---- E10–E13 ----

	private static UserSetActivity settings(String nickname) {
		// Opens Settings the way a user does, from the Me tab, so it needs a logged-in user with
		// this nickname.
		MainActivity main = main();
		meTab(main, nickname).findViewById(R.id.rel_set).performClick();
		return open(UserSetActivity.class, started(main, UserSetActivity.class));
	}

	@Test
	public void e10_clearCacheEmptiesTheCacheFolders() throws Exception {
		Backend.login(Backend.newUser("E10甲"));
		// One 1024-byte file in each of the two cache folders makes the size label non-zero.
		File[] cached = { new File(FileUtil.getLocalStorePath("img-tmp"), "a.jpg"), new File(FileUtil.getLocalStorePath("record"), "b.amr") };
		for (File f : cached) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[1024]);
			}
		}
		UserSetActivity set = settings("E10甲");
		assertTrue(text(set, R.id.tv_share).startsWith("清除缓存(") && !text(set, R.id.tv_share).equals("清除缓存(0B)"));
		set.findViewById(R.id.tv_share).performClick();
		// the clearing runs off the UI thread, under the dialog
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Backend.waitFor(() -> "清除缓存(0B)".equals(text(set, R.id.tv_share)));
		assertFalse(progress.isShowing());
		// The files are gone, but the img-tmp folder itself must still exist afterwards.
		assertFalse(cached[0].exists() || cached[1].exists());
		assertTrue(new File(FileUtil.getLocalStorePath("img-tmp")).isDirectory());
	}

	@Test
	public void e10_emptyCacheDoesNothing() {
		Backend.login(Backend.newUser("E10乙"));
		UserSetActivity set = settings("E10乙");
		assertEquals("清除缓存(0B)", text(set, R.id.tv_share));
		set.findViewById(R.id.tv_share).performClick();
		// With a zero size the click must not even show the progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void e11_feedbackIsSent() {
		Backend.login(Backend.newUser("E11甲"));
		UserSetActivity set = settings("E11甲");
		set.findViewById(R.id.tv_suggest).performClick();
		JianyiActivity feedback = open(JianyiActivity.class, started(set, JianyiActivity.class));
		assertEquals("意见反馈", text(feedback, R.id.title_title));
		type(feedback, R.id.myext_neirong, "希望增加夜间模式");
		// The counter shows the length of the text, 8 characters here.
		assertEquals("8", text(feedback, R.id.mytext_tongji));
		rightButton(feedback).performClick();
		waitForToast("提交成功，感谢您的建议");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void e11_emptyHintOrOverlongFeedbackIsNotSent() {
		Backend.login(Backend.newUser("E11乙"));
		JianyiActivity feedback = open(JianyiActivity.class, new Intent());
		int toasts = ShadowToast.shownToastCount();
		// Both the empty field and the hint text typed in as content must be refused with no
		// toast, and the screen stays open.
		rightButton(feedback).performClick();
		type(feedback, R.id.myext_neirong, "请输入您的建议");
		rightButton(feedback).performClick();
		assertFalse(feedback.isFinishing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		EditText content = (EditText) feedback.findViewById(R.id.myext_neirong);
		// Ninety-nine characters fit; appending one more to reach 100 is refused with a toast, and
		// the text and counter both stay at 99.
		char[] many = new char[99];
		Arrays.fill(many, '好');
		content.setText(new String(many));
		content.setSelection(99);
		content.getText().append('多');
		assertEquals("字数超过100", ShadowToast.getTextOfLatestToast());
		assertEquals(99, content.getText().length());
		assertEquals("99", text(feedback, R.id.mytext_tongji));
	}

	@Test
	public void e12_rateOpensTheAppStorePage() {
		Backend.login(Backend.newUser("E12甲"));
		UserSetActivity set = settings("E12甲");
		set.findViewById(R.id.tv_score).performClick();
		Intent store = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is addressed by the app's package id and started with
		// FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Uri.parse("market://details?id=com.zentanex.dd"), store.getData());
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void e12_withoutAnAppStoreNothingOpens() {
		UserSetActivity set = open(UserSetActivity.class, new Intent());
		// With checkActivities on, Robolectric refuses to start an intent no installed activity
		// can handle, so with no app store nothing must start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		set.findViewById(R.id.tv_score).performClick();
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void e13_aboutShowsTheVersion() {
		Backend.login(Backend.newUser("E13甲"));
		UserSetActivity set = settings("E13甲");
		set.findViewById(R.id.tv_abort).performClick();
		AboutActivity about = open(AboutActivity.class, started(set, AboutActivity.class));
		assertEquals("关于我们", text(about, R.id.title_title));
		// The About screen shows the version as "v1.0".
		assertEquals("v1.0", text(about, R.id.tv_version));
	}
}
