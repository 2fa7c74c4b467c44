package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.activity.ArticleDetailActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.MovingActivity;
import com.zentanex.dd.activity.MyFlatActivity;
import com.zentanex.dd.activity.MyTongGaoFabuActivity;
import com.zentanex.dd.activity.PublicFlatActivity;
import com.zentanex.dd.activity.SelectAddressActivity;
import com.zentanex.dd.activity.TongGaoListXqActivity;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.ui.MyListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** C1–C8: the casting-call tab and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class TonggaoTest {

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	/** C1: the area picker, the type and the time filters narrow the tab's list to the calls made for them. */
	@Test
	public void browseByAreaTypeAndTime() {
		int uid = uid(Backend.newUser("发布人"));
		String tag = "C1-" + System.nanoTime();
		publish(uid, tag + " 杭州歌手一", 3, 3301);
		publish(uid, tag + " 杭州歌手二", 3, 330106);
		publish(uid, tag + " 杭州主持", 4, 3301);
		publish(uid, tag + " 广州歌手", 3, 4401);

		MainActivity main = tab();
		ListView list = list(main, R.id.tonggao_list);
		in(main, R.id.lin_tonggao_xz_class).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		AdapterView<?> grid = (AdapterView<?>) types.getWindow().findViewById(R.id.show_type_grid);
		Backend.waitFor(() -> grid.getAdapter().getCount() > 2);
		grid.performItemClick(null, 2, 2);
		assertEquals("歌手", ((TextView) in(main, R.id.tv_tonggao_xz_class)).getText().toString());

		in(main, R.id.lin_tonggao_xz_quyu).performClick();
		Intent request = started(SelectAddressActivity.class);
		SelectAddressActivity picker = build(request);
		picker.findViewById(R.id.address_1).performClick();
		pick(picker, "浙江省");
		pick(picker, "杭州市");
		right(picker).performClick();
		shadowOf(main).receiveResult(request, 1, shadowOf(picker).getResultIntent());
		assertEquals("浙江省  杭州市  ", ((TextView) in(main, R.id.tv_tonggao_xz_quyu)).getText().toString());
		Backend.waitFor(() -> contents(list, tag).size() == 2);
		assertEquals(2, contents(list, tag).size());
		assertTrue(contents(list, tag).contains(tag + " 杭州歌手一"));
		assertTrue(contents(list, tag).contains(tag + " 杭州歌手二"));

		in(main, R.id.lin_tonggao_xz_time).performClick();
		ListView times = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.show_tonggao_list);
		times.performItemClick(null, 1, 1);
		assertEquals("三天内", ((TextView) in(main, R.id.tv_tonggao_xz_time)).getText().toString());
		Backend.waitFor(() -> !contents(list, tag).isEmpty());
		assertEquals(2, contents(list, tag).size());
	}

	/** C1: when the list ends with a full page, a pull up finds no more calls and keeps the rows, and the next says all is loaded. */
	@Test
	public void fullLastPageStaysWhenPulledUp() {
		int uid = uid(Backend.newUser("发布人"));
		String tag = "C1-" + System.nanoTime();
		for (int i = 0; i < 10; i++) { // the only calls of the type 其他 in the area: one full page
			publish(uid, tag + " 其他" + i, 6, 1101);
		}
		MainActivity main = tab();
		ListView list = list(main, R.id.tonggao_list);
		Backend.waitFor(() -> !contents(list, "").isEmpty()); // the first load has answered
		in(main, R.id.lin_tonggao_xz_class).performClick();
		AdapterView<?> grid = (AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.show_type_grid);
		Backend.waitFor(() -> grid.getAdapter().getCount() == 6);
		grid.performItemClick(null, 5, 5);
		Backend.waitFor(() -> contents(list, tag).size() == 10);

		MyListView pull = (MyListView) main.findViewById(R.id.tonggao_list);
		TextView footer = (TextView) pull.getChildAt(pull.getChildCount() - 1);
		FeedTest.pullUp(list);
		assertEquals("正在加载...", footer.getText().toString());
		Backend.waitFor(() -> footer.getVisibility() == View.GONE);
		Backend.settle(); // the next page's (empty) answer has come
		assertEquals(10, contents(list, tag).size());
		FeedTest.pullUp(list);
		Backend.waitFor(() -> "已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, contents(list, tag).size());
	}

	/** C2: a call with its text, an area (one whose names hold no "市"), a type and two pictures reaches the server. */
	@Test
	public void publishWithPictures() throws Exception {
		int uid = Backend.login(Backend.newUser("通告发布者"));
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = tab();
		in(main, R.id.LinearLayout_zentanex_fabu).performClick();
		MyTongGaoFabuActivity fabu = build(started(MyTongGaoFabuActivity.class));
		String text = "C2-" + System.nanoTime() + " 招募群演两名";
		((EditText) fabu.findViewById(R.id.introduce)).setText(text);

		fabu.findViewById(R.id.city).performClick();
		Intent request = started(SelectAddressActivity.class);
		SelectAddressActivity picker = build(request);
		pick(picker, "四川省");
		pick(picker, "阿坝藏族羌族自治州");
		pick(picker, "汶川县");
		assertTrue(picker.isFinishing());
		shadowOf(fabu).receiveResult(request, 1, shadowOf(picker).getResultIntent());
		assertEquals("四川省  阿坝藏族羌族自治州  汶川县  ", text(fabu, R.id.tv_area));

		fabu.findViewById(R.id.type).performClick();
		AdapterView<?> grid = (AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.show_type_grid);
		Backend.waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		assertEquals("模特", text(fabu, R.id.tv_type));

		for (int n = 1; n <= 2; n++) {
			ViewGroup photos = (ViewGroup) fabu.findViewById(R.id.gridview);
			int cells = n;
			Backend.waitFor(() -> photos.getChildCount() == cells);
			photos.getChildAt(cells - 1).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.select_from_camera).performClick();
			Intent camera = started(null);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
			shadowOf(fabu).receiveResult(camera, Activity.RESULT_OK, null);
			Thread.sleep(5);
		}

		fabu.findViewById(R.id.fabu).performClick();
		Backend.waitFor(() -> fabu.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyApplication.Start_Result_TG_fabu, shadowOf(fabu).getResultCode());
		HttpStruct.TongGaoList made = find(uid, text);
		assertEquals(5132, made.area_code);
		assertEquals(1, made.style);
		assertEquals(2, made.pic.split(",").length);
	}

	/** C2's checks: publishing needs a log-in, then text, an area and a type; nothing reaches the server before. */
	@Test
	public void publishNeedsLogInTextAreaAndType() {
		MainActivity main = tab();
		in(main, R.id.LinearLayout_zentanex_fabu).performClick();
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);

		int uid = Backend.login(Backend.newUser("漏填者"));
		MyTongGaoFabuActivity fabu = build(new Intent(RuntimeEnvironment.getApplication(), MyTongGaoFabuActivity.class));
		fabu.findViewById(R.id.fabu).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) fabu.findViewById(R.id.introduce)).setText("只有文字");
		ShadowToast.reset();
		fabu.findViewById(R.id.fabu).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(fabu.isFinishing());
		assertEquals("[]", Backend.send(new HttpRequest.GetTongGaoByUser(uid, 0, 10)).data);
	}

	/** C3: a row of the tab opens the call's details: publisher, text, pictures, counts; the visit is counted. */
	@Test
	public void detailsFromTheList() {
		int owner = uid(Backend.newUser("详情发布者"));
		String text = "C3-" + System.nanoTime() + " 北京车展礼仪";
		assertEquals(0, Backend.send(new HttpRequest.AddTongGao(owner, text, "Uploads/seed/tg1.jpg,Uploads/seed/tg2.jpg,", 1, 110105)).code);
		int viewer = Backend.login(Backend.newUser("看客"));

		MainActivity main = tab();
		ListView list = list(main, R.id.tonggao_list);
		Backend.waitFor(() -> contents(list, text).size() == 1);
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		TongGaoListXqActivity xq = build(started(TongGaoListXqActivity.class));
		Backend.waitFor(() -> "浏览 1".equals(text(xq, R.id.tv_tonggao_xq_view)) && "报名".equals(title(xq)));
		assertEquals("详情发布者", text(xq, R.id.tv_username));
		assertEquals(text, text(xq, R.id.iv_tonggao_xq_content));
		assertEquals("评论 0", text(xq, R.id.tv_tonggao_xq_reply));
		assertEquals("报名 0", text(xq, R.id.tv_tonggao_xq_baoming));
		assertEquals(2, ((AdapterView<?>) xq.findViewById(R.id.gv_tonggao_zpq)).getAdapter().getCount());
		assertTrue(Backend.send(new HttpRequest.GetTongGaoViewList(find(owner, text).tid, 0, 10)).data.contains("\"uid\":" + viewer + ","));
	}

	/** C4: apply, then withdraw; the button, the count and the server follow. */
	@Test
	public void applyAndWithdraw() {
		int owner = uid(Backend.newUser("招募方"));
		String text = "C4-" + System.nanoTime();
		HttpStruct.TongGaoList call = find(owner, publish(owner, text, 2, 1101));
		int uid = Backend.login(Backend.newUser("报名者"));
		TongGaoListXqActivity xq = details(call);
		Backend.waitFor(() -> "报名".equals(title(xq)));

		right(xq).performClick();
		Backend.waitFor(() -> "取消报名".equals(title(xq)));
		assertTrue(ShadowToast.showedToast("报名成功"));
		assertEquals("报名 1", text(xq, R.id.tv_tonggao_xq_baoming));
		assertEquals("1", Backend.send(new HttpRequest.GetTongGaoApplySate(call.tid, uid)).data);

		right(xq).performClick();
		Backend.waitFor(() -> "报名".equals(title(xq)));
		assertTrue(ShadowToast.showedToast("取消报名成功"));
		assertEquals("报名 0", text(xq, R.id.tv_tonggao_xq_baoming));
		assertEquals("0", Backend.send(new HttpRequest.GetTongGaoApplySate(call.tid, uid)).data);
	}

	/** C4's check: applying needs a log-in. */
	@Test
	public void applyNeedsLogIn() {
		int owner = uid(Backend.newUser("招募方"));
		HttpStruct.TongGaoList call = find(owner, publish(owner, "C4-" + System.nanoTime(), 2, 1101));
		TongGaoListXqActivity xq = details(call);
		right(xq).performClick();
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		assertEquals("[]", Backend.send(new HttpRequest.GetTongGaoApply(call.tid, 0, 10)).data);
	}

	/** C5: an applicant whose application is marked for evaluation evaluates the call, then replies to a comment. */
	@Test
	public void evaluateAndReply() {
		int other = uid(Backend.newUser("评论者"));
		String tag = "C5-" + System.nanoTime();
		for (int i = 0; i < 11; i++) { // more than a page of comments
			Backend.send(new HttpRequest.AddTongGaoReply(51, other, 0, tag + " 旧评" + i, 2));
		}
		assertEquals(0, Backend.send(new HttpRequest.AddTongGaoReply(51, other, 0, tag + " 先来一评", 2)).code);
		int uid = Backend.login("13800000001");
		TongGaoListXqActivity xq = details(find(3, "网剧招募女主角"));
		ViewGroup comments = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_reply);
		Backend.waitFor(() -> "评价".equals(title(xq)) && child(comments, tag + " 先来一评") != null);
		String before = text(xq, R.id.tv_tonggao_xq_reply);
		int count = Integer.parseInt(before.substring(3));

		right(xq).performClick();
		assertEquals(View.VISIBLE, xq.findViewById(R.id.chat_input).getVisibility());
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) xq.findViewById(R.id.chat_input_edit)).setText(tag + " 评价：组织得很好");
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		Backend.waitFor(() -> child(comments, tag + " 评价：组织得很好") != null);
		assertEquals("评论 " + (count + 1), text(xq, R.id.tv_tonggao_xq_reply));

		child(comments, tag + " 先来一评").performClick();
		((EditText) xq.findViewById(R.id.chat_input_edit)).setText(tag + " 回复：谢谢");
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		Backend.waitFor(() -> child(comments, tag + " 回复：谢谢") != null);
		assertEquals("评论 " + (count + 2), text(xq, R.id.tv_tonggao_xq_reply));
		xq.onBottom(); // scrolled to the end: the next page joins the rows
		Backend.waitFor(() -> comments.getChildCount() == count + 2);

		List<HttpStruct.TongGaoReply> replies = new Gson().fromJson(Backend.send(new HttpRequest.GetTongGaoReply(51, 0, 10)).data,
				new TypeToken<List<HttpStruct.TongGaoReply>>() {}.getType());
		HttpStruct.TongGaoReply evaluation = reply(replies, tag + " 评价：组织得很好");
		HttpStruct.TongGaoReply answer = reply(replies, tag + " 回复：谢谢");
		assertEquals(uid, evaluation.uid);
		assertEquals(2, evaluation.type);
		assertEquals(0, evaluation.r_uid);
		assertEquals(uid, answer.uid);
		assertEquals(3, answer.type);
		assertEquals(other, answer.r_uid);
	}

	/** C6: the viewers' and the applicants' tabs list each user, and a row opens that user's page. */
	@Test
	public void viewersAndApplicants() {
		int owner = uid(Backend.newUser("招募方"));
		HttpStruct.TongGaoList call = find(owner, publish(owner, "C6-" + System.nanoTime(), 5, 1101));
		String first = "先看者" + System.nanoTime() % 10000;
		int early = uid(Backend.newUser(first));
		assertEquals(0, Backend.send(new HttpRequest.AddTongGaoView(call.tid, early)).code);
		assertEquals(0, Backend.send(new HttpRequest.AddTongGaoApply(call.tid, early)).code);
		Backend.login(Backend.newUser("后到者"));
		TongGaoListXqActivity xq = details(call);
		Backend.waitFor(() -> "报名".equals(title(xq)));
		right(xq).performClick();
		Backend.waitFor(() -> "取消报名".equals(title(xq)));

		xq.findViewById(R.id.lin_tonggao_xq_view).performClick();
		ViewGroup viewers = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_zan);
		Backend.waitFor(() -> child(viewers, first) != null && child(viewers, "后到者") != null);
		assertEquals(2, viewers.getChildCount());

		xq.findViewById(R.id.lin_tonggao_xq_baoming).performClick();
		ViewGroup applicants = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_baoming);
		Backend.waitFor(() -> child(applicants, first) != null && child(applicants, "后到者") != null);
		assertEquals(2, applicants.getChildCount());
		child(applicants, first).performClick();
		assertEquals(String.valueOf(early), started(DDMycenterFourOptions.class).getStringExtra("uid"));
	}

	/** C6: ten applications, exactly a page, all stay when the applicants' tab is scrolled to its end. */
	@Test
	public void applicantsOfAFullPageStayAtTheEnd() {
		int owner = uid(Backend.newUser("招募方"));
		HttpStruct.TongGaoList call = find(owner, publish(owner, "C6-" + System.nanoTime(), 5, 1101));
		for (int i = 0; i < 10; i++) {
			assertEquals(0, Backend.send(new HttpRequest.AddTongGaoApply(call.tid, uid(Backend.newUser("报名者" + i)))).code);
		}
		TongGaoListXqActivity xq = details(call);
		xq.findViewById(R.id.lin_tonggao_xq_baoming).performClick();
		ViewGroup applicants = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_baoming);
		Backend.waitFor(() -> applicants.getChildCount() == 10);
		xq.onBottom(); // scrolled to the end: the next page is empty
		Backend.waitFor(() -> xq.findViewById(R.id.lin_bottom_jiazai).getVisibility() == View.GONE);
		assertEquals(10, applicants.getChildCount());
	}

	/** C7: the headlines shortcut lists the official platform's articles; a row opens that article. */
	@Test
	public void officialHeadlines() {
		String tag = "C7-" + System.nanoTime();
		for (int n = 1; n <= 12; n++) {
			assertEquals(0, Backend.send(new HttpRequest.AddPingTaiArticle(2, "Uploads/seed/art1.jpg", String.format("%s 头条%02d", tag, n),
					"正文" + n)).code);
		}
		MainActivity main = tab();
		in(main, R.id.iv_tonggao_gftt).performClick();
		MovingActivity headlines = build(started(MovingActivity.class));
		assertEquals("官方头条", text(headlines, R.id.title_title));
		ListView list = list(headlines, R.id.my_listview);
		View newest = row(list, tag + " 头条12");
		list.performItemClick(newest, list.getPositionForView(newest), 0);
		ArticleDetailActivity article = build(started(ArticleDetailActivity.class));
		assertEquals(tag + " 头条12", text(article, R.id.title));
		assertEquals("正文12", text(article, R.id.content));

		FeedTest.pullUp(list); // the next page: the 12th row is the oldest of the twelve
		View oldest = row(list, tag + " 头条01");
		assertEquals(list.getHeaderViewsCount() + 11, list.getPositionForView(oldest));
		list.performItemClick(oldest, list.getPositionForView(oldest), 0);
		assertEquals(tag + " 头条01", text(build(started(ArticleDetailActivity.class)), R.id.title));
	}

	/** C8: the two platform shortcuts list the art schools, page by page, and the film and media platforms; a row opens its home. */
	@Test
	public void platformsByKind() {
		String tag = "C8-" + System.nanoTime();
		List<String[]> made = new ArrayList<String[]>();
		for (int i = 1; i <= 11; i++) { // with the seed's school, more than a page
			made.add(new String[] { String.format("艺校%02d", i), "1" });
		}
		made.add(new String[] { "影视一", "2" });
		for (String[] p : made) {
			int uid = uid(Backend.newUser(p[0]));
			assertEquals(0, Backend.send(new HttpRequest.AddPingTai(uid, "Uploads/seed/plat1.png", tag + " " + p[0], "简介",
					"联系人", "校长", "", "13900000000", "Uploads/seed/plat1.png,Uploads/seed/plat2.png", Integer.parseInt(p[1]))).code);
		}
		MainActivity main = tab();
		in(main, R.id.iv_tonggao_ysyx).performClick();
		PublicFlatActivity schools = build(started(PublicFlatActivity.class));
		assertEquals("申请入驻", right(schools).getText().toString());
		ListView list = (ListView) schools.findViewById(R.id.list_view);
		View row = row(list, tag + " 艺校11");
		assertEquals(null, child(list, tag + " 影视一"));
		list.performItemClick(row, list.getPositionForView(row), 0);
		HttpStruct.Platform plat = (HttpStruct.Platform) started(MyFlatActivity.class).getSerializableExtra("plat");
		assertEquals(tag + " 艺校11", plat.name);
		assertEquals(1, plat.style);
		int onBackend = new Gson().fromJson(Backend.send(new HttpRequest.GetPingTaiByStyle(1, 0, 100)).data, List.class).size();
		FeedTest.pullUp(list); // scrolled to the end: the next page joins the rows
		Backend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == onBackend);

		in(main, R.id.iv_tonggao_yscm).performClick();
		PublicFlatActivity film = build(started(PublicFlatActivity.class));
		ListView films = (ListView) film.findViewById(R.id.list_view);
		row = row(films, tag + " 影视一");
		assertEquals(null, child(films, tag + " 艺校一"));
		films.performItemClick(row, films.getPositionForView(row), 0);
		assertEquals(2, ((HttpStruct.Platform) started(MyFlatActivity.class).getSerializableExtra("plat")).style);
	}

	// ---- helpers ----

	/** The device's media store, as far as a camera intent needs it: scanning a file gives back its uri. */
	public static class Media extends TestProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** The uid of an account, read with the app's own log-in request. */
	private static int uid(String mobile) {
		return Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1)).getData(HttpStruct.ddUser.class).uid;
	}

	/** Publishes a call with the app's own request; returns its text. */
	private static String publish(int uid, String content, int style, int area) {
		assertEquals(0, Backend.send(new HttpRequest.AddTongGao(uid, content, "", style, area)).code);
		return content;
	}

	/** A call of the user's, as the server lists it, by the start of its text. */
	private static HttpStruct.TongGaoList find(int uid, String text) {
		List<HttpStruct.TongGaoList> calls = new Gson().fromJson(Backend.send(new HttpRequest.GetTongGaoByUser(uid, 0, 50)).data,
				new TypeToken<List<HttpStruct.TongGaoList>>() {}.getType());
		for (HttpStruct.TongGaoList call : calls) {
			if (call.content.startsWith(text)) {
				return call;
			}
		}
		throw new AssertionError(text + " not on the server");
	}

	private static HttpStruct.TongGaoReply reply(List<HttpStruct.TongGaoReply> replies, String content) {
		for (HttpStruct.TongGaoReply r : replies) {
			if (content.equals(r.content)) {
				return r;
			}
		}
		throw new AssertionError(content + " not on the server");
	}

	/** The details screen, started as the list rows start it. */
	private static TongGaoListXqActivity details(HttpStruct.TongGaoList call) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TongGaoListXqActivity.class);
		intent.putExtra("tonggaoinfo", call);
		return build(intent);
	}

	/** The main screen, as the log-in (or the launcher) starts it, on its casting-call tab with its list ready. */
	private static MainActivity tab() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lin_main_bottom_tonggao).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.tonggao_list) != null
				&& list(main, R.id.tonggao_list).getOnItemClickListener() != null);
		return main;
	}

	/** A view of the casting-call tab (the feed tab uses some of the same ids). */
	private static View in(MainActivity main, int id) {
		View v = main.findViewById(R.id.tonggao_list);
		while (((View) v.getParent()).getId() != R.id.content_frame) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	private static ListView list(Activity a, int id) {
		return ((MyListView) a.findViewById(id)).getRefreshableView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The contents of the casting calls the list holds that start with the tag. */
	private static List<String> contents(ListView list, String tag) {
		List<String> found = new ArrayList<String>();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String content = ((HttpStruct.TongGaoList) adapter.getItem(i)).content;
			if (content.startsWith(tag)) {
				found.add(content);
			}
		}
		return found;
	}

	/** The child of the group that shows a text starting with the given one, or null. */
	private static View child(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (shows(group.getChildAt(i), text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().startsWith(text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list that shows the text, scrolling the list as a person would until it is on screen. */
	private static View row(ListView list, String text) {
		AtomicReference<View> found = new AtomicReference<View>();
		int[] next = { 0 };
		Backend.waitFor(() -> {
			found.set(child(list, text));
			if (found.get() == null && list.getCount() > 0) {
				list.setSelection(next[0]++ % list.getCount());
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** The next activity that the app started (any kind when type is null), taken off the list. */
	private static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (type != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the named place in the address picker's list. */
	private static void pick(SelectAddressActivity picker, String name) {
		ListView places = (ListView) picker.findViewById(R.id.list);
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			if (name.equals(((AddressModel.Address) places.getAdapter().getItem(i)).name)) {
				places.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	/** The title bar's right button's text, "" while it has none. */
	private static String title(Activity a) {
		TextView button = right(a);
		return button == null ? "" : button.getText().toString();
	}

	/** The title bar's right button. */
	private static TextView right(Activity a) {
		FrameLayout bar = (FrameLayout) a.findViewById(R.id.title_right_rootView);
		return (TextView) bar.getChildAt(bar.getChildCount() - 1);
	}
}
