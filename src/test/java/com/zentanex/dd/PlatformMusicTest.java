/*
 * Robolectric tests for the platform and original-music screens: finding and following a platform,
 * reading and publishing articles, applying in two steps to settle in, publishing and opening
 * project demands, and listing, playing, commenting on, liking and uploading tracks. Each test
 * seeds data by sending HttpRequest packets through Backend, logs in, builds a screen and drives
 * it by view id, catching each started activity with next or a shadow's recorded intent.
 * ShadowMediaPlayer fakes the players, which are kept in players. The Tracks provider answers
 * audio picks, and stored pictures are told apart by their width on the server.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentanex.dd.activity.AllPhotosListActivity;
import com.zentanex.dd.activity.ArticleDetailActivity;
import com.zentanex.dd.activity.AudioActivity;
import com.zentanex.dd.activity.AudioMusicUploadActivity;
import com.zentanex.dd.activity.AudioMusicbfActivity;
import com.zentanex.dd.activity.AudioUserInfoActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MovingActivity;
import com.zentanex.dd.activity.MyArticleFabuActivity;
import com.zentanex.dd.activity.MyFlatActivity;
import com.zentanex.dd.activity.MyTongGaoXuQiuFabuActivity;
import com.zentanex.dd.activity.ProjectInvestmentActivity;
import com.zentanex.dd.activity.PublicFlatActivity;
import com.zentanex.dd.activity.RegisterFlatActivity1;
import com.zentanex.dd.activity.RegisterFlatActivity2;
import com.zentanex.dd.activity.SelectAddressActivity;
import com.zentanex.dd.adapter.PublicFlatAdapter;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** C9–C17: platforms (home, follow, articles, settling in), project demands, original music (lists, player, musician, upload). */
@RunWith(RobolectricTestRunner.class)
public class PlatformMusicTest {

	/**
	 * Authority that Tracks is registered under; pickAudio builds its content uri from it.
	 */
	private static final String TRACKS = "com.zentanex.dd.test.tracks";
	private final Application app = RuntimeEnvironment.getApplication();
	/** The media players that the app made. */
	private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	@Before
	public void players() {
		// Every data source reports a 180000 ms duration with no preparation delay, so a started
		// track ends after 180 s of main-looper time, which the play test idles past.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// Every player the app creates is recorded, so player() and played() can find one by its
		// data source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Registers Tracks so the content uri that pickAudio returns to a form resolves to it.
		Robolectric.setupContentProvider(Tracks.class, TRACKS);
	}

	@Test
	public void platformHomeFollowUnfollowAndArticles() {
		// The nanoTime suffix, at most five digits after the modulo, makes platform names differ
		// from test to test.
		String name = "光影" + System.nanoTime() % 100000;
		HttpStruct.Platform plat = platform(Backend.newUser(name), name, 2);
		article(plat.uid, "第一篇");
		article(plat.uid, "第二篇");
		int me = login(Backend.newUser("看平台的人"));

		// C8's film list opens the platform's home
		Intent open = new Intent(app, PublicFlatActivity.class).putExtra("type", 4);
		PublicFlatActivity list = Robolectric.buildActivity(PublicFlatActivity.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// The list view wraps the adapter with headers; the PublicFlatAdapter inside indexes
		// platforms without the header offset.
		PublicFlatAdapter plats = (PublicFlatAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		Backend.waitFor(() -> plats.getCount() > 1);
		int i = 0;
		while (plats.getPlat(i).pid != plat.pid) {
			i++;
		}
		// The adapter index i plus the header count gives the list position that performItemClick
		// needs.
		rows.performItemClick(null, i + rows.getHeaderViewsCount(), 0);
		MyFlatActivity home = next(MyFlatActivity.class);
		// The home hides progress_container once its data has arrived; a new platform starts at
		// 粉丝： 0.
		Backend.waitFor(() -> home.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		assertEquals(plat.name, text(home, R.id.title_title));
		assertEquals("粉丝： 0", text(home, R.id.fan_num));

		// focus toggles: the first tap follows, taking the count and the backend state to 1, and
		// the second tap takes both back to 0.
		home.findViewById(R.id.focus).performClick();
		Backend.waitFor(() -> "粉丝： 1".equals(text(home, R.id.fan_num)));
		assertEquals("1", Backend.send(new HttpRequest.GetPingTaiGZState(me, plat.pid)).data);
		home.findViewById(R.id.focus).performClick();
		Backend.waitFor(() -> "粉丝： 0".equals(text(home, R.id.fan_num)));
		assertEquals("0", Backend.send(new HttpRequest.GetPingTaiGZState(me, plat.pid)).data);

		home.findViewById(R.id.watch_moving).performClick();
		MovingActivity articles = next(MovingActivity.class);
		ListView articleRows = ((com.zentanex.dd.ui.MyListView) articles.findViewById(R.id.my_listview)).getRefreshableView();
		// The count is 3 for the two seeded articles, so the article is found by title with rowOf
		// rather than by position.
		Backend.waitFor(() -> articleRows.getAdapter().getCount() == 3);
		articleRows.performItemClick(null, rowOf(articleRows, a -> ((HttpStruct.PlatformArticles) a).title.equals("第二篇")), 0);
		ArticleDetailActivity detail = next(ArticleDetailActivity.class);
		assertEquals("第二篇", text(detail, R.id.title));
		assertEquals(plat.name, text(detail, R.id.author));
	}

	@Test
	public void applyToSettleInAsMusicPlatformInTwoSteps() {
		int me = login(Backend.newUser("想入驻的人"));
		AudioActivity music = Robolectric.buildActivity(AudioActivity.class).setup().get();
		// For this user, who has no platform, the right title button reads 申请入驻 and opens step
		// one.
		assertEquals("申请入驻", rightButton(music).getText().toString());
		rightButton(music).performClick();
		RegisterFlatActivity1 step1 = next(RegisterFlatActivity1.class);

		// An empty submit is refused with a toast before anything is sent.
		step1.findViewById(R.id.next).performClick();
		assertTrue(ShadowToast.showedToast("亲，一定要填完哦~"));
		String name = "声音" + System.nanoTime() % 100000;
		type(step1, R.id.name, name);
		type(step1, R.id.uname, "王先生");
		type(step1, R.id.zhiwu, "制作人");
		type(step1, R.id.web, "www.example.com");
		type(step1, R.id.phone, "13912345678");
		// Two pictures of widths 41 and 42, so each can be recognised on the server later.
		pickFromGallery(step1, R.id.image_file1, picture("q1", 41));
		pickFromGallery(step1, R.id.image_file2, picture("q2", 42));
		step1.findViewById(R.id.next).performClick();
		// Step one stays open while step two runs; it finishes only when step two's result is
		// handed back below.
		assertFalse(step1.isFinishing());
		RegisterFlatActivity2 step2 = next(RegisterFlatActivity2.class);

		step2.findViewById(R.id.finish).performClick();
		assertTrue(ShadowToast.showedToast("写点关于您的公司吧~"));
		type(step2, R.id.introduce, "原创音乐工作室");
		// a camera left without a photo leaves the image still to choose
		Robolectric.setupContentProvider(TonggaoTest.Media.class, MediaStore.AUTHORITY);
		step2.findViewById(R.id.image_file).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		// A cancelled camera result with no data leaves no image, so finish still asks for one.
		shadowOf(step2).receiveResult(shadowOf(step2).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// Reset so the next check sees only the toast from the following tap.
		ShadowToast.reset();
		step2.findViewById(R.id.finish).performClick();
		assertTrue(ShadowToast.showedToast("写点关于您的公司吧~"));
		pickFromGallery(step2, R.id.image_file, picture("logo", 43));
		// the upload fails, then the request after the upload: each says so, and the pictures stay for the next try
		String api = CXZApplication.HTTP_API_HOST;
		// While HTTP_API_HOST names port 1 on loopback, the picture upload gets no server, and the
		// test expects the 请重新上传 toast.
		CXZApplication.HTTP_API_HOST = "http://127.0.0.1:1/";
		step2.findViewById(R.id.finish).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("您的网络貌似出了点问题,请重新上传"));
		CXZApplication.HTTP_API_HOST = api;
		// The upload host is put back, but a new HttpNetwork is made with the unreachable address,
		// so the upload can pass and the request after it fails with 网络连接失败.
		new HttpNetwork("http://127.0.0.1:1/");
		step2.findViewById(R.id.finish).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("网络连接失败"));
		assertFalse(step2.isFinishing());
		// With the real address back, the third tap goes through and step two finishes.
		new HttpNetwork(api);
		step2.findViewById(R.id.finish).performClick();
		Backend.waitFor(() -> step2.isFinishing());
		// Results between built activities are not delivered on their own, so step two's result
		// code and intent are passed to step one, which then finishes.
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
		assertTrue(step1.isFinishing());

		// Success also leaves AUTH_STATE 1 and platform_style 3 in Config.
		assertEquals(1, new Config().getInt(Config.AUTH_STATE, 0));
		assertEquals(3, new Config().getInt("platform_style", 0));
		HttpStruct.Platform plat = Backend.send(new HttpRequest.GetPingTaiByUID(me)).getData(HttpStruct.Platform.class);
		assertEquals(name, plat.name);
		assertEquals(3, plat.style);
		assertEquals("原创音乐工作室", plat.introduce);
		// The four contact fields are joined into one assert, so a mismatch shows them all.
		assertEquals("王先生 制作人 www.example.com 13912345678", plat.uname + " " + plat.zhiwu + " " + plat.web + " " + plat.phone);
		// The qualification pictures are stored comma-separated in file, in the order picked;
		// widths 41 and 42 tell them apart, and 43 is the logo in pic.
		String[] files = plat.file.split(",");
		assertEquals(2, files.length);
		assertEquals(41, widthOnServer(files[0]));
		assertEquals(42, widthOnServer(files[1]));
		assertEquals(43, widthOnServer(plat.pic));
	}

	@Test
	public void publishAnArticleOnOwnPlatform() {
		// The same mobile seeds the platform and then logs in, so the home shown is the user's
		// own.
		String name = "艺校" + System.nanoTime() % 100000, mobile = Backend.newUser(name);
		HttpStruct.Platform plat = platform(mobile, name, 1);
		article(plat.uid, "旧文章");
		login(mobile);
		// Built with no extras, MyFlatActivity shows the logged-in user's platform.
		MyFlatActivity home = Robolectric.buildActivity(MyFlatActivity.class).setup().get();
		Backend.waitFor(() -> home.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		assertEquals(plat.name, text(home, R.id.title_title));
		rightButton(home).performClick();
		MyArticleFabuActivity form = next(MyArticleFabuActivity.class);

		form.findViewById(R.id.btn_fabu).performClick();
		assertTrue(ShadowToast.showedToast("请不要遗漏需要填写的信息哦"));
		type(form, R.id.et_dtfabu_title, "新学期招生");
		type(form, R.id.et_dtfabu_content, "欢迎报考表演专业");
		pickFromGallery(form, R.id.add_pic, picture("cover", 61));
		form.findViewById(R.id.btn_fabu).performClick();
		Backend.waitFor(() -> form.isFinishing());
		assertTrue(ShadowToast.showedToast("发布成功"));

		// Two articles: the old one and the new one, with the new one at index 0.
		List<HttpStruct.PlatformArticles> articles = list(Backend.send(new HttpRequest.GetPingTaiArticle(plat.pid, 0, 10)).data,
				new TypeToken<List<HttpStruct.PlatformArticles>>() {});
		assertEquals(2, articles.size());
		assertEquals("新学期招生 欢迎报考表演专业", articles.get(0).title + " " + articles.get(0).content);
		assertEquals(61, widthOnServer(articles.get(0).pic));
	}

	@Test
	public void projectDemandsListAndOpenOne() {
		// Nobody logs in in this test; uidOf only reads the id that posts the demands.
		int uid = uidOf(Backend.newUser("招商人"));
		// Full nanoTime values keep both contents unique; both are posted with style -1, the style
		// that GetTongGaoByStyle later uses to list demands.
		String first = "需求一" + System.nanoTime(), second = "需求二" + System.nanoTime();
		assertEquals(0, Backend.send(new HttpRequest.AddTongGao(uid, first, "", -1, 1101)).code);
		assertEquals(0, Backend.send(new HttpRequest.AddTongGao(uid, second, "", -1, 3301)).code);

		ProjectInvestmentActivity demands = Robolectric.buildActivity(ProjectInvestmentActivity.class).setup().get();
		assertEquals("项目招商", text(demands, R.id.title_title));
		ListView rows = ((com.zentanex.dd.ui.MyListView) demands.findViewById(R.id.project_list)).getRefreshableView();
		// Waits for at least two rows beyond the headers.
		Backend.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() >= 2);
		int row = rowOf(rows, t -> ((HttpStruct.TongGaoList) t).content.equals(first));
		// The demand posted second sits one position above the first, so the list is newest first.
		assertEquals(second, ((HttpStruct.TongGaoList) rows.getAdapter().getItem(row - 1)).content);
		// getView builds a fresh row for that position so its msg view can be tapped; the started
		// intent is then read from the application's shadow.
		View view = rows.getAdapter().getView(row, null, rows);
		view.findViewById(R.id.msg).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zentanex.dd.activity.TongGaoListXqActivity", open.getComponent().getClassName());
		assertEquals(first, ((HttpStruct.TongGaoList) open.getSerializableExtra("tonggaoinfo")).content);
	}

	@Test
	public void publishADemandWithAreaAndPictures() {
		int me = login(Backend.newUser("发需求的人"));
		ProjectInvestmentActivity demands = Robolectric.buildActivity(ProjectInvestmentActivity.class).setup().get();
		rightButton(demands).performClick();
		MyTongGaoXuQiuFabuActivity form = next(MyTongGaoXuQiuFabuActivity.class);
		// The type choice is hidden on the demand form.
		assertEquals(View.GONE, form.findViewById(R.id.type).getVisibility());

		form.findViewById(R.id.fabu).performClick();
		assertTrue(ShadowToast.showedToast("请填写完整信息"));
		String content = "寻找投资" + System.nanoTime();
		type(form, R.id.introduce, content);
		form.findViewById(R.id.city).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, pick.getIntExtra("min_level", 0));
		// Result code 1 with code 3302; the form is expected to show 浙江省  宁波市 with two spaces
		// after each name.
		shadowOf(form).receiveResult(pick, 1, new Intent().putExtra("code", 3302));
		assertEquals("浙江省  宁波市  ", text(form, R.id.tv_area));

		GridView grid = (GridView) form.findViewById(R.id.gridview);
		// The first grid cell opens the photo menu as a PopupWindow, not as the Dialog used in
		// pickFromGallery.
		grid.getAdapter().getView(0, null, grid).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.select_from_photos).performClick();
		Intent album = shadowOf(form).getNextStartedActivity();
		assertEquals(AllPhotosListActivity.class.getName(), album.getComponent().getClassName());
		// Three photos are returned at once, widths 51 to 53, and are checked on the server in
		// that order.
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selected", photos(picture("d1", 51), picture("d2", 52), picture("d3", 53))));
		form.findViewById(R.id.fabu).performClick();
		Backend.waitFor(() -> form.isFinishing());
		// The form finishes with MyApplication.Start_Result_TG_fabu as its result code.
		assertEquals(MyApplication.Start_Result_TG_fabu, shadowOf(form).getResultCode());

		// Index 0 of the style -1 list is expected to be the demand just published, with its uid
		// and area code.
		HttpStruct.TongGaoList mine = list(Backend.send(new HttpRequest.GetTongGaoByStyle(-1, 0, 10)).data,
				new TypeToken<List<HttpStruct.TongGaoList>>() {}).get(0);
		assertEquals(content, mine.content);
		assertEquals(me, mine.uid);
		assertEquals(3302, mine.area_code);
		String[] pics = mine.pic.split(",");
		assertEquals(3, pics.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(51 + i, widthOnServer(pics[i]));
		}
	}

	@Test
	public void originalMusicListsMusiciansAndTracks() {
		// Two musicians with style 3 platforms, each with one track on the same seeded file.
		String a = "乐人甲" + System.nanoTime() % 100000, b = "乐人乙" + System.nanoTime() % 100000;
		HttpStruct.Platform first = platform(Backend.newUser(a), a, 3), second = platform(Backend.newUser(b), b, 3);
		track(first.uid, a + "的歌", "Musics/seed/song1.wav");
		track(second.uid, b + "的歌", "Musics/seed/song1.wav");
		login(Backend.newUser("听众"));

		AudioActivity music = Robolectric.buildActivity(AudioActivity.class).setup().get();
		ListView rows = ((com.zentanex.dd.ui.MyListView) music.findViewById(R.id.audio_list)).getRefreshableView();
		Backend.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() >= 2);
		// A musician row opens AudioUserInfoActivity with type 1 and that musician's uid.
		rows.performItemClick(null, rowOf(rows, p -> ((HttpStruct.Platform) p).uid == first.uid), 0);
		Intent musician = shadowOf(app).getNextStartedActivity();
		assertEquals(AudioUserInfoActivity.class.getName(), musician.getComponent().getClassName());
		assertEquals(1, musician.getIntExtra("type", 0));
		assertEquals(first.uid, musician.getIntExtra("uid", 0));

		// lin_audio_fjdr switches the same list from musicians to tracks; waiting for a
		// MusicMoving item shows the new data has replaced the old.
		music.findViewById(R.id.lin_audio_fjdr).performClick();
		Backend.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() >= 2
				&& rows.getAdapter().getItem(rows.getHeaderViewsCount()) instanceof HttpStruct.MusicMoving);
		// rowOf throws AssertionError when no row matches, so the call alone is the check.
		rowOf(rows, m -> ((HttpStruct.MusicMoving) m).uid == first.uid); // listed too
		rows.performItemClick(null, rowOf(rows, m -> ((HttpStruct.MusicMoving) m).uid == second.uid), 0);
		AudioMusicbfActivity player = next(AudioMusicbfActivity.class);
		// The player's title bar shows the track's title.
		assertEquals(b + "的歌", text(player, R.id.title_title));
	}

	@Test
	public void playATrackCommentReplyAndLike() throws Exception {
		String name = "歌手" + System.nanoTime() % 100000;
		HttpStruct.Platform plat = platform(Backend.newUser(name), name, 3);
		// A real 3000-byte upload, so the size the backend serves can be compared; the other tests
		// point tracks at a seeded file.
		String song = upload(audio("晴天.mp3", 3000));
		track(plat.uid, "晴天", song);
		int fan = uidOf(Backend.newUser("老歌迷"));
		// An earlier comment by another user, so the player opens with 最新评论(1).
		assertEquals(0, Backend.send(new HttpRequest.AddMovingOption(musicOf(fan, plat.uid).mid, fan, 0, 2, "早就听过")).code);
		int me = login(Backend.newUser("新歌迷"));

		AudioMusicbfActivity player = Robolectric.buildActivity(AudioMusicbfActivity.class,
				new Intent(app, AudioMusicbfActivity.class).putExtra("MusicMoving", musicOf(me, plat.uid))).setup().get();
		assertEquals("晴天", text(player, R.id.title_title));
		assertEquals("粉丝： 0", text(player, R.id.tv_audio_funnum));
		assertEquals("最新评论(1)", text(player, R.id.tv_audio_music_num));
		// The player's url is HOST plus the stored name, and its player must reach STARTED.
		Backend.waitFor(() -> played(CXZApplication.HOST + song));
		// served reads the file back over HTTP; 3000 bytes matches the upload.
		assertEquals(3000, served(CXZApplication.HOST + song));

		ListView comments = ((com.zentanex.dd.ui.MyListView) player.findViewById(R.id.tonggao_xq_list)).getRefreshableView();
		// A reload asked for while the first page is still loading is refused: the first page comes first.
		Backend.waitFor(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() == 1);
		// The comment button shows the input bar; sending empty text is refused with a toast.
		player.findViewById(R.id.lin_music_bottom_mess).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.chat_input).getVisibility());
		player.findViewById(R.id.chat_input_send_btn).performClick();
		assertTrue(ShadowToast.showedToast("回复内容不能为空"));
		type(player, R.id.chat_input_edit, "真好听");
		player.findViewById(R.id.chat_input_send_btn).performClick();
		Backend.waitFor(() -> "最新评论(2)".equals(text(player, R.id.tv_audio_music_num)));
		Backend.waitFor(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() == 2);

		// Tapping the row of 早就听过 makes the next send a reply to its author: the backend stores
		// type 3 with uid set to me and r_uid set to fan.
		comments.performItemClick(null, rowOf(comments, r -> ((HttpStruct.Replys) r).content.equals("早就听过")), 0);
		type(player, R.id.chat_input_edit, "我也是");
		player.findViewById(R.id.chat_input_send_btn).performClick();
		Backend.waitFor(() -> "最新评论(3)".equals(text(player, R.id.tv_audio_music_num)));
		// The newest reply is first in the list, so index 0 is the one just sent.
		HttpStruct.Replys reply = list(Backend.send(new HttpRequest.GetReplyList(musicOf(me, plat.uid).mid, 0, 10)).data,
				new TypeToken<List<HttpStruct.Replys>>() {}).get(0);
		assertEquals("我也是 3 " + me + " " + fan, reply.content + " " + reply.type + " " + reply.uid + " " + reply.r_uid);

		// Liking toggles: the first tap sets is_praise with praise_num 1, and the second clears
		// it.
		player.findViewById(R.id.lin_music_bottom_zan).performClick();
		Backend.waitFor(() -> musicOf(me, plat.uid).is_praise);
		assertEquals(1, musicOf(me, plat.uid).praise_num);
		player.findViewById(R.id.lin_music_bottom_zan).performClick();
		Backend.waitFor(() -> !musicOf(me, plat.uid).is_praise);

		player.findViewById(R.id.lin_music_bottom_share).performClick();
		// The share tap starts a chooser; its EXTRA_INTENT is the ACTION_SEND intent with the
		// fixed text.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I would like to share this with you...", share.getStringExtra(Intent.EXTRA_TEXT));

		// the track plays to its end: the player stops
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals(View.VISIBLE, player.findViewById(R.id.iv_music_start).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.iv_music_stop).getVisibility());
	}

	/** Without a network the stream and the comments fail: the player says so and leaves the playing and loading states. */
	@Test
	public void playerWithoutNetworkSaysSo() {
		String name = "歌手" + System.nanoTime() % 100000;
		HttpStruct.Platform plat = platform(Backend.newUser(name), name, 3);
		track(plat.uid, "断网", "Musics/seed/song1.wav");
		// The fake player throws on prepare for this url, so playback fails even though the stream
		// itself is never fetched.
		ShadowMediaPlayer.addException(DataSource.toDataSource(CXZApplication.HOST + "Musics/seed/song1.wav"), new IOException("Prepare failed"));
		// Fetched before the network is pointed at the unreachable address; the HttpNetwork made
		// next makes the comment load fail.
		HttpStruct.MusicMoving music = musicOf(0, plat.uid);
		new HttpNetwork("http://127.0.0.1:1/");
		AudioMusicbfActivity player = Robolectric.buildActivity(AudioMusicbfActivity.class,
				new Intent(app, AudioMusicbfActivity.class).putExtra("MusicMoving", music)).setup().get();
		// Both toasts must appear: one for playing and one for loading comments.
		Backend.waitFor(() -> ShadowToast.showedToast("播放失败，请检查网络") && ShadowToast.showedToast("加载失败，请检查网络"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.iv_music_start).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.iv_music_stop).getVisibility());
		// Both buttons are back in the stopped state and the loading spinner is hidden.
		assertEquals(View.GONE, player.findViewById(R.id.progress_container).getVisibility());
	}

	@Test
	public void playerAsksToLogInBeforeCommentingOrLiking() {
		String name = "歌手" + System.nanoTime() % 100000;
		HttpStruct.Platform plat = platform(Backend.newUser(name), name, 3);
		track(plat.uid, "无人听", "Musics/seed/song1.wav");
		// Nobody is logged in when the player opens.
		AudioMusicbfActivity player = Robolectric.buildActivity(AudioMusicbfActivity.class,
				new Intent(app, AudioMusicbfActivity.class).putExtra("MusicMoving", musicOf(0, plat.uid))).setup().get();
		for (int button : new int[] { R.id.lin_music_bottom_mess, R.id.lin_music_bottom_zan }) {
			// Reset before each tap, so the latest toast text belongs to this button.
			ShadowToast.reset();
			player.findViewById(button).performClick();
			assertEquals("您还未登录，请先登陆", ShadowToast.getTextOfLatestToast());
			// Each protected button also starts LoginActivity.
			assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// The refused like left the backend count unchanged.
		assertEquals(0, musicOf(0, plat.uid).praise_num);
	}

	@Test
	public void musicianHomeFollowAndMiniPlayer() throws Exception {
		String name = "唱作人" + System.nanoTime() % 100000;
		HttpStruct.Platform plat = platform(Backend.newUser(name), name, 3);
		// Two uploads of different sizes, so each track has its own url and player.
		String one = upload(audio("一.mp3", 2000)), two = upload(audio("二.mp3", 2100));
		track(plat.uid, "第一首", one);
		track(plat.uid, "第二首", two);
		int me = login(Backend.newUser("关注者"));

		// type 1 with a uid shows that musician's home, as the music list opens it.
		AudioUserInfoActivity home = Robolectric.buildActivity(AudioUserInfoActivity.class,
				new Intent(app, AudioUserInfoActivity.class).putExtra("type", 1).putExtra("uid", plat.uid)).setup().get();
		Backend.waitFor(() -> home.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		assertEquals(name, text(home, R.id.title_title));
		assertEquals("原创歌曲单(2)", text(home, R.id.tv_audio_music_num));
		home.findViewById(R.id.iv_audio_guanzhu).performClick();
		Backend.waitFor(() -> "粉丝： 1".equals(text(home, R.id.tv_audio_funnum)));
		assertEquals("1", Backend.send(new HttpRequest.GetPingTaiGZState(me, plat.pid)).data);
		home.findViewById(R.id.iv_audio_guanzhu).performClick();
		Backend.waitFor(() -> "粉丝： 0".equals(text(home, R.id.tv_audio_funnum)));

		ListView songs = ((com.zentanex.dd.ui.MyListView) home.findViewById(R.id.tonggao_xq_list)).getRefreshableView();
		Backend.waitFor(() -> songs.getAdapter().getCount() - songs.getHeaderViewsCount() == 2);
		// Tapping a song shows the mini player bar on the same screen and starts that track.
		songs.performItemClick(null, rowOf(songs, m -> ((HttpStruct.MusicMoving) m).music_title.equals("第二首")), 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_bofang).getVisibility());
		assertEquals("第二首", text(home, R.id.tv_bf_musicname));
		Backend.waitFor(() -> played(CXZApplication.HOST + two));
		// Next moves to 第一首, and the old player reaches END, so only one track plays at a time.
		home.findViewById(R.id.iv_music_nextsong).performClick();
		assertEquals("第一首", text(home, R.id.tv_bf_musicname));
		Backend.waitFor(() -> played(CXZApplication.HOST + one));
		assertEquals(ShadowMediaPlayer.State.END, player(CXZApplication.HOST + two).getState());
		// pause takes once the player runs
		Backend.waitFor(() -> {
			home.findViewById(R.id.iv_music_stop).performClick();
			return home.findViewById(R.id.iv_music_start).getVisibility() == View.VISIBLE;
		});
		// The paused player is the one for the current track.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player(CXZApplication.HOST + one).getState());
	}

	@Test
	public void uploadATrackWithItsCoverFromOwnHome() throws Exception {
		String name = "原创人" + System.nanoTime() % 100000, mobile = Backend.newUser(name);
		HttpStruct.Platform plat = platform(mobile, name, 3);
		// One track is seeded, so the count reads 1 before the upload and 2 after it.
		track(plat.uid, "旧作", "Musics/seed/song1.wav");
		login(mobile);
		AudioUserInfoActivity home = Robolectric.buildActivity(AudioUserInfoActivity.class,
				new Intent(app, AudioUserInfoActivity.class).putExtra("type", 0)).setup().get();
		Backend.waitFor(() -> "原创歌曲单(1)".equals(text(home, R.id.tv_audio_music_num)));
		rightButton(home).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		AudioMusicUploadActivity form = Robolectric.buildActivity(AudioMusicUploadActivity.class, open).setup().get();

		// A 4000-byte file whose size the provider also reports as 4000; its duration comes from
		// the provider.
		pickAudio(form, audio("夏天.mp3", 4000).getPath(), 4000);
		Backend.waitFor(() -> form.findViewById(R.id.lin_upload_ok).getVisibility() == View.VISIBLE);
		pickCover(form, picture("夏天封面", 71));
		type(form, R.id.et_music_title, "夏天");
		form.findViewById(R.id.fabu).performClick();
		Backend.waitFor(() -> form.isFinishing());
		// Result code 11 is passed back to the home by hand, which then reloads its list.
		assertEquals(11, shadowOf(form).getResultCode());

		shadowOf(home).receiveResult(open, 11, shadowOf(form).getResultIntent());
		assertEquals("原创歌曲单(2)", text(home, R.id.tv_audio_music_num));
		ListView songs = ((com.zentanex.dd.ui.MyListView) home.findViewById(R.id.tonggao_xq_list)).getRefreshableView();
		Backend.waitFor(() -> songs.getAdapter().getCount() - songs.getHeaderViewsCount() == 2);
		HttpStruct.MusicMoving mine = (HttpStruct.MusicMoving) songs.getAdapter().getItem(songs.getHeaderViewsCount());
		// music_time 215000 is the duration column of Tracks, not anything read from the file.
		assertEquals("夏天 215000", mine.music_title + " " + mine.music_time);
		// The uploaded file is served at its full 4000 bytes.
		assertEquals(4000, served(CXZApplication.HOST + mine.music_name));
		// pic holds a comma-separated list, like the seeded "Uploads/seed/cover1.jpg,"; its first
		// entry is the cover, width 71.
		assertEquals(71, widthOnServer(mine.pic.split(",")[0]));
	}

	@Test
	public void uploadChecksTrackSizeTypeCoverAndTitle() throws Exception {
		login(Backend.newUser("传歌的人"));
		AudioMusicUploadActivity form = Robolectric.buildActivity(AudioMusicUploadActivity.class).setup().get();
		// The checks fire in order: no track, then too large, wrong type, no cover and no title.
		form.findViewById(R.id.fabu).performClick();
		assertEquals("请先上传原创音乐", ShadowToast.getTextOfLatestToast());
		// The file holds 100 bytes, but the provider reports 10 MB plus one byte, which the form
		// refuses.
		pickAudio(form, audio("大.mp3", 100).getPath(), 10 * 1024 * 1024 + 1);
		assertEquals("您选择的文件超过10M，请重新选择", ShadowToast.getTextOfLatestToast());
		// The .flac pick is refused while the .ogg pick below is accepted.
		pickAudio(form, audio("歌.flac", 100).getPath(), 100);
		assertEquals("不支持此文件类型，请重新选择", ShadowToast.getTextOfLatestToast());
		// After refused picks the upload button is still shown.
		assertEquals(View.VISIBLE, form.findViewById(R.id.lin_upload).getVisibility());

		pickAudio(form, audio("歌.ogg", 100).getPath(), 100);
		Backend.waitFor(() -> form.findViewById(R.id.lin_upload_ok).getVisibility() == View.VISIBLE);
		form.findViewById(R.id.fabu).performClick();
		assertEquals("请先选择封面图片", ShadowToast.getTextOfLatestToast());
		pickCover(form, picture("封面", 72));
		form.findViewById(R.id.fabu).performClick();
		assertEquals("请先输入标题", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}

	// ---- helpers ----

	private static void track(int uid, String title, String musicName) {
		// Every seeded track uses the same cover string, ending in a comma, and a duration of
		// 215000.
		assertEquals(0, Backend.send(new HttpRequest.AddMusicMoving(uid, "Uploads/seed/cover1.jpg,", musicName, title, 215000, -1)).code);
	}

	/** The newest track of a musician as the music lists give it to a listener. */
	private static HttpStruct.MusicMoving musicOf(int listener, int musician) {
		// Page 0 of 10 per page, index 0 being the newest; the listener sets per-viewer fields
		// such as is_praise.
		return list(Backend.send(new HttpRequest.GetSomeOneMusics(listener, musician, 0, 10)).data,
				new TypeToken<List<HttpStruct.MusicMoving>>() {}).get(0);
	}

	/** An audio file of the given size on the phone. */
	private File audio(String name, int bytes) throws IOException {
		File f = new File(app.getCacheDir(), name);
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			// setLength fixes the file at exactly bytes; only the size and the name's extension
			// matter to the tests.
			out.setLength(bytes);
		}
		return f;
	}

	/** Uploads an audio file as the app uploads tracks; its name on the backend. */
	private static String upload(File audio) {
		// The AtomicReference carries the results from the listener callback to the wait below.
		final AtomicReference<HashMap<String, String>> names = new AtomicReference<HashMap<String, String>>();
		FileUpload.uploadAudio(audio.getPath(), new HttpPostUpload.UploadListener() {
			@Override
			public void onProgressUpdate(long done, long total, Object o) {
			}

			@Override
			public void onPostResult(Object o, HashMap<String, String> results) {
				names.set(results);
			}
		}, null);
		Backend.waitFor(() -> names.get() != null);
		// file0 is the key under which the results hold the stored name of the first file.
		return names.get().get("file0");
	}

	/** The size of what the backend serves at url. */
	private static int served(String url) throws IOException {
		// Counts the bytes of the whole body; getInputStream throws IOException for error
		// statuses.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return in.readAllBytes().length;
		}
	}

	/** The last player whose data source the app set to url. */
	private ShadowMediaPlayer player(String url) {
		// Keeps the last match, so a newer player of the same url wins over an older one.
		ShadowMediaPlayer found = null;
		synchronized (players) {
			for (ShadowMediaPlayer p : players) {
				if (DataSource.toDataSource(url).equals(p.getDataSource())) {
					found = p;
				}
			}
		}
		return found;
	}

	/** Whether the app plays url: a player of it started. */
	private boolean played(String url) {
		ShadowMediaPlayer p = player(url);
		// Only STARTED counts; a paused or ended player of that url does not.
		return p != null && p.getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static <T> List<T> list(String json, TypeToken<List<T>> type) {
		// The TypeToken keeps the element type for Gson, which a bare List class would lose.
		return new Gson().fromJson(json, type.getType());
	}

	private static ArrayList<PhotoEntity> photos(File... pictures) {
		ArrayList<PhotoEntity> selected = new ArrayList<PhotoEntity>();
		for (File f : pictures) {
			PhotoEntity photo = new PhotoEntity();
			// Only filePath is set on each PhotoEntity.
			photo.filePath = f.getPath();
			selected.add(photo);
		}
		return selected;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The button that a screen put on the right of its title bar. */
	private static TextView rightButton(Activity a) {
		ViewGroup right = (ViewGroup) a.findViewById(R.id.title_right_rootView);
		// The last child of the right root is taken as the screen's button.
		return (TextView) right.getChildAt(right.getChildCount() - 1);
	}

	/** Taps a picture tile, "from the album" in the menu it opens, and picks the picture in the album screen. */
	private void pickFromGallery(Activity screen, int tile, File picture) {
		// The tile opens a Dialog menu, and the album entry is found by its text.
		screen.findViewById(tile).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		click(menu.getWindow().getDecorView(), "从手机相册中选取");
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(AllPhotosListActivity.class.getName(), album.getComponent().getClassName());
		// maxselect 1: each tile takes a single picture.
		assertEquals(1, album.getIntExtra("maxselect", 0));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selected", photos(picture)));
	}

	/** Taps "upload", and picks in the phone's chooser an audio file of the media store with the given size. */
	private static void pickAudio(Activity form, String path, long size) {
		form.findViewById(R.id.lin_upload).performClick();
		Intent chooser = shadowOf(form).getNextStartedActivity();
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Static fields, so the provider answers with whatever the last pickAudio set; picks must
		// not overlap.
		Tracks.path = path;
		Tracks.size = size;
		// The data uri names the Tracks authority, which the app queries for path, duration and
		// size.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + TRACKS + "/audio/1")));
	}

	/** Taps the cover, "from the album", picks the picture in the gallery and lets the crop screen return. */
	private void pickCover(Activity form, File picture) {
		form.findViewById(R.id.iv_music_upload).performClick();
		// Here the menu is a Dialog, and its album entry is found by the select_from_photos id.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_photos).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(form).getNextStartedActivity();
		// The gallery result leads to a crop intent; an OK crop result with no data is enough for
		// the form to take the cover.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Clicks the view under root that shows the text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first: the first TextView whose text is exactly this one wins, and null comes back
		// if none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The width of a picture that the backend stored. */
	private static int widthOnServer(String path) {
		android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, so outWidth is set without loading pixels; it
		// is -1 when the file is missing or cannot be decoded.
		o.inJustDecodeBounds = true;
		// Stored files are looked up under target/server-files by their backend path.
		android.graphics.BitmapFactory.decodeFile(new File("target/server-files", path).getPath(), o);
		return o.outWidth;
	}

	/** A JPEG picture of the given width on the phone. */
	private File picture(String name, int width) {
		File f = new File(app.getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Height 30 and quality 90; only the width is checked later.
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return f;
	}

	/** A new user's approved platform of the given style, through the app's own requests. */
	private static HttpStruct.Platform platform(String mobile, String name, int style) {
		int uid = uidOf(mobile);
		// Seeded logo and two pictures; the reply code must be 0, and its message is shown on
		// failure.
		HttpResponsePacket r = Backend.send(new HttpRequest.AddPingTai(uid, "Uploads/seed/plat1.png", name, name + "的介绍",
				"联系人", "经理", "www.example.com", "13900000000", "Uploads/seed/plat2.png,Uploads/seed/plat3.png", style));
		assertEquals(r.message, 0, r.code);
		// Read again to get the fields the backend sets, such as pid.
		return Backend.send(new HttpRequest.GetPingTaiByUID(uid)).getData(HttpStruct.Platform.class);
	}

	private static void article(int uid, String title) {
		assertEquals(0, Backend.send(new HttpRequest.AddPingTaiArticle(uid, "Uploads/seed/art1.jpg", title, title + "的内容")).code);
	}

	private static int uidOf(String mobile) {
		return Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1)).getData(HttpStruct.ddUser.class).uid;
	}

	/** Logs in on the log-in screen and forgets the main screen it opens. */
	private int login(String mobile) {
		// Backend.login leaves the screens it started recorded; draining every recorded intent
		// keeps them out of later next() calls.
		int uid = Backend.login(mobile);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return uid;
	}

	/** The activity that the app started last, built from its intent. */
	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list position (header rows counted) of the first item that matches. */
	private static int rowOf(ListView list, Predicate<Object> match) {
		// Scans every adapter position, headers included; null items are skipped, and the index
		// returned is a list position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && match.test(item)) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	/** Audio picked from the phone's media store: its file, duration and size. */
	public static class Tracks extends TestProvider {
		/**
		 * Set by pickAudio before each pick.
		 */
		static String path;
		static long size;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE });
			// One row for any uri: the set path, a fixed 215000 ms duration and the set size.
			c.addRow(new Object[] { path, 215000, size });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The same type for every uri, so the .flac refusal must come from something other
			// than this type.
			return "audio/mpeg";
		}
	}
}
