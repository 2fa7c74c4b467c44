/*
 * Robolectric tests that open another user's page in DDMycenterFourOptions and check what it shows
 * and does: the nickname, video and picture tiles, the calls they posted and applied to,
 * following, the chat button, the recorded visit, and the details screen with its photo wall and
 * report dialog. Each test first seeds users and content by sending HttpRequest packets through
 * Backend. It then logs in the viewer last, builds the page with the extras from page, and drives
 * its views by id. Results are checked both on screen and by asking the backend again.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.zentanex.dd.activity.ChatActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.PicturePreviewActivity;
import com.zentanex.dd.activity.UserMainInCustomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** F1, F2: another user's home page (follow, chat, their posts and casting calls) and their details (report). */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	/**
	 * Logs in as mobile with the fixed password "123456" only to read the uid from the ddUser in
	 * the reply; the viewer is logged in with Backend.login instead.
	 */
	private static int uid(String mobile) {
		HttpResponsePacket r = Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1));
		return r.getData(HttpStruct.ddUser.class).uid;
	}

	/** Another user's page, opened with the extras the app's avatars and names use. */
	private static DDMycenterFourOptions page(int uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDMycenterFourOptions.class);
		intent.putExtra("FOUR", 1);
		intent.putExtra("TYPE", 2);
		// The uid goes in as a String made by concatenation, not as an int extra.
		intent.putExtra("uid", "" + uid);
		// setup() takes the activity through create, start and resume before get() hands it back.
		return Robolectric.buildActivity(DDMycenterFourOptions.class, intent).setup().get();
	}

	/**
	 * Reads a TextView under any view, so castingCalls can read inside each row; the cast fails if
	 * the id names another kind of view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Adds up the children of several column layouts, because the tiles are spread over two or
	 * three columns; one tile in each of two columns gives 2.
	 */
	private static int tiles(Activity a, int... columns) {
		int n = 0;
		for (int c : columns) {
			n += ((ViewGroup) a.findViewById(c)).getChildCount();
		}
		return n;
	}

	/** Contents of the casting-call rows shown on the page. */
	private static List<String> castingCalls(Activity a) {
		// Each child of lin_my_tonggao_list is one row whose mytext view holds the call's content,
		// kept in on-screen order.
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.lin_my_tonggao_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(text(rows.getChildAt(i), R.id.mytext));
		}
		return out;
	}

	/**
	 * Fetches up to 100 followed users, from offset 0, parses the data string with Gson into
	 * GuanZhu entries and keeps only their uids.
	 */
	private static List<Integer> followed(int uid) {
		List<Integer> out = new ArrayList<Integer>();
		for (HttpStruct.GuanZhu g : new com.google.gson.Gson().<List<HttpStruct.GuanZhu>>fromJson(
				Backend.send(new HttpRequest.GetUserGuanzhuList(uid, 0, 100)).data,
				new com.google.gson.reflect.TypeToken<List<HttpStruct.GuanZhu>>() {}.getType())) {
			out.add(g.uid);
		}
		return out;
	}

	private static int tonggao(int uid, String content) {
		// The backend returns the new call's id as the data string; parseInt throws if data is not
		// a number.
		return Integer.parseInt(Backend.send(new HttpRequest.AddTongGao(uid, content, "", 1, 110101)).data);
	}

	@Test
	public void f1_theirPostsCastingCallsFollowAndChat() {
		int them = uid(Backend.newUser("F1乙"));
		// Each pass seeds one row titled 视频 and one titled 图片, with different later arguments, so
		// the page should show two tiles of each kind.
		for (int i = 0; i < 2; i++) {
			Backend.send(new HttpRequest.AddMoving(them, "视频" + i, "Uploads/seed/wall1.jpg", 0, "f1v" + them + i, 10, 2, 0, 0));
			Backend.send(new HttpRequest.AddMoving(them, "图片" + i, "Uploads/seed/wall1.jpg", 0, "", 0, 1, 0, 0));
		}
		tonggao(them, "F1 发布一");
		tonggao(them, "F1 发布二");
		// A second user posts two calls that them applies to, so their applied list differs from
		// their own posts.
		int poster = uid(Backend.newUser("F1丙"));
		Backend.send(new HttpRequest.AddTongGaoApply(tonggao(poster, "F1 申请一"), them));
		Backend.send(new HttpRequest.AddTongGaoApply(tonggao(poster, "F1 申请二"), them));
		// The viewer logs in after all seeding, so the page is seen as this user's.
		int me = Backend.login(Backend.newUser("F1甲"));

		DDMycenterFourOptions page = page(them);
		// Video tiles load without any tab tap; the two video columns together hold 2.
		Backend.waitFor(() -> tiles(page, R.id.lin_my_video_list_one, R.id.lin_my_video_list_two) == 2);
		assertEquals("F1乙", text(page, R.id.title_title));
		assertEquals("F1乙", text(page, R.id.nickname_tv_OtherCenter));
		assertEquals("加关注", text(page, R.id.add_attention_OtherCenter));

		page.findViewById(R.id.lin_picture).performClick();
		// The picture tab spreads its tiles over three columns instead of two.
		Backend.waitFor(() -> tiles(page, R.id.lin_my_picture_list_one, R.id.lin_my_picture_list_two, R.id.lin_my_picture_list_three) == 2);

		page.findViewById(R.id.lin_tonggao).performClick();
		Backend.waitFor(() -> castingCalls(page).size() == 2);
		// Newest first: the call published second is listed before the first one.
		assertEquals("[F1 发布二, F1 发布一]", castingCalls(page).toString());
		// tv_apply_tg swaps the rows for the calls they applied to, in the same list.
		page.findViewById(R.id.tv_apply_tg).performClick();
		Backend.waitFor(() -> castingCalls(page).toString().equals("[F1 申请二, F1 申请一]"));

		// Following shows 关注成功, changes the label, and the backend list for me then contains them.
		page.findViewById(R.id.lin_add_attention_OtherCenter).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("关注成功"));
		assertEquals("已关注", text(page, R.id.add_attention_OtherCenter));
		assertTrue(followed(me).contains(them));

		assertEquals(View.VISIBLE, page.findViewById(R.id.title_chat_btn).getVisibility());
		page.findViewById(R.id.title_chat_btn).performClick();
		// Robolectric records the started intent instead of launching ChatActivity, so the target
		// and the uid string can be read from it.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("" + them, chat.getStringExtra("uid"));

		// Opening the page also records a visit: the first 10 visits to them contain a JSON uid
		// field equal to the viewer's id.
		String visits = Backend.send(new HttpRequest.GetViewListByUser(them, 0, 10)).data;
		assertTrue(visits.contains("\"uid\":" + me));
	}

	/** Someone I already follow shows "已关注"; my own page has no chat button. */
	@Test
	public void f1_followedStateAndNoChatWithMyself() {
		int them = uid(Backend.newUser("F1丁"));
		int me = Backend.login(Backend.newUser("F1戊"));
		// The follow exists before the page opens, so the page has to load the followed state
		// itself; the button is then not clickable.
		Backend.send(new HttpRequest.Addguanzhu(me, them));

		DDMycenterFourOptions page = page(them);
		Backend.waitFor(() -> "已关注".equals(text(page, R.id.add_attention_OtherCenter)));
		assertFalse(page.findViewById(R.id.lin_add_attention_OtherCenter).isClickable());

		// The same page opened with the viewer's own uid hides the chat button.
		DDMycenterFourOptions mine = page(me);
		Backend.waitFor(() -> "F1戊".equals(text(mine, R.id.title_title)));
		assertEquals(View.GONE, mine.findViewById(R.id.title_chat_btn).getVisibility());
	}

	@Test
	public void f2_theirDetailsAndReport() {
		int them = uid(Backend.newUser("F2乙"));
		// Reads their info, fills the fields the details screen shows and saves it back, so every
		// assert below compares against a known value.
		HttpStruct.info info = Backend.send(new HttpRequest.GetUserInfo(them)).getData(HttpStruct.ddUser.class).info;
		info.height = 170;
		info.weight = 60;
		info.school = "中央戏剧学院";
		info.fun = "摄影";
		info.skill = "唱歌,跳舞";
		// The test expects these ids to appear as 淘宝模特,平面 on the details screen.
		info.att_attr = "1,5";
		info.demand = "寻找合作";
		info.image_wall = "Uploads/seed/wall1.jpg,Uploads/seed/head1.png";
		Backend.send(new HttpRequest.SetUserInfo(them, info));
		Backend.login(Backend.newUser("F2甲"));

		DDMycenterFourOptions page = page(them);
		Backend.waitFor(() -> "F2乙".equals(text(page, R.id.title_title)));
		// The options view starts the details screen; its intent is taken and built by hand.
		page.findViewById(R.id.OtherCenter_Options_view).performClick();
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals(UserMainInCustomActivity.class.getName(), details.getComponent().getClassName());
		UserMainInCustomActivity user = Robolectric.buildActivity(UserMainInCustomActivity.class, details).setup().get();
		assertEquals("个人资料", text(user, R.id.title_title));
		assertEquals("170cm/60kg", text(user, R.id.tv_sgtz));
		assertEquals("F2乙", text(user, R.id.nickname));
		assertEquals(info.ddid, text(user, R.id.ddid));
		assertEquals("中央戏剧学院", text(user, R.id.school));
		assertEquals("唱歌,跳舞", text(user, R.id.techang));
		assertEquals("淘宝模特,平面", text(user, R.id.guanzhu));
		assertEquals("寻找合作", text(user, R.id.qianming));

		GridView wall = (GridView) user.findViewById(R.id.gv_user_zpq);
		assertEquals(2, wall.getAdapter().getCount());
		// Tapping the second wall picture opens the preview with both paths and position 1.
		wall.performItemClick(wall.getAdapter().getView(1, null, wall), 1, 1);
		Intent preview = shadowOf(user).getNextStartedActivity();
		assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getStringArrayListExtra("paths").size());
		assertEquals(1, preview.getIntExtra("position", 0));

		// The report button is the last child of the title bar's right frame.
		ViewGroup right = (FrameLayout) user.findViewById(R.id.title_right_rootView);
		right.getChildAt(right.getChildCount() - 1).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) reasons.getWindow().findViewById(R.id.sex_list);
		// Four reasons are offered; picking the second one sends the report.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Backend.waitFor(() -> ShadowToast.showedToast("举报成功"));
	}

	@Test
	public void f2_withoutAUserTheDetailsClose() {
		// Without any extras there is no user to show, and the screen finishes during setup.
		UserMainInCustomActivity user = Robolectric.buildActivity(UserMainInCustomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserMainInCustomActivity.class)).setup().get();
		assertTrue(user.isFinishing());
	}
}
