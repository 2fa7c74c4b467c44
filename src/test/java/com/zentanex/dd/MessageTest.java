/*
 * Robolectric tests that drive the app's messages tab, chat screen, contacts list and find-people
 * screens against the backend reached through Backend and the in-process chat behind
 * EMChatManager. Each test makes fresh accounts with Backend.newUser, resolves their uids with
 * uid(), and logs one in through login(), which builds the MainActivity the app starts and waits
 * for the chat user to switch. Screens are reached by tapping views and then building whichever
 * activity started() finds queued, and results are handed back by hand with receiveResult.
 * Backend.waitFor polls each asynchronous step, and the static mainScreen controller is shared
 * between login() and the first test.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.im.easemob.EaseMobHelper;
import com.zentanex.dd.activity.AddFriendActivity;
import com.zentanex.dd.activity.AddNearActivity;
import com.zentanex.dd.activity.AddPhoneActivity;
import com.zentanex.dd.activity.AllPhotosListActivity;
import com.zentanex.dd.activity.ChatActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.LianXiRenActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.XguanzhuActivity;
import com.zentanex.dd.activity.site_edit_selectmap;
import com.zentanex.dd.entity.ContactItem;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.ui.RecordButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** D1–D7: the messages tab, chat, contacts and finding people, against the backend and the in-process chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * JUnit applies this rule around every test method, so each test runs inside whatever setup
	 * and teardown Backend.rule() returns.
	 */
	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	/** D1: conversations newest first with unread counts; tapping one opens it, sliding one deletes it. */
	@Test
	public void conversationsNewestFirstWithUnreadOpenedAndDeleted() {
		String me = Backend.newUser("读者"), b = Backend.newUser("老贝"), c = Backend.newUser("小西");
		int meUid = uid(me), bUid = uid(b), cUid = uid(c);
		// Each say() waits past the millisecond of the previous call, so the message from c is
		// strictly the newest and c's conversation must come first.
		say(bUid, meUid, "一");
		say(bUid, meUid, "二");
		say(cUid, meUid, "三");

		MainActivity main = login(me);
		ListView list = messages(main);
		// texts() reads only rows currently laid out, so the wait polls until both conversations
		// are loaded; the order c then b proves newest first.
		Backend.waitFor(() -> texts(list, R.id.uname).equals(Arrays.asList("小西", "老贝")));
		// The unread counts follow the row order: one from c, two from b. The last texts are each
		// conversation's latest message.
		assertEquals(Arrays.asList("1", "2"), texts(list, R.id.unread));
		assertEquals(Arrays.asList("三", "二"), texts(list, R.id.txt));
		// The names list starts with c, yet c's row is child 1, so child 0 is a row without these
		// ids; tapping the avatar opens c's homepage with c's uid.
		list.getChildAt(1).findViewById(R.id.headimg).performClick();
		assertEquals("" + cUid, started(DDMycenterFourOptions.class).getStringExtra("uid"));

		// With dx 0, a down and an up at the row's centre make a plain tap, which opens the chat.
		touch(list, list.getChildAt(1), 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		ChatActivity chat = open(ChatActivity.class);
		// The shared controller pauses and stops the main screen as Android would when the chat
		// covers it, so the later restart and resume run the return path.
		mainScreen.pause().stop();
		assertEquals("" + cUid, chat.getIntent().getStringExtra("uid"));
		chat.findViewById(R.id.title_back_btn).performClick();
		// The separately built activities are not linked, so the chat's result is passed to the
		// main screen by hand before it restarts.
		shadowOf(main).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		mainScreen.restart().resume();
		// After c's conversation is read, only b's 2 unread remain, and the tab badge must show
		// the same total.
		Backend.waitFor(() -> texts(list, R.id.unread).equals(Arrays.asList("2")) && "2".equals(badge(main)));

		// Child 2 is b's row (child 0, then c, then b); it is kept so the same view can be checked
		// after the swipe.
		View bRow = list.getChildAt(2);
		// The down lands at the row's centre, and the move and up land 300 px to its left; the
		// wait then polls until the revealed delete image has a click listener.
		touch(list, bRow, -300, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		Backend.waitFor(() -> bRow.findViewById(R.id.slide_del_view_image).hasOnClickListeners());
		bRow.findViewById(R.id.slide_del_view_image).performClick();
		Backend.waitFor(() -> texts(list, R.id.uname).equals(Arrays.asList("小西")));
		// The conversation is gone from the in-process chat, keyed by the uid string, and not only
		// from the list.
		assertNull(EMChatManager.getInstance().getAllConversations().get("" + bUid));
	}

	/** D2: text with an emoji, voice, a picture and a place reach the partner's conversation when the partner logs in. */
	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void chatSendsTextEmojiVoicePictureAndPlaceToThePartner() throws Exception {
		String a = Backend.newUser("甲方"), b = Backend.newUser("乙方");
		int aUid = uid(a), bUid = uid(b);
		login(a);
		ChatActivity chat = chat(bUid);
		// The title view shows the partner's nickname once the chat has loaded it; waiting first
		// keeps the later steps from racing that load.
		Backend.waitFor(() -> "乙方".equals(text(chat, R.id.tv_mes)));

		EditText edit = (EditText) chat.findViewById(R.id.chat_input_edit);
		// The input is focused before the emoji is picked; the expected message shows the emoji's
		// text token appended after the typed text.
		edit.requestFocus();
		edit.setText("你好");
		chat.findViewById(R.id.chat_expression_btn).performClick();
		// The expression layer's grid appears only after the button is tapped, so find() searches
		// the layer's subtree until a GridView exists.
		Backend.waitFor(() -> find(chat.findViewById(R.id.chat_input_expression_layer), GridView.class) != null);
		GridView emoji = find(chat.findViewById(R.id.chat_input_expression_layer), GridView.class);
		// Position 0 is the first emoji, whose token is the one the later assertion expects after
		// the typed text.
		emoji.performItemClick(emoji.getChildAt(0), 0, 0);
		chat.findViewById(R.id.chat_input_send_btn).performClick();

		chat.findViewById(R.id.chat_set_mode_btn).performClick();
		RecordButton record = (RecordButton) chat.findViewById(R.id.chat_voice_record_btn);
		// The mode button switches the input to voice, so the record button must now be shown.
		assertTrue(record.isShown());
		record.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		// The button is held for 2600 ms of wall time; the voice row is then expected to read 2",
		// a whole-second length.
		long until = System.currentTimeMillis() + 2600;
		// waitFor serves as a pause here, since the condition turns true only after the deadline.
		Backend.waitFor(() -> System.currentTimeMillis() > until);
		record.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));

		chat.findViewById(R.id.chat_type_select_btn).performClick();
		// The type-select layer holds the attachment icons; in these tests icon 1 starts the album
		// picker and icon 2 the place picker.
		typeIcon(chat, 1).performClick();
		Intent album = started(AllPhotosListActivity.class);
		// A real 64x48 JPEG is written to the app's files, so the picture path has a readable file
		// to compress.
		File photo = new File(app().getFilesDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album is answered with result code 1 and the extras that picked() builds.
		shadowOf(chat).receiveResult(album, 1, picked(photo));

		chat.findViewById(R.id.chat_type_select_btn).performClick();
		typeIcon(chat, 2).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		// The map screen is built from the intent the chat started, so it runs with the chat's
		// extras.
		site_edit_selectmap map = Robolectric.buildActivity(site_edit_selectmap.class, pick).setup().get();
		// The wait lasts until the map has an address; the right title button confirms it, and its
		// result is handed to the chat.
		Backend.waitFor(() -> text(map, R.id.address_label).length() > 0);
		rightButton(map).performClick();
		shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// The address extra of the map's result is the text the place row must show.
		String place = shadowOf(map).getResultIntent().getStringExtra("address");

		// MyListView wraps the real ListView; getRefreshableView returns the ListView whose
		// children are the message rows.
		ListView rows = ((MyListView) chat.findViewById(R.id.chat_content_list)).getRefreshableView();
		// All four messages (text, voice, picture and place) must show the same acknowledgement
		// text before the contents are checked.
		Backend.waitFor(() -> texts(rows, R.id.msg_ack).equals(Arrays.asList("送达", "送达", "送达", "送达")));
		// Passing two ids collects their texts in row order, so the text row comes before the
		// place row.
		assertEquals(Arrays.asList("你好[微笑]", place), texts(rows, R.id.msg_text, R.id.msg_location));
		assertEquals(Arrays.asList("2\""), texts(rows, R.id.msg_voice_length));

		// Logging in as b switches the chat's current user; login() waits for that switch.
		ListView list = messages(login(b));
		Backend.waitFor(() -> texts(list, R.id.uname).equals(Arrays.asList("甲方")));
		// b's conversation previews the last message sent, the place, and counts all 4 messages as
		// unread.
		assertEquals(Arrays.asList("[地理位置]"), texts(list, R.id.txt));
		assertEquals(Arrays.asList("4"), texts(list, R.id.unread));
		touch(list, list.getChildAt(1), 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		ChatActivity received = open(ChatActivity.class);
		ListView got = ((MyListView) received.findViewById(R.id.chat_content_list)).getRefreshableView();
		Backend.waitFor(() -> texts(got, R.id.msg_text, R.id.msg_location).equals(Arrays.asList("你好[微笑]", place)));
		assertEquals(Arrays.asList("2\""), texts(got, R.id.msg_voice_length));
		assertEquals(1, shown(got, R.id.msg_picture));
		// Each image message received in a's conversation must point at a local file that exists
		// on disk.
		for (EMMessage message : EMChatManager.getInstance().getConversation("" + aUid).getAllMessages()) {
			if (message.getType() == EMMessage.Type.IMAGE) {
				assertTrue(new File(((ImageMessageBody) message.getBody()).getLocalUrl()).isFile());
			}
		}
		// The last message is the place; its latitude must equal the Latitude value in the app's
		// Config, within 0.001.
		LocationMessageBody at = (LocationMessageBody) EMChatManager.getInstance().getConversation("" + aUid)
				.getLastMessage().getBody();
		assertEquals(Double.parseDouble(new com.evbevia.base.util.Config().get("Latitude")), at.getLatitude(), 0.001);
	}

	/** D2: a chat shows the newest 20 messages; a pull loads the older ones. */
	@Test
	public void pullLoadsOlderMessages() {
		String a = Backend.newUser("早"), b = Backend.newUser("晚");
		int aUid = uid(a), bUid = uid(b);
		// 23 messages from a to b; with 20 shown at first, 23 - 20 = 3 older ones are left for the
		// pull.
		for (int i = 1; i <= 23; i++) {
			say(aUid, bUid, "第" + i + "条");
		}
		login(b);
		ChatActivity chat = chat(aUid);
		MyListView pull = (MyListView) chat.findViewById(R.id.chat_content_list);
		Backend.waitFor(() -> count(pull) == 20);
		// setRefreshing starts the pull load, after which all 23 messages must be in the list.
		pull.setRefreshing();
		Backend.waitFor(() -> count(pull) == 23);
		// Scrolling to position 0 lays out the oldest message first, so the first text must be
		// message 1.
		pull.getRefreshableView().setSelection(0);
		Backend.waitFor(() -> texts(pull.getRefreshableView(), R.id.msg_text).get(0).equals("第1条"));
	}

	/** D2 checks: an empty message, a failed place pick and a picture that can't be read are refused. */
	@Test
	public void chatRefusesEmptyTextFailedPlaceAndUnreadablePicture() {
		String a = Backend.newUser("问"), b = Backend.newUser("答");
		login(a);
		ChatActivity chat = chat(uid(b));
		Backend.waitFor(() -> "答".equals(text(chat, R.id.tv_mes)));
		// Sending with an empty input must be refused with the toast.
		chat.findViewById(R.id.chat_input_send_btn).performClick();
		assertEquals("发送消息不能为空！", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.chat_type_select_btn).performClick();
		typeIcon(chat, 2).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		// A place result with lat and lng both 0 is refused as a failed location.
		shadowOf(chat).receiveResult(pick, 1, new Intent().putExtra("lat", 0d).putExtra("lng", 0d));
		assertEquals("定位失败，请稍候再试！", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.chat_type_select_btn).performClick();
		typeIcon(chat, 1).performClick();
		// This file was never written, so the picture cannot be read and compression is refused.
		shadowOf(chat).receiveResult(started(AllPhotosListActivity.class), 1, picked(new File(app().getFilesDir(), "none.jpg")));
		assertEquals("图片压缩失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts left a message in the conversation.
		assertNull(EMChatManager.getInstance().getConversation("" + uid(b)).getLastMessage());
	}

	/** D3: contacts are the backend's follows sorted A–Z; the side index jumps to a letter; a row opens the chat. */
	@Test
	public void contactsSortedAtoZWithSideIndex() {
		String me = Backend.newUser("看客");
		int meUid = uid(me);
		// The names mix Chinese and Latin; the expected order puts each Chinese name under a Latin
		// letter, as the A header on the first row shows.
		String[] names = { "张", "Hal", "Bob", "阿明", "冯", "Dan", "陈", "Eve", "Gus" };
		// zhang keeps the uid of the account named 张, which sorts last, for the row click below.
		int zhang = 0;
		for (String name : names) {
			int uid = uid(Backend.newUser(name));
			// Each new account is followed directly on the backend, and the contacts screen lists
			// these follows.
			Backend.send(new HttpRequest.Addguanzhu(meUid, uid));
			zhang = name.equals("张") ? uid : zhang;
		}
		MainActivity main = login(me);
		messages(main);
		View contacts = main.findViewById(R.id.LinearLayout_lianxiren);
		// The contacts entry gets its listener only once the tab has loaded, so the click waits
		// for it.
		Backend.waitFor(() -> contacts.hasOnClickListeners());
		contacts.performClick();
		LianXiRenActivity screen = open(LianXiRenActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lianxiren_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
		List<String> sorted = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			sorted.add(((ContactItem) list.getAdapter().getItem(i)).getName());
		}
		assertEquals(Arrays.asList("阿明", "Bob", "陈", "Dan", "Eve", "冯", "Gus", "Hal", "张"), sorted);
		assertEquals("A", text(list.getChildAt(0), R.id.tv_first));

		View side = screen.findViewById(R.id.lianxiren_sidebar);
		// y sits at 25.5/27 of the bar's height, the middle of the 26th of 27 equal slots; the
		// list must then scroll so that row 8, the last contact, is visible.
		side.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, side.getHeight() * 25.5f / 27));
		Backend.waitFor(() -> list.getLastVisiblePosition() == 8 && list.getFirstVisiblePosition() > 0);

		// Subtracting the first visible position turns adapter position 8 into the index of the
		// laid-out child.
		list.performItemClick(list.getChildAt(8 - list.getFirstVisiblePosition()), 8, 8);
		assertEquals("" + zhang, started(ChatActivity.class).getStringExtra("uid"));
		// The last view in the title's right area opens the add-friend screen.
		rightButton(screen).performClick();
		started(AddFriendActivity.class);
	}

	/** D3 check: with no contacts, touching the side index does nothing. */
	@Test
	public void sideIndexWithoutContactsDoesNothing() {
		Backend.login(Backend.newUser("独行"));
		// The contacts screen is built directly, with no main screen; settle() lets its pending
		// loads finish first.
		LianXiRenActivity screen = Robolectric.buildActivity(LianXiRenActivity.class,
				new Intent(app(), LianXiRenActivity.class)).setup().get();
		Backend.settle();
		View side = screen.findViewById(R.id.lianxiren_sidebar);
		side.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, side.getHeight() / 2f));
		side.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, side.getHeight() / 2f));
		// With no contacts, the list never gets an adapter, and the index touch changes nothing.
		assertNull(((ListView) screen.findViewById(R.id.lianxiren_list)).getAdapter());
	}

	/** D4: a user is found by ID and their homepage opens. */
	@Test
	public void findUserById() {
		String other = Backend.newUser("被找");
		AddFriendActivity add = addFriend();
		int otherUid = uid(other);
		// The search uses the account's ddid from its user info, not its uid.
		String ddid = ((HttpStruct.ddUser) Backend.send(new HttpRequest.GetUserInfo(otherUid))
				.getData(HttpStruct.ddUser.class)).info.ddid;
		((EditText) add.findViewById(R.id.searcid_edit)).setText(ddid);
		add.findViewById(R.id.btn_search).performClick();
		assertEquals("" + otherUid, started(DDMycenterFourOptions.class).getStringExtra("uid"));
	}

	/** D4/D6 checks: an unknown or empty ID is refused with the server's message; nearby people need a log-in. */
	@Test
	public void unknownIdRefusedAndNearbyNeedsLogin() {
		AddFriendActivity add = addFriend();
		// Both ids must get the server's same not-found toast; the toast count taken first shows
		// when a new toast has appeared.
		for (String id : new String[] { "999999999", "" }) {
			int toasts = ShadowToast.shownToastCount();
			((EditText) add.findViewById(R.id.searcid_edit)).setText(id);
			add.findViewById(R.id.btn_search).performClick();
			Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		}
		// This test never logs in, and opening the nearby screen leads on to the log-in screen.
		add.findViewById(R.id.lin_near).performClick();
		open(AddNearActivity.class);
		started(LoginActivity.class);
	}

	/** D5: people you may know, followed one by one and all at once. */
	@Test
	public void followPeopleYouMayKnow() {
		String me = Backend.newUser("结识");
		int meUid = Backend.login(me);
		// The first suggested person is followed in advance, so the screen must leave that person
		// out.
		List<HttpStruct.UserNear> known = new Gson().fromJson(Backend.send(new HttpRequest.GetGXQUserList(meUid)).data,
				new TypeToken<List<HttpStruct.UserNear>>() {}.getType());
		Backend.send(new HttpRequest.Addguanzhu(meUid, known.get(0).uid));
		addFriend().findViewById(R.id.lin_maykonw).performClick();
		XguanzhuActivity screen = open(XguanzhuActivity.class);
		ListView list = ((MyListView) screen.findViewById(R.id.mlv_know_people)).getRefreshableView();
		// Position 0 is skipped, and item ids are taken as uids.
		Backend.waitFor(() -> list.getAdapter().getCount() > 3);
		Set<Integer> shown = new TreeSet<Integer>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			shown.add((int) list.getAdapter().getItemId(i));
		}
		// The list must not offer the user themself or anyone already followed.
		assertFalse(shown.contains(meUid) || shown.contains(known.get(0).uid));
		int pos = 1, first = (int) list.getAdapter().getItemId(pos);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition()); // the list may have scrolled its empty header off
		row.findViewById(R.id.ly_attention_yes).performClick();
		// Following a row turns its label to the followed text, shows a toast and adds the uid to
		// the backend's follows.
		Backend.waitFor(() -> "已关注".equals(text(row, R.id.tv_attention_yes)));
		assertTrue(ShadowToast.showedToast("关注成功"));
		assertTrue(follows(meUid).contains(first));

		// The right title button follows everyone listed; every label then reads followed, and the
		// backend lists every shown uid.
		rightButton(screen).performClick();
		Backend.waitFor(() -> texts(list, R.id.tv_attention_yes).stream().allMatch("已关注"::equals));
		assertTrue(follows(meUid).containsAll(shown));

		// Clicking position 1 with id first opens that person's homepage.
		list.performItemClick(list.getChildAt(pos), pos, first);
		assertEquals("" + first, started(DDMycenterFourOptions.class).getStringExtra("uid"));
	}

	/** D6: nearby people, nearest first and a page at a time, followed one by one and all at once. */
	@Test
	public void followNearbyPeople() {
		String me = Backend.newUser("附近"), near = Backend.newUser("近邻"), far = Backend.newUser("远邻");
		int nearUid = uid(near), farUid = uid(far);
		// The latitude comes from the clock, for example 437 as the last digits gives 20 + 4.37 =
		// 24.37, so each run places its users at a fresh spot.
		double lat = 20 + (System.nanoTime() % 1000) / 100.0, lng = 100.0;
		// Each request reports a user at a position: near at lng, far 0.01 east, and the next nine
		// 0.01 x i east, so the distance rises in that order.
		Backend.send(new HttpRequest.GetUserByNear(nearUid, lng, lat, 0, 10));
		Backend.send(new HttpRequest.GetUserByNear(farUid, lng + 0.01, lat, 0, 10));
		for (int i = 2; i <= 10; i++) { // farther still, so the people fill more than one page of 10
			Backend.send(new HttpRequest.GetUserByNear(uid(Backend.newUser("远处" + i)), lng + 0.01 * i, lat, 0, 10));
		}
		int meUid = Backend.login(me);
		// The app's stored position is set to the same point, so the nearby screen searches from
		// there.
		new com.evbevia.base.util.Config().set("Latitude", "" + lat);
		new com.evbevia.base.util.Config().set("Longitude", "" + lng);
		addFriend().findViewById(R.id.lin_near).performClick();
		AddNearActivity screen = open(AddNearActivity.class);
		MyListView pull = (MyListView) screen.findViewById(R.id.mlv_know_people);
		ListView list = pull.getRefreshableView();
		Backend.waitFor(() -> texts(list, R.id.tv_nickname).size() >= 2);
		// The first two names, nearest first, are near and then far.
		assertEquals(Arrays.asList("近邻", "远邻"), texts(list, R.id.tv_nickname).subList(0, 2));

		View row = list.getChildAt(1 - list.getFirstVisiblePosition()); // the list may have scrolled its empty header off
		row.findViewById(R.id.ly_attention_yes).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("关注成功"));
		assertEquals("已关注", text(row, R.id.tv_attention_yes));
		assertTrue(follows(meUid).contains(nearUid));
		// Near, far and nine more make 11 people, so the pull must load a second page and pass 10
		// rows.
		pull.setRefreshing();
		Backend.waitFor(() -> count(pull) > 10);
		int people = count(pull);
		// Position 2 is far's row, after position 0 and near at position 1.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, farUid);
		assertEquals("" + farUid, started(DDMycenterFourOptions.class).getStringExtra("uid"));

		rightButton(screen).performClick();
		Backend.waitFor(() -> texts(list, R.id.tv_attention_yes).stream().allMatch("已关注"::equals));
		assertTrue(follows(meUid).contains(farUid));
		// Following all keeps the same number of rows in the list.
		assertEquals(people, count(pull));
	}

	/** D7: the phone-contacts row opens its (empty) screen; the WeChat row does nothing. */
	@Test
	public void addFromPhoneOpensItsScreen() {
		AddFriendActivity add = addFriend();
		add.findViewById(R.id.lin_wechat).performClick();
		// The WeChat row starts nothing; the phone row opens a screen whose content view has no
		// children.
		assertNull(shadowOf(add).getNextStartedActivity());
		add.findViewById(R.id.lin_phone).performClick();
		AddPhoneActivity phone = open(AddPhoneActivity.class);
		assertEquals(0, ((ViewGroup) phone.findViewById(android.R.id.content)).getChildCount());
	}

	// ---- helpers ----

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The account's uid, as the log-in request answers it. */
	private static int uid(String mobile) {
		// Sends a log-in request for the mobile and reads the uid from the reply's ddUser data.
		HttpResponsePacket reply = Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1));
		return ((HttpStruct.ddUser) reply.getData(HttpStruct.ddUser.class)).uid;
	}

	/** The main screen that login built last. */
	private static ActivityController<MainActivity> mainScreen;

	/** Logs in on the log-in screen and returns the main screen it starts, once its user is in the chat. */
	private static MainActivity login(String mobile) {
		// Backend.login returns the uid, and the app then starts MainActivity; each call replaces
		// the shared mainScreen controller.
		int uid = Backend.login(mobile);
		mainScreen = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
		MainActivity main = mainScreen.get();
		// The screen is returned only after the in-process chat's current user is this uid.
		Backend.waitFor(() -> ("" + uid).equals(EMChatManager.getInstance().getCurrentUser()));
		return main;
	}

	/** The intent of the activity the app started last, once it is one of type. */
	private static Intent started(Class<? extends Activity> type) {
		Backend.waitFor(() -> {
			// Only the next queued intent is looked at, so any earlier intent of another type must
			// be consumed first or the wait never matches.
			Intent next = shadowOf(app()).peekNextStartedActivity();
			return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
		});
		// getNextStartedActivity removes the intent from the queue, so each started intent can be
		// taken only once.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The activity the app started last, built as Android does. */
	private static <T extends Activity> T open(Class<T> type) {
		// setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The conversation list of the main screen's messages tab. */
	private static ListView messages(MainActivity main) {
		main.findViewById(R.id.lin_main_bottom_message).performClick();
		// The tab's list is inflated only after the tab is tapped, so the lookup waits for it.
		Backend.waitFor(() -> main.findViewById(R.id.gzys_list) != null);
		return ((MyListView) main.findViewById(R.id.gzys_list)).getRefreshableView();
	}

	/** The chat with uid, started with the extras the app's screens use. */
	private static ChatActivity chat(int uid) {
		// The uid travels as a string extra, and isGroup is false for a one-to-one chat.
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("uid", "" + uid).putExtra("isGroup", false);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The add-friend screen, started as the contacts screen starts it. */
	private static AddFriendActivity addFriend() {
		return Robolectric.buildActivity(AddFriendActivity.class, new Intent(app(), AddFriendActivity.class)).setup().get();
	}

	/** from sends text to to through the in-process chat, as from's device would, a moment after the last message. */
	private static void say(int from, int to, String text) {
		long now = System.currentTimeMillis(); // messages sent in the same millisecond would share a time
		Backend.waitFor(() -> System.currentTimeMillis() > now);
		// Logging in as from makes it the chat's current user; a later login() switches back.
		EaseMobHelper.login("" + from, null);
		Backend.waitFor(() -> ("" + from).equals(EMChatManager.getInstance().getCurrentUser()));
		AtomicBoolean sent = new AtomicBoolean();
		// sendMessage is asynchronous; only onSuccess sets the flag, so an error leaves the wait
		// below unfinished.
		EMChatManager.getInstance().sendMessage(EaseMobHelper.createTextMessage(text, null, "" + to, false), new EMCallBack() {
			@Override
			public void onSuccess() {
				sent.set(true);
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		Backend.waitFor(sent::get);
	}

	/** The album picker's answer: the one picture chosen. */
	private static Intent picked(File file) {
		PhotoEntity photo = new PhotoEntity();
		photo.filePath = file.getAbsolutePath();
		// The result holds one PhotoEntity under the selected extra, as an ArrayList carrying the
		// file's absolute path.
		return new Intent().putExtra("selected", new ArrayList<PhotoEntity>(Arrays.asList(photo)));
	}

	/** The uids that uid follows, read back from the backend. */
	private static List<Integer> follows(int uid) {
		// Reads page 0 of the follows, up to 1000 rows, and keeps each row's uid.
		List<HttpStruct.GuanZhu> rows = new Gson().fromJson(Backend.send(new HttpRequest.GetAttentionPerson(uid, 0, 1000)).data,
				new TypeToken<List<HttpStruct.GuanZhu>>() {}.getType());
		List<Integer> uids = new ArrayList<Integer>();
		for (HttpStruct.GuanZhu row : rows) {
			uids.add(row.uid);
		}
		return uids;
	}

	/** Messages loaded in a chat list (its adapter's rows, without header and footer). */
	private static int count(MyListView list) {
		ListView rows = list.getRefreshableView();
		// Pull lists carry header and footer views, so these are subtracted from the count; for
		// example 22 rows with one of each give 20 messages.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/**
	 * The icon at index within the first child of the type-select layer.
	 */
	private static View typeIcon(ChatActivity chat, int index) {
		ViewGroup layer = (ViewGroup) chat.findViewById(R.id.chat_input_type_select_layer);
		return ((ViewGroup) layer.getChildAt(0)).getChildAt(index);
	}

	/**
	 * The last child of the title's right area, the button these screens use for their right-hand
	 * action.
	 */
	private static View rightButton(Activity activity) {
		ViewGroup right = (ViewGroup) activity.findViewById(R.id.title_right_rootView);
		return right.getChildAt(right.getChildCount() - 1);
	}

	/** The unread count on the messages tab, or "" while it is hidden. */
	private static String badge(MainActivity main) {
		View badge = main.findViewById(R.id.unread_layout);
		// isShown is false whenever the badge or an ancestor is hidden, and then the result is
		// empty.
		return badge.isShown() ? text(badge, R.id.unread) : "";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Texts of the shown views with one of ids, in the order of the list's rows. */
	private static List<String> texts(ListView list, int... ids) {
		List<String> texts = new ArrayList<String>();
		// Only children currently laid out are read, so rows scrolled off are missing; each row
		// adds its ids in the order given.
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : ids) {
				View view = list.getChildAt(i).findViewById(id);
				// Hidden views are skipped, which is why a row type without a field adds no entry.
				if (view != null && view.isShown()) {
					texts.add(((TextView) view).getText().toString());
				}
			}
		}
		return texts;
	}

	/** How many views with id the list's rows show. */
	private static int shown(ListView list, int id) {
		int shown = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			// Counts rows whose view with the id is present and shown.
			shown += view != null && view.isShown() ? 1 : 0;
		}
		return shown;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static MotionEvent event(int action, float x, float y) {
		// The down time and event time are equal, and meta state is 0.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A finger on row of list, in screen coordinates: down, moved dx, then the remaining actions. */
	private static void touch(ListView list, View row, float dx, int... actions) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// x is the row's centre in screen coordinates; y adds the row's top within the list to the
		// list's top on screen.
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getTop() + row.getHeight() / 2f;
		for (int action : actions) {
			// Only the down sits at x; every other action lands at x + dx, so dx -300 drags the
			// row 300 px to the left.
			float ex = action == MotionEvent.ACTION_DOWN ? x : x + dx;
			list.dispatchTouchEvent(event(action, ex, y));
		}
	}
}
