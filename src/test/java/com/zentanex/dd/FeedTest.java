/*
 * Robolectric tests of the main screen's feed tab and the screens it opens, run against the
 * backend that Backend.rule starts, with a fresh Config, before each test and drains after it.
 * Tests seed accounts and posts through the app's own HTTP client (newUser, uid, post), build
 * activities with Robolectric, click or touch views, and use Backend.waitFor, which runs the main
 * looper alongside real time, until asynchronous replies show. Results passing between screens are
 * handed back with receiveResult, because each activity is built on its own. The nested Media
 * provider answers media-store queries from the static files list that pictures() and the video
 * tests fill.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentanex.dd.activity.AllPhotosListActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.MyImageFabuActivity;
import com.zentanex.dd.activity.MyViedoFabuActivity;
import com.zentanex.dd.activity.PhotoSelectActivity;
import com.zentanex.dd.activity.PicturePreviewActivity;
import com.zentanex.dd.activity.VideoActivity;
import com.zentanex.dd.activity.ZentaNexListXqActivity;
import com.zentanex.dd.activity.ZentaNexShowXqActivity;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.MyListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** B1–B12: the feed tab (DDFrament) of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * start() before each test resets Config and starts the server; settle() after it lets this
	 * test's requests and their replies finish before the next test begins.
	 */
	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	/**
	 * Media.files is static, so files added by one test would still be listed in the next without
	 * this.
	 */
	@Before
	public void emptyMediaStore() {
		Media.files.clear();
	}

	/** B1: the show wall lists video posts newest first in two columns, five a page, the next page at the bottom. */
	@Test
	public void showWallPagesVideoPostsInTwoColumns() {
		// The time-based suffix makes the nickname differ from one run to the next, so the name
		// checked on a card is this run's account.
		String nick = "秀墙" + System.nanoTime() % 10000;
		int uid = uid(Backend.newUser(nick));
		int newest = 0;
		// Six posts with t from 11 to 16. Each t goes into the post's id string and is what the
		// card shows as its length, so the list of card times names the posts in wall order. Only
		// the last returned id is kept in newest.
		for (int t = 11; t <= 16; t++) {
			newest = post(new HttpRequest.AddMoving(uid, "秀" + t, "Uploads/seed/cover1.jpg,", 0, uid + "-" + t, t, 2, 0, 0));
		}
		MainActivity main = main();
		ViewGroup one = (ViewGroup) main.findViewById(R.id.lin_zentanex_show_list_one);
		ViewGroup two = (ViewGroup) main.findViewById(R.id.lin_zentanex_show_list_two);
		// Five cards across both columns is the first page; the wait ends once both columns
		// together hold five.
		Backend.waitFor(() -> one.getChildCount() + two.getChildCount() == 5);
		assertEquals("[16, 15, 14, 13, 12]", times(one, two).toString());

		// Scrolling far past the end reaches the bottom of the scroll view, which loads the next
		// page.
		main.findViewById(R.id.lin_zentanex_show_scrollview).scrollTo(0, 100000);
		Backend.waitFor(() -> one.getChildCount() + two.getChildCount() > 5);
		assertEquals("11", times(one, two).get(5));
		// The sixth card (index 5) is in column two at index 5 / 2 = 2, matching times().
		assertEquals(nick, text(two.getChildAt(2), R.id.tv_username));

		// The first card of column one is the newest, t = 16, which was the last post made, so its
		// mid is newest.
		one.getChildAt(0).performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ZentaNexShowXqActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(newest, show.getIntExtra("mid", 0));
	}

	/** B2: nearby posts come nearest first, each with its distance from here and its pictures; a row opens the post. */
	@Test
	public void nearbyPostsShowTheirDistanceAndOpen() {
		String tag = "附近" + System.nanoTime() % 100000;
		int uid = uid(Backend.newUser(tag));
		// Created with k = 3, 2, 1, each k ten-thousandths of a degree north of 39.9087, 116.3975
		// on the same longitude; the test expects the app to show 11.00m, 22.00m and 33.00m for k
		// = 1, 2 and 3.
		for (int k = 3; k >= 1; k--) {
			post(new HttpRequest.AddMoving(uid, tag + " " + k, "Uploads/seed/mv1.jpg,Uploads/seed/mv2.jpg,", 0, "", 0, 1,
					39.9087 + 0.0001 * k, 116.3975));
		}
		MainActivity main = main();
		main.findViewById(R.id.lin_zentanex_fjdr).performClick();
		ListView list = ((MyListView) main.findViewById(R.id.find_list)).getRefreshableView();
		// Rows are found by tag because the list can also hold other posts and items that are not
		// posts.
		Backend.waitFor(() -> rows(list, tag).size() == 3);

		List<Integer> rows = rows(list, tag);
		List<String> distances = new ArrayList<String>();
		for (int k = 1; k <= 3; k++) {
			// getView with a null convertView builds a fresh row for the position, so the check
			// does not depend on which rows are on screen.
			View row = list.getAdapter().getView(rows.get(k - 1), null, list);
			assertEquals(tag + " " + k, text(row, R.id.mytext));
			assertEquals(tag, text(row, R.id.uname));
			assertEquals(2, ((GridView) row.findViewById(R.id.gv_dt_zpq)).getAdapter().getCount());
			distances.add(text(row, R.id.tv_zentanex_list_juli));
		}
		assertEquals("[11.00m, 22.00m, 33.00m]", distances.toString());

		// The post is read from the adapter before the click, so the mid in the started intent can
		// be compared with it.
		int mid = ((HttpStruct.Moving) list.getItemAtPosition(rows.get(0))).mid;
		list.performItemClick(null, rows.get(0), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ZentaNexListXqActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(mid, open.getIntExtra("mid", 0));
	}

	/** B3: the followed tab lists the posts of the people I follow, and says when there are no more. */
	@Test
	public void followedTabListsPostsOfPeopleIFollow() {
		String tag = "关注" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		// One post without pictures and one with a picture, in that order, so the newer (tag 2)
		// must come first.
		post(new HttpRequest.AddMoving(author, tag + " 1", "", 0, "", 0, 1, 0, 0));
		post(new HttpRequest.AddMoving(author, tag + " 2", "Uploads/seed/mv3.jpg,", 0, "", 0, 1, 0, 0));
		String me = Backend.newUser("粉丝");
		// The follow is made straight on the backend; only the log-in goes through the app's
		// screen, so Config holds me.
		assertEquals(0, Backend.send(new HttpRequest.Addguanzhu(uid(me), author)).code);
		Backend.login(me);

		MainActivity main = main();
		main.findViewById(R.id.lin_zentanex_wdgz).performClick();
		ListView list = ((MyListView) main.findViewById(R.id.focus_list)).getRefreshableView();
		Backend.waitFor(() -> rows(list, tag).size() == 2);
		List<Integer> rows = rows(list, tag);
		assertEquals(tag + " 2", text(list.getAdapter().getView(rows.get(0), null, list), R.id.mytext));
		assertEquals(tag + " 1", text(list.getAdapter().getView(rows.get(1), null, list), R.id.mytext));

		// With both posts already loaded, pulling up past the end asks for another page; the
		// backend has none, so the app shows its end-of-list toast and starts no screen.
		pullUp(list);
		Backend.waitFor(() -> "已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** B5: a photo post with text, three pictures from the album and the place; the feed then shows it nearby. */
	@Test
	public void photoPostWithAlbumPicturesAndPlace() throws IOException {
		String tag = "照片" + System.nanoTime() % 100000;
		Backend.login(Backend.newUser(tag));
		Config.ROLE = "role"; // what a new start of the app leaves it, before any log-in screen
		// Three album pictures 64, 65 and 66 pixels wide, which later tells the upload order.
		List<File> album = pictures(tag, 3);
		MainActivity main = main();

		main.findViewById(R.id.LinearLayout_zentanex_fabu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lin_zentanex_fabu_tp).performClick();
		// The compose screen is started for a result, so its intent is kept for handing fabu's
		// result back to main.
		Intent compose = shadowOf(main).getNextStartedActivityForResult().intent;
		MyImageFabuActivity fabu = Robolectric.buildActivity(MyImageFabuActivity.class, compose).setup().get();
		assertEquals("北京市", text(fabu.getWindow().getDecorView(), R.id.tv_address_fabu));
		fabu.findViewById(R.id.iv_expression_fabu).performClick();
		assertEquals(View.VISIBLE, fabu.findViewById(R.id.chat_input_expression_layer).getVisibility());
		((EditText) fabu.findViewById(R.id.et_dtfabu_content)).setText(tag + " 三张");

		GridView grid = (GridView) fabu.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).performClick();
		// Tapping the grid's first cell opens a popup window; its option to pick from the album
		// starts the folder list for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_photos).performClick();
		Intent albums = shadowOf(fabu).getNextStartedActivityForResult().intent;
		AllPhotosListActivity folders = Robolectric.buildActivity(AllPhotosListActivity.class, albums).setup().get();
		((ListView) folders.findViewById(R.id.photo_list)).performItemClick(null, 0, 0);
		Intent pick = shadowOf(folders).getNextStartedActivityForResult().intent;
		assertEquals(album.get(0).getParent(), pick.getStringExtra("folder"));
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
		GridView photos = (GridView) select.findViewById(R.id.list);
		// The grid fills its three cells after an asynchronous load; each check button gets its
		// listener only after that, hence the second wait.
		Backend.waitFor(() -> photos.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			View check = photos.getChildAt(i).findViewById(R.id.selbtn);
			Backend.waitFor(() -> check.hasOnClickListeners());
			check.performClick();
		}
		select.findViewById(R.id.send).performClick();
		// Results go back in reverse order of the starts: select's to folders, then folders' to
		// fabu, so folders must pass the picked pictures on.
		shadowOf(folders).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		shadowOf(fabu).receiveResult(albums, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		// Three picked pictures make the adapter's count 4.
		assertEquals(4, grid.getAdapter().getCount());

		// The title bar's right-hand button sends the post; the screen finishes once the backend
		// replies.
		rightButton(fabu).performClick();
		Backend.waitFor(() -> fabu.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Handing fabu's result to main is what switches the feed to the nearby list and reloads
		// it, as the isShown check expects.
		shadowOf(main).receiveResult(compose, shadowOf(fabu).getResultCode(), shadowOf(fabu).getResultIntent());
		ListView nearby = ((MyListView) main.findViewById(R.id.find_list)).getRefreshableView();
		Backend.waitFor(() -> rows(nearby, tag).size() == 1);
		assertTrue(nearby.isShown());
		int mid = ((HttpStruct.Moving) nearby.getItemAtPosition(rows(nearby, tag).get(0))).mid;

		HttpStruct.Moving stored = Backend.send(new HttpRequest.GetMovie(mid, 0)).getData(HttpStruct.Moving.class);
		assertEquals(tag + " 三张", stored.content);
		// The stored place is the one main() waited for in Config, since no location was given to
		// the compose screen.
		assertEquals(39.9087, stored.latitude, 1e-9);
		assertEquals(116.3975, stored.longitude, 1e-9);
		// The stored pic field ends with a comma, so a split gives exactly the three paths, in the
		// order added.
		String[] pics = stored.pic.split(",");
		assertEquals(3, pics.length);
		for (int i = 0; i < 3; i++) { // in the order added: the album's pictures are 64, 65 and 66 wide
			assertEquals(64 + i, width(pics[i]));
		}
	}

	/** B5: in a folder of more than 1024 pictures the last one can be checked and sent back. */
	@Test
	public void albumFolderBeyond1024PicturesSendsItsLast() {
		// 1025 pictures put the last at index 1024, the first index beyond 1024 items.
		List<File> album = pictures("大相册" + System.nanoTime() % 100000, 1025);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class)
				.putExtra("folder", album.get(0).getParent()).putExtra("maxselect", 9);
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
		GridView photos = (GridView) select.findViewById(R.id.list);
		// The grid only holds views for visible cells, so it is scrolled until cell 1024 is the
		// last visible one.
		photos.setSelection(1024);
		Backend.waitFor(() -> photos.getLastVisiblePosition() == 1024);
		// A child index counts from the first visible cell: if cell 1010 is first, cell 1024 is
		// child 14.
		View check = photos.getChildAt(1024 - photos.getFirstVisiblePosition()).findViewById(R.id.selbtn);
		Backend.waitFor(() -> check.hasOnClickListeners());
		check.performClick();
		select.findViewById(R.id.send).performClick();
		List<?> sent = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra("imgPhotos");
		assertEquals(album.get(1024).getPath(), ((PhotoEntity) sent.get(0)).filePath);
	}

	/** B6: a second clip recorded on the record screen counts each of its seconds once; the count ends with the screen. */
	@Test
	public void secondRecordingCountsItsSecondsOnce() throws InterruptedException {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		// There is no camera surface under Robolectric, so the activity's surface callbacks are
		// called directly with a 720x1280 size.
		SurfaceHolder holder = ((SurfaceView) video.findViewById(R.id.surface_camera)).getHolder();
		video.surfaceCreated(holder);
		video.surfaceChanged(holder, 0, 720, 1280);
		View record = video.findViewById(R.id.btn_video_ps);
		// Threads alive now are excluded, so the thread found next is the one the first press
		// starts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		press(record, MotionEvent.ACTION_DOWN);
		Thread ticker = Backend.waitForThreadOf(VideoActivity.class, before);
		press(record, MotionEvent.ACTION_UP);
		// The second clip is held for 3.5 s of real time; counting its seconds once gives 3 or 4,
		// and counting them on two threads would give more.
		press(record, MotionEvent.ACTION_DOWN);
		Thread.sleep(3500);
		press(record, MotionEvent.ACTION_UP);
		int seconds = ((ProgressBar) video.findViewById(R.id.pb_bofang)).getProgress();
		assertTrue("counted " + seconds, seconds >= 3 && seconds <= 4);
		// Finishing the screen must end the ticker thread within three seconds.
		video.finish();
		ticker.join(3000);
		assertFalse(ticker.isAlive());
	}

	/** B6: a video picked on the device goes to the video bucket, its first frame becomes the cover, and the show wall shows the post. */
	@Test
	public void videoPostUploadsTheClipAndItsCover() throws IOException {
		String tag = "视频" + System.nanoTime() % 100000;
		int uid = Backend.login(Backend.newUser(tag));
		File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/" + tag + ".mp4");
		clip.getParentFile().mkdirs();
		// Unique bytes so the uploaded clip can be told apart when it is fetched from the bucket
		// later.
		byte[] bytes = (tag + " mp4 bytes").getBytes("UTF-8");
		Files.write(clip.toPath(), bytes);
		// 12000 ms in the store becomes the time extra 12 (seconds) that the publish screen gets.
		Media.add(clip.getPath(), 12000);
		Robolectric.setupContentProvider(Media.class, "media");
		// The frame at time 0 is what the app reads as the clip's first frame for the cover.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
		MainActivity main = main();

		main.findViewById(R.id.LinearLayout_zentanex_fabu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lin_zentanex_fabu_sp).performClick();
		Intent record = shadowOf(main).getNextStartedActivityForResult().intent;
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, record).setup().get();
		video.findViewById(R.id.iv_video_sc).performClick();
		Intent choose = shadowOf(video).getNextStartedActivityForResult().intent;
		// Media ids are assigned as size + 1 when added, so after the clip is added, files.size()
		// is its id: with one file in the list, the URI ends in /1.
		Intent picked = new Intent().setData(Uri.parse("content://media/external/video/media/" + Media.files.size()));
		shadowOf(video).receiveResult(choose, android.app.Activity.RESULT_OK, picked);
		video.findViewById(R.id.iv_video_select).performClick();
		Intent publish = shadowOf(video).getNextStartedActivityForResult().intent;
		assertEquals(clip.getPath(), publish.getStringExtra("filename"));
		assertEquals(12, publish.getIntExtra("time", 0));

		MyViedoFabuActivity fabu = Robolectric.buildActivity(MyViedoFabuActivity.class, publish).setup().get();
		fabu.findViewById(R.id.iv_expression_fabu).performClick();
		assertEquals(View.VISIBLE, fabu.findViewById(R.id.chat_input_expression_layer).getVisibility());
		((EditText) fabu.findViewById(R.id.et_dtfabu_content)).setText(tag + " 片段");
		rightButton(fabu).performClick();
		Backend.waitFor(() -> fabu.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The publish result goes to the record screen, which finishes, and the record screen's
		// result then goes to main.
		shadowOf(video).receiveResult(publish, shadowOf(fabu).getResultCode(), shadowOf(fabu).getResultIntent());
		assertTrue(video.isFinishing());
		shadowOf(main).receiveResult(record, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());

		ViewGroup one = (ViewGroup) main.findViewById(R.id.lin_zentanex_show_list_one);
		// Waits for this post to reach the first card of the left column, the wall's newest slot.
		Backend.waitFor(() -> one.getChildCount() > 0 && tag.equals(text(one.getChildAt(0), R.id.tv_username)));
		assertEquals("12", text(one.getChildAt(0), R.id.tv_zentanex_show_item_time));
		HttpStruct.Moving stored = Backend.send(new HttpRequest.GetMovie(((HttpStruct.Moving) one.getChildAt(0).getTag()).mid, 0))
				.getData(HttpStruct.Moving.class);
		assertEquals(tag + " 片段", stored.content);
		// The message argument prints the stored id if it does not match uid-<digits>.
		assertTrue(stored.video_unique, stored.video_unique.matches(uid + "-\\d+"));
		// The stored cover path has a trailing comma; without it the backend must serve the cover
		// with status 200.
		assertEquals(200, status(stored.pic.replace(",", "")));
		// The bucket file must hold exactly the bytes written to the clip.
		assertEquals(new String(bytes, "UTF-8"), fetch("dd-movie-s3-bucket/" + stored.video_unique));
	}

	/** B7: a nearby row opens the post with its pictures, its comments and replies, and the people who liked it. */
	@Test
	public void postDetailShowsCommentsRepliesAndLikes() {
		String tag = "详情" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag + " 正文", "Uploads/seed/mv1.jpg,Uploads/seed/mv2.jpg,Uploads/seed/mv3.jpg,",
				0, "", 0, 1, 39.9087, 116.3975));
		int a = uid(Backend.newUser("甲" + tag));
		int b = uid(Backend.newUser("乙" + tag));
		// Option type 2 is a comment, 3 a reply to the uid in the third argument, and 1 a like:
		// B9's stored rows and the like counts here show this.
		post(new HttpRequest.AddMovingOption(mid, a, 0, 2, "评论一"));
		post(new HttpRequest.AddMovingOption(mid, b, 0, 2, "评论二"));
		post(new HttpRequest.AddMovingOption(mid, author, a, 3, "回复甲"));
		post(new HttpRequest.AddMovingOption(mid, a, 0, 1, ""));
		post(new HttpRequest.AddMovingOption(mid, b, 0, 1, ""));

		MainActivity main = main();
		main.findViewById(R.id.lin_zentanex_fjdr).performClick();
		ListView nearby = ((MyListView) main.findViewById(R.id.find_list)).getRefreshableView();
		Backend.waitFor(() -> rows(nearby, tag).size() == 1);
		nearby.performItemClick(null, rows(nearby, tag).get(0), 0);
		ZentaNexListXqActivity xq = Robolectric.buildActivity(ZentaNexListXqActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup replies = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_reply);
		// The detail loads its comments after the page itself, so three rows (two comments and a
		// reply) are awaited.
		Backend.waitFor(() -> replies.getChildCount() == 3);

		View page = xq.getWindow().getDecorView();
		assertEquals("动态详情", text(page, R.id.title_title));
		assertEquals(tag, text(page, R.id.uname));
		assertEquals(tag + " 正文", text(page, R.id.mytext));
		assertEquals(3, ((GridView) xq.findViewById(R.id.gv_dt_zpq)).getAdapter().getCount());
		assertEquals("评论 3", text(page, R.id.tv_zentanex_xq_reply));
		assertEquals("赞 2", text(page, R.id.tv_zentanex_xq_zan));
		// Rows read newest first: the reply, then the second and first comments.
		assertEquals("[" + tag + " 甲" + tag + ": 回复甲, 乙" + tag + ": 评论二, 甲" + tag + ": 评论一]", comments(replies).toString());

		// Tapping the like counter shows the list of people who liked, newest first: b liked after
		// a.
		xq.findViewById(R.id.lin_zentanex_xq_zan).performClick();
		ViewGroup likes = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_zan);
		Backend.waitFor(() -> likes.getChildCount() == 2);
		assertTrue(likes.isShown());
		assertEquals("乙" + tag, text(likes.getChildAt(0), R.id.tv_uName));
		assertEquals("甲" + tag, text(likes.getChildAt(1), R.id.tv_uName));
	}

	/** B8: I like a post (the likes list gains me), then tap my own like to take it back; another's like opens that person. */
	@Test
	public void likeAndUnlikeAPost() {
		String tag = "点赞" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "", 0, "", 0, 1, 0, 0));
		int other = uid(Backend.newUser("他" + tag));
		post(new HttpRequest.AddMovingOption(mid, other, 0, 1, ""));
		int me = Backend.login(Backend.newUser("我" + tag));
		ZentaNexListXqActivity xq = detail(mid);
		View page = xq.getWindow().getDecorView();
		ViewGroup likes = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_zan);

		// Likes the post as me; the like list and both counters must gain one, with me first.
		xq.findViewById(R.id.lin_zentanex_show_list_guanzhu).performClick();
		Backend.waitFor(() -> likes.getChildCount() == 2);
		assertEquals("赞 2", text(page, R.id.tv_zentanex_xq_zan));
		assertEquals("2", text(page, R.id.tv_zentanex_show_list_gznum));
		assertEquals("我" + tag, text(likes.getChildAt(0), R.id.tv_uName));
		HttpStruct.Moving stored = Backend.send(new HttpRequest.GetMovie(mid, me)).getData(HttpStruct.Moving.class);
		assertTrue(stored.is_praise);
		assertEquals(2, stored.praise_num);
		// The detail tells the feed lists of the like through a broadcast, which broadcast() looks
		// for.
		assertTrue(broadcast(mid, "laudSuccess"));

		// Row 0 is my own like, so tapping it takes the like back instead of opening a person.
		likes.getChildAt(0).performClick();
		Backend.waitFor(() -> likes.getChildCount() == 1);
		assertEquals("赞 1", text(page, R.id.tv_zentanex_xq_zan));
		assertEquals("他" + tag, text(likes.getChildAt(0), R.id.tv_uName));
		assertEquals(false, Backend.send(new HttpRequest.GetMovie(mid, me)).getData(HttpStruct.Moving.class).is_praise);
		assertTrue(broadcast(mid, "laudCancel"));

		// After the undo, row 0 is the other person's like, whose tap opens their page with the
		// uid as a string extra.
		likes.getChildAt(0).performClick();
		Intent person = shadowOf(xq).getNextStartedActivity();
		assertEquals(DDMycenterFourOptions.class.getName(), person.getComponent().getClassName());
		assertEquals(String.valueOf(other), person.getStringExtra("uid"));
	}

	/** B9: I comment on a post, then answer someone's comment; both show in the list and on the backend. */
	@Test
	public void commentAndReply() {
		String tag = "评论" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "", 0, "", 0, 1, 0, 0));
		int other = uid(Backend.newUser("他" + tag));
		post(new HttpRequest.AddMovingOption(mid, other, 0, 2, "第一条"));
		int me = Backend.login(Backend.newUser("我" + tag));
		ZentaNexListXqActivity xq = detail(mid);
		View page = xq.getWindow().getDecorView();
		ViewGroup replies = (ViewGroup) xq.findViewById(R.id.lin_friendcircle_reply);
		Backend.waitFor(() -> replies.getChildCount() == 1);

		xq.findViewById(R.id.lin_zentanex_show_list_reply).performClick();
		assertTrue(xq.findViewById(R.id.chat_input).isShown());
		((EditText) xq.findViewById(R.id.chat_input_edit)).setText("拍得好");
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		// The toast and the new count can appear at different looper steps, so both are awaited in
		// one condition.
		Backend.waitFor(() -> ShadowToast.showedToast("回复成功") && "评论 2".equals(text(page, R.id.tv_zentanex_xq_reply)));
		Backend.waitFor(() -> comments(replies).contains("我" + tag + ": 拍得好"));

		// Tapping a comment row turns the next send into a reply to that row's author.
		replies.getChildAt(comments(replies).indexOf("他" + tag + ": 第一条")).performClick();
		((EditText) xq.findViewById(R.id.chat_input_edit)).setText("同意");
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		Backend.waitFor(() -> "评论 3".equals(text(page, R.id.tv_zentanex_xq_reply)));
		// A fresh detail screen reads everything from the backend again, so its order is the
		// stored order, newest first.
		ViewGroup reopened = (ViewGroup) detail(mid).findViewById(R.id.lin_friendcircle_reply);
		Backend.waitFor(() -> comments(reopened).size() == 3);
		assertEquals(Arrays.asList("我" + tag + " 他" + tag + ": 同意", "我" + tag + ": 拍得好", "他" + tag + ": 第一条"), comments(reopened));

		// The reply list's data is a JSON array, parsed with Gson into reply rows; index 0 is the
		// newest.
		List<HttpStruct.Replys> stored = new Gson().fromJson(Backend.send(new HttpRequest.GetReplyList(mid, 0, 10)).data,
				new TypeToken<List<HttpStruct.Replys>>() {}.getType());
		assertEquals(3, stored.size());
		assertEquals(me, stored.get(0).uid);
		assertEquals(3, stored.get(0).type);
		assertEquals(other, stored.get(0).r_uid);
		assertEquals(2, stored.get(1).type);
		assertEquals("拍得好", stored.get(1).content);
	}

	/** B10: forwarding goes to ShareSDK's one-key share; its stand-in has no platform, so nothing is counted. */
	@Test
	public void shareGoesToTheShareSdkWhichSharesNothingHere() {
		String tag = "转发" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "", 0, "", 0, 1, 0, 0));
		Backend.login(Backend.newUser("我" + tag));
		ZentaNexListXqActivity xq = detail(mid);

		xq.findViewById(R.id.lin_zentanex_show_list_zhuanfan).performClick();
		// A second of looper time for anything the share tap starts to run.
		pause(1000);
		assertEquals("转发 0", text(xq.getWindow().getDecorView(), R.id.tv_zentanex_xq_zhuanfanum));
		assertEquals(0, Backend.send(new HttpRequest.GetMovie(mid, 0)).getData(HttpStruct.Moving.class).turn_num);
		assertTrue(!ShadowToast.showedToast("转发成功"));
		assertTrue(!broadcast(mid, "zhuanfa"));
	}

	/** B11: a show card opens the video post (cover, then the clip from the bucket); a music post plays its song and shows its pictures. */
	@Test
	public void showDetailPlaysVideoAndMusic() {
		String tag = "秀详情" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		post(new HttpRequest.AddMoving(author, tag + " 视频", "Uploads/seed/cover1.jpg,", 0, author + "-42", 9, 2, 0, 0));
		// A music post with two pictures and a 2000 ms song, made straight on the backend.
		int music = post(new HttpRequest.AddMusicMoving(author, "Uploads/seed/mv1.jpg,Uploads/seed/mv2.jpg,", "Musics/seed/song1.wav", tag + " 歌", 2000, -1));
		MainActivity main = main();
		ViewGroup one = (ViewGroup) main.findViewById(R.id.lin_zentanex_show_list_one);
		// The wall's newest card is this test's video post, as the name check confirms, since the
		// music post is opened by mid further down.
		Backend.waitFor(() -> one.getChildCount() > 0);
		assertEquals(tag, text(one.getChildAt(0), R.id.tv_username));
		one.getChildAt(0).performClick();
		ZentaNexShowXqActivity video = Robolectric.buildActivity(ZentaNexShowXqActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View page = video.getWindow().getDecorView();
		Backend.waitFor(() -> tag.equals(text(page, R.id.show_xq_name)));
		assertEquals(tag + " 视频", text(page, R.id.show_xq_content));
		assertEquals("赞 0    评论 0    转发 0", text(page, R.id.show_xq_counts));
		assertTrue(video.findViewById(R.id.show_xq_video_cover).isShown());
		video.findViewById(R.id.show_xq_video_play).performClick();
		VideoView player = (VideoView) video.findViewById(R.id.show_xq_video);
		// The player's URI is the server host followed by the bucket and the post's video id.
		assertEquals(video.getString(R.string.server_host) + "dd-movie-s3-bucket/" + author + "-42", shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

		String song = video.getString(R.string.server_host) + "Musics/seed/song1.wav";
		// Registering the song's URL with a 2000 ms length lets the shadow player prepare it;
		// without it the play would fail.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZentaNexShowXqActivity.class).putExtra("mid", music);
		ZentaNexShowXqActivity show = Robolectric.buildActivity(ZentaNexShowXqActivity.class, open).setup().get();
		View musicPage = show.getWindow().getDecorView();
		Backend.waitFor(() -> (tag + " 歌").equals(text(musicPage, R.id.show_xq_music_title)));
		assertTrue(!show.findViewById(R.id.show_xq_video_layout).isShown());
		ImageView play = (ImageView) show.findViewById(R.id.show_xq_music_play);
		play.performClick();
		// The play button's drawable turns to the platform's pause icon once playing starts.
		Backend.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause);
		ViewGroup pics = (ViewGroup) show.findViewById(R.id.show_xq_pics);
		assertEquals(2, pics.getChildCount());
		// The second picture opens the preview at position 1 with both paths in post order.
		pics.getChildAt(1).performClick();
		Intent preview = shadowOf(show).getNextStartedActivity();
		assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("[Uploads/seed/mv1.jpg, Uploads/seed/mv2.jpg]", preview.getStringArrayListExtra("paths").toString());
		assertEquals(1, preview.getIntExtra("position", 0));
	}

	/** B12: a post's picture opens full screen among its others, each loading with its progress; a tap hides and shows the title. */
	@Test
	public void picturesFullScreenWithProgress() {
		String tag = "大图" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "Uploads/seed/head1.png,Uploads/seed/head2.png,Uploads/seed/head3.png,Uploads/seed/head4.png,",
				0, "", 0, 1, 0, 0));
		ZentaNexListXqActivity xq = detail(mid);
		GridView grid = (GridView) xq.findViewById(R.id.gv_dt_zpq);
		// Item 1 is the second of four pictures; the title counts from one, so it reads 2/4.
		grid.performItemClick(null, 1, 0);
		PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
				shadowOf(xq).getNextStartedActivity()).setup().get();
		View page = preview.getWindow().getDecorView();
		assertEquals("相片预览(2/4)", text(page, R.id.title_title));
		ViewPager pager = (ViewPager) preview.findViewById(R.id.picture_custom_viewpager);
		// An empty tip means the shown page's picture finished loading.
		Backend.waitFor(() -> "".equals(text(current(pager), R.id.tv_tip)));
		assertTrue(((ImageView) current(pager).findViewById(R.id.photoview_preview)).getDrawable() instanceof BitmapDrawable);

		pager.setCurrentItem(2);
		assertEquals("相片预览(3/4)", text(page, R.id.title_title));
		// The page added last is still loading at 0% when checked. A watcher records every tip
		// text, because the 100% text can pass between two wait rounds before the tip is cleared.
		View last = pager.getChildAt(pager.getChildCount() - 1);
		TextView tip = (TextView) last.findViewById(R.id.tv_tip);
		assertEquals("正在加载中0%", tip.getText().toString());
		List<String> tips = new ArrayList<String>();
		tip.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence t, int a, int b, int c) {}
			public void onTextChanged(CharSequence t, int a, int b, int c) {}
			public void afterTextChanged(Editable t) { tips.add(t.toString()); }
		});
		Backend.waitFor(() -> "".equals(tip.getText().toString()));
		assertTrue(tips.toString(), tips.contains("正在加载中100%"));

		View title = preview.findViewById(R.id.title_root);
		// A tap on the picture hides the title bar, and a second tap shows it again.
		tap(current(pager).findViewById(R.id.photoview_preview));
		Backend.waitFor(() -> title.getVisibility() == View.GONE);
		tap(current(pager).findViewById(R.id.photoview_preview));
		Backend.waitFor(() -> title.getVisibility() == View.VISIBLE);
	}

	/** B4: the feed's banner (stored from the backend's ads at the app's start) opens its post; the casting tab's carousel pages open a person and a post. */
	@Test
	public void bannersOpenTheirTargets() {
		// The first start of the main screen stores the backend's ads in Config; only a later
		// start shows them.
		Robolectric.buildActivity(MainActivity.class).setup();
		Config config = new Config();
		Backend.waitFor(() -> !config.get("zentanex_ads2").isEmpty());
		assertEquals("Uploads/seed/ad2a.png,Uploads/seed/ad2b.png", config.get("zentanex_ads2"));

		MainActivity main = main(); // the app's next start shows what the first stored
		View banner = main.findViewById(R.id.iv_zentanex_show_pic);
		assertTrue(banner.hasOnClickListeners());
		banner.performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ZentaNexShowXqActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(21, show.getIntExtra("mid", 0));

		// The casting tab loads its carousel asynchronously, so its view may not exist yet when
		// the wait begins.
		main.findViewById(R.id.lin_main_bottom_tonggao).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.marquee_image_all_info) != null
				&& ((ViewPager) main.findViewById(R.id.marquee_image_all_info)).getChildCount() == 2);
		ViewPager marquee = (ViewPager) main.findViewById(R.id.marquee_image_all_info);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			marquee.getChildAt(i).findViewById(R.id.iv_marquee_pic).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.add(next.getComponent().getShortClassName() + " " + (next.hasExtra("mid") ? "mid=" + next.getIntExtra("mid", 0) : "uid=" + next.getStringExtra("uid")));
		}
		// Sorted because the order of the carousel pages is not checked, only what each opens.
		Collections.sort(opened);
		assertEquals("[.activity.DDMycenterFourOptions uid=2, .activity.ZentaNexShowXqActivity mid=22]", opened.toString());
	}

	/** Without a log-in: the followed tab, publishing, liking and commenting send to the log-in screen, and nothing is stored. */
	@Test
	public void feedActionsAskForALogIn() {
		// No login happens here; the rule's fresh Config has no uid, so the app treats the user as
		// logged out.
		String tag = "未登录" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "", 0, "", 0, 1, 0, 0));
		MainActivity main = main();
		main.findViewById(R.id.lin_zentanex_wdgz).performClick();
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.LinearLayout_zentanex_fabu).performClick();
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ZentaNexListXqActivity xq = detail(mid);
		xq.findViewById(R.id.lin_zentanex_show_list_guanzhu).performClick();
		// The detail screen's toast text differs from the main screen's by one character, so each
		// screen is checked against its own.
		assertEquals("您还未登录，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(xq).getNextStartedActivity().getComponent().getClassName());
		xq.findViewById(R.id.lin_zentanex_show_list_reply).performClick();
		assertEquals("您还未登录，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(xq).getNextStartedActivity().getComponent().getClassName());
		assertFalse(xq.findViewById(R.id.chat_input).isShown());
		// Neither the like nor the comment reached the backend: both counts stay 0.
		HttpStruct.Moving stored = Backend.send(new HttpRequest.GetMovie(mid, 0)).getData(HttpStruct.Moving.class);
		assertEquals(0, stored.praise_num);
		assertEquals(0, stored.reply_num);
	}

	/** A post that could not be loaded: praise, reply and share do nothing. */
	@Test
	public void buttonsOfAPostThatFailedToLoadDoNothing() {
		Backend.login(Backend.newUser("无帖" + System.nanoTime() % 100000));
		// A mid of -1 makes the load fail, as the awaited toast shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZentaNexListXqActivity.class).putExtra("mid", -1);
		ZentaNexListXqActivity xq = Robolectric.buildActivity(ZentaNexListXqActivity.class, intent).setup().get();
		Backend.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		xq.findViewById(R.id.lin_zentanex_show_list_guanzhu).performClick();
		xq.findViewById(R.id.lin_zentanex_show_list_reply).performClick();
		xq.findViewById(R.id.lin_zentanex_show_list_zhuanfan).performClick();
		assertFalse(xq.findViewById(R.id.chat_input).isShown());
	}

	/** A post with no text and no picture, an empty comment, a video over 60 s and a missing video file are refused. */
	@Test
	public void emptyPostsCommentsAndBadVideosAreRefused() throws IOException {
		String tag = "检查" + System.nanoTime() % 100000;
		int author = uid(Backend.newUser(tag));
		int mid = post(new HttpRequest.AddMoving(author, tag, "", 0, "", 0, 1, 0, 0));
		Backend.login(Backend.newUser("我" + tag));
		main();

		MyImageFabuActivity fabu = Robolectric.buildActivity(MyImageFabuActivity.class).setup().get();
		((EditText) fabu.findViewById(R.id.et_dtfabu_content)).setText("   ");
		rightButton(fabu).performClick();
		assertEquals("亲,写点东西再提交吧。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(!fabu.isFinishing());

		ZentaNexListXqActivity xq = detail(mid);
		xq.findViewById(R.id.lin_zentanex_show_list_reply).performClick();
		// Sending with the input still empty gives the empty-reply toast; half a second later the
		// backend still has no reply.
		xq.findViewById(R.id.chat_input_send_btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		pause(500);
		assertEquals(0, Backend.send(new HttpRequest.GetMovie(mid, 0)).getData(HttpStruct.Moving.class).reply_num);

		File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/" + tag + ".mp4");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
		// 61000 ms is over the 60 s limit, so picking this clip gives the toast and leaves the
		// select button hidden.
		Media.add(clip.getPath(), 61000);
		Robolectric.setupContentProvider(Media.class, "media");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		video.findViewById(R.id.iv_video_sc).performClick();
		Intent choose = shadowOf(video).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().setData(Uri.parse("content://media/external/video/media/" + Media.files.size()));
		shadowOf(video).receiveResult(choose, android.app.Activity.RESULT_OK, picked);
		assertEquals("您选择的视屏已超过60秒，请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(!video.findViewById(R.id.iv_video_select).isShown());

		// A filename that does not exist makes the publish screen toast and finish during its own
		// start-up.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), MyViedoFabuActivity.class)
				.putExtra("filename", clip.getPath() + ".missing").putExtra("time", 5);
		MyViedoFabuActivity publish = Robolectric.buildActivity(MyViedoFabuActivity.class, gone).setup().get();
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
	}

	// ---- helpers ----

	/** The main screen as the launcher leaves it, once its feed tab is ready and the place is known. */
	private static MainActivity main() {
		// Built and taken through its start with Robolectric; the place and the feed tab's
		// listeners arrive asynchronously, hence the wait.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Config config = new Config();
		Backend.waitFor(() -> !config.get("Latitude").isEmpty() && main.findViewById(R.id.lin_zentanex_fjdr).hasOnClickListeners());
		// Empties the queue that getNextStartedActivity reads, so a test sees only the screens its
		// own actions start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The pager's page now shown. */
	private static View current(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page whose left edge is at the pager's scroll offset is the one on screen; during
			// a scroll none may match, which fails the test.
			if (page.getLeft() - pager.getScrollX() == 0) {
				return page;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** A finger going down on, or lifting from, the view. */
	private static void press(View view, int action) {
		long t = android.os.SystemClock.uptimeMillis();
		// A single event at (5, 5) inside the view, with no modifier keys; recycled after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(t, t, action, 5, 5, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger tapping the view once. */
	private static void tap(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart, well short of a long press, so the view sees a
		// tap.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** Lets the app run for this long (its clock with it). */
	private static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Goes through waitFor so the main looper runs alongside real time while waiting.
		Backend.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A post's detail screen, started as the feed's rows start it, once the post is shown. */
	private static ZentaNexListXqActivity detail(int mid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZentaNexListXqActivity.class).putExtra("mid", mid);
		ZentaNexListXqActivity xq = Robolectric.buildActivity(ZentaNexListXqActivity.class, intent).setup().get();
		// The like counter gets its text once the post has been shown, so its prefix marks a
		// loaded page.
		Backend.waitFor(() -> text(xq.getWindow().getDecorView(), R.id.tv_zentanex_xq_zan).startsWith("赞 "));
		return xq;
	}

	/** The comment rows as they read: "name: text", or "name other: text" for a reply. */
	private static List<String> comments(ViewGroup rows) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView to = (TextView) row.findViewById(R.id.tv_replyUName);
			// The name a row replies to is added only when that view is visible, so plain comments
			// read name and text alone.
			out.add(text(row, R.id.tv_uName) + (to.getVisibility() == View.VISIBLE ? " " + to.getText() : "") + " " + text(row, R.id.tv_msg_1));
		}
		return out;
	}

	/** Whether the post detail told the feed lists of this change to the post. */
	private static boolean broadcast(int mid, String action) {
		// Every broadcast the application has sent in this test is scanned, matching the update
		// action, the post id and the change name.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.zentanex.dd.activity.dt_update".equals(i.getAction()) && i.getIntExtra("movingid", 0) == mid
					&& action.equals(i.getStringExtra("action"))) {
				return true;
			}
		}
		return false;
	}

	/** The right-hand button of a screen's title bar. */
	private static View rightButton(android.app.Activity screen) {
		ViewGroup right = (ViewGroup) screen.findViewById(R.id.title_right_rootView);
		// The last child of the title's right-hand container is taken as its button.
		return right.getChildAt(right.getChildCount() - 1);
	}

	/** The address of a file the backend stores (path relative to its address). */
	private static URL served(String path) throws IOException {
		// The server_host string resource is the base address for every stored file.
		return new URL(RuntimeEnvironment.getApplication().getString(R.string.server_host) + path);
	}

	/** The HTTP status with which the backend serves a file it stores. */
	private static int status(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) served(path).openConnection();
			// A HEAD request returns the status without the body; I/O errors become assertion
			// failures.
			c.setRequestMethod("HEAD");
			return c.getResponseCode();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A file the backend serves, as text. */
	private static String fetch(String path) throws IOException {
		try (InputStream in = served(path).openStream()) {
			// Reads the whole body and decodes it as UTF-8, as the bytes were written.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The width of a picture the backend serves. */
	private static int width(String path) throws IOException {
		return ImageIO.read(served(path)).getWidth();
	}

	/** Pictures in a new album folder of the device, which the media store lists. */
	private static List<File> pictures(String tag, int n) {
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + tag);
		dir.mkdirs();
		List<File> out = new ArrayList<File>();
		try {
			for (int i = 0; i < n; i++) {
				// Width 64 + i gives each picture its own width, so the upload order can be read
				// back from the stored files.
				BufferedImage img = new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB);
				File f = new File(dir, "p" + i + ".jpg");
				ImageIO.write(img, "jpg", f);
				// Pictures go into the store with duration 0; only videos use the duration.
				Media.add(f.getPath(), 0);
				out.add(f);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// Registered again after adding, so queries reach this provider with the new files.
		Robolectric.setupContentProvider(Media.class, "media");
		return out;
	}

	/** The device's media store, holding the files a test puts there (images, and videos with their length). */
	public static class Media extends TestProvider {
		/**
		 * Each row is {id, path, duration in ms}; static, so it outlives each provider instance
		 * and is cleared before each test.
		 */
		private static final List<Object[]> files = new ArrayList<Object[]>();

		static void add(String path, int durationMs) {
			// The id is the list size plus one at the time of adding, so ids start at 1 and file n
			// has id n.
			files.add(new Object[] { (long) files.size() + 1, path, durationMs });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Video queries have /video/ in the path and match only .mp4 files; all other queries
			// match every other file.
			boolean video = uri.getPath().contains("/video/");
			for (Object[] f : files) {
				String path = (String) f[1];
				boolean isVideo = path.endsWith(".mp4");
				// Only /external/ URIs match; a last segment of "media" lists every file of the
				// kind, any other segment must equal one file's id. For /external/video/media/3
				// only file 3 is returned, if it is an .mp4.
				if (uri.getPath().startsWith("/external/") && isVideo == video
						&& (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(f[0])))) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// Any column other than _id and _data gets the duration.
						row[i] = projection[i].equals("_id") ? f[0] : projection[i].equals("_data") ? path : f[2];
					}
					c.addRow(row);
				}
			}
			return c;
		}
	}

	/** List positions of the posts whose text starts with tag, in list order. */
	private static List<Integer> rows(ListView list, String tag) {
		List<Integer> out = new ArrayList<Integer>();
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			// String.valueOf turns null content into "null", so a post without text is skipped
			// instead of throwing; items that are not posts are skipped.
			if (item instanceof HttpStruct.Moving && String.valueOf(((HttpStruct.Moving) item).content).startsWith(tag)) {
				out.add(p);
			}
		}
		return out;
	}

	/** A finger scrolling the list to its end, then pulling it up and letting go. */
	static void pullUp(ListView list) {
		// Selecting the last row and running the looper moves the list to its end before the drag.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The events go to the list's parent, which handles the pull gesture around the list.
		View view = (View) list.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		float x = 10, y = 200;
		// Down at y = 200, moves to 170 and 80, up at -40, 10 ms apart: a 240-pixel upward drag.
		float[] ys = { y, y - 30, y - 120, y - 240 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The uid of an account, from the backend's log-in reply (the app's Config is left alone). */
	private static int uid(String mobile) {
		// Logs in through the backend with the app's client, so the app's stored login does not
		// change.
		HttpResponsePacket reply = Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1));
		return reply.getData(HttpStruct.ddUser.class).uid;
	}

	private static int post(HttpRequestPacket packet) {
		HttpResponsePacket reply = Backend.send(packet);
		assertEquals(reply.message, 0, reply.code);
		// The reply's data holds the new row's id as decimal text, which is what is returned.
		return Integer.parseInt(reply.data);
	}

	private static String text(View parent, int id) {
		// Fails with a class-cast or null-pointer error if the id is missing or not a text view.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The show cards' video lengths in wall order: left, right, left, ... */
	private static List<String> times(ViewGroup one, ViewGroup two) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < one.getChildCount() + two.getChildCount(); i++) {
			// Even indexes read the left column, odd the right; i = 5 reads column two at index 2.
			ViewGroup column = i % 2 == 0 ? one : two;
			out.add(text(column.getChildAt(i / 2), R.id.tv_zentanex_show_item_time));
		}
		return out;
	}
}
