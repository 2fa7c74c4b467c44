/*
 * Starts screens that no other screen opens, each by an explicit intent that names its class, and
 * checks what each screen shows or returns. Each test gets its intent from byName, which also
 * asserts that the manifest declares the class. Robolectric then runs the screen up to resumed,
 * and the test reads its views, shadow results and started intents. Tests that need server data
 * first create users and posts through Backend.send, then poll with Backend.waitFor for screens
 * that load asynchronously. The picker test registers the in-memory Images provider under the
 * MediaStore authority before any screen queries it.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evbevia.base.activity.Gallery;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.zentanex.dd.activity.AddPhoneActivity;
import com.zentanex.dd.activity.BlacklistActivity;
import com.zentanex.dd.activity.NeedDetailActivity;
import com.zentanex.dd.activity.PhotoBrowser;
import com.zentanex.dd.activity.SelectTonggaoTypeActivity;
import com.zentanex.dd.activity.SelectVideoActivity;
import com.zentanex.dd.activity.ShopListWebActivity;
import com.zentanex.dd.activity.UserSetAbortActivity;
import com.zentanex.dd.activity.UserSetScoreActivity;
import com.zentanex.dd.activity.site_addressshow;
import com.zentanex.dd.activity.wlwphoto_value;
import com.zentanex.dd.activity.wlwphotos;
import com.zentanex.dd.activity.wlwphotos_select;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** G1–G8: the screens that no other screen starts, opened by their intents as Android would open them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByIntentTest {

	/**
	 * Applied around each test method, so every test below runs inside whatever Backend.rule()
	 * sets up.
	 */
	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The intent for a manifest activity by its class name, as a launcher or another app builds it. */
	private static Intent byName(Class<?> activity) {
		// The package name comes from the running application, so the intent addresses this app's
		// own component as an external caller would.
		Intent intent = new Intent().setClassName(app().getPackageName(), activity.getName());
		// resolveActivity returns null when the manifest declares no such activity, so an
		// undeclared screen fails here, labelled with its class name, before Robolectric builds
		// it.
		assertNotNull(activity.getName(), app().getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	private static String title(Activity activity) {
		// Assumes the screen's layout holds a title_title TextView; if it has none, this throws
		// NullPointerException rather than an assertion failure.
		return ((TextView) activity.findViewById(R.id.title_title)).getText().toString();
	}

	/** A small picture file, like one the camera leaves on the device. */
	private static String picture(File dir, String name, int color) throws Exception {
		// mkdirs returns false for a directory that already exists, and its result is ignored, so
		// several pictures can share one directory.
		dir.mkdirs();
		File f = new File(dir, name);
		// The width of 40 lets width() tell these files from the seed's 160-wide pictures once a
		// screen has loaded one.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static int uid(String mobile) {
		// Reads the uid from the login response's data, parsed as ddUser.
		return Backend.send(new HttpRequest.LoginRequest(mobile, "123456", 1, 1)).getData(HttpStruct.ddUser.class).uid;
	}

	@Test
	public void g1AlertSettingsToggleReceiveSoundAndVibrate() {
		UserSetScoreActivity screen = Robolectric.buildActivity(UserSetScoreActivity.class, byName(UserSetScoreActivity.class)).setup().get();
		assertEquals("消息提醒", title(screen));
		View settings = screen.findViewById(R.id.shezhi);
		TextView receive = (TextView) screen.findViewById(R.id.jieshouxiaoxi);
		TextView sound = (TextView) screen.findViewById(R.id.shengyin);
		// The settings group starts hidden, before the first tap on the receive switch.
		assertEquals(View.GONE, settings.getVisibility());
		receive.performClick();
		assertEquals(View.VISIBLE, settings.getVisibility());
		// Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
		// right, bottom), and getCreatedFromResId tells which resource the switch image was loaded
		// from.
		assertEquals(R.drawable.check_slide_ed, shadowOf(receive.getCompoundDrawables()[2]).getCreatedFromResId());
		sound.performClick();
		assertEquals(R.drawable.check_slide_ed, shadowOf(sound.getCompoundDrawables()[2]).getCreatedFromResId());
		// A second tap on receive hides the settings group again and switches its image back off.
		receive.performClick();
		assertEquals(View.GONE, settings.getVisibility());
		assertEquals(R.drawable.check_slide, shadowOf(receive.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void g2PortalLoadsTheAddressItBuilds() throws Exception {
		// Without a which_kind extra the screen falls back to the jobs page on its default host.
		ShopListWebActivity jobs = Robolectric.buildActivity(ShopListWebActivity.class, byName(ShopListWebActivity.class)).setup().get();
		assertEquals("招聘", ((TextView) jobs.findViewById(R.id.tv_shop_kind)).getText().toString());
		WebView web = (WebView) jobs.findViewById(R.id.web_shop_kind);
		assertEquals("http://www.shop-portal.example/wap.php?m=job_list&a=new&from=app", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Mode 0 is MODE_PRIVATE. The host written here must already be in place when the second
		// screen is created, because that screen builds its address at start-up.
		try (FileOutputStream out = app().openFileOutput("web_page.txt", 0)) {
			out.write("city.shop-portal.example\n".getBytes("UTF-8"));
		}
		// which_kind 6 selects both the rent_list module in the address and the label checked
		// next.
		ShopListWebActivity rent = Robolectric.buildActivity(ShopListWebActivity.class,
				byName(ShopListWebActivity.class).putExtra("which_kind", 6)).setup().get();
		assertEquals("房产", ((TextView) rent.findViewById(R.id.tv_shop_kind)).getText().toString());
		assertEquals("http://city.shop-portal.example/wap.php?m=rent_list&a=new&from=app",
				shadowOf((WebView) rent.findViewById(R.id.web_shop_kind)).getLastLoadedUrl());
		// Removes the host file so the default host applies again.
		app().deleteFile("web_page.txt");
	}

	@Test
	public void g3DemandDetailListsItsApplications() {
		int owner = uid(Backend.newUser("需求方"));
		int applicant = uid(Backend.newUser("报名者甲"));
		// The server answers AddTongGao with the new call's tid as its data string, which is
		// parsed below.
		String tid = Backend.send(new HttpRequest.AddTongGao(owner, "需要一位吉他手", "", -1, 110105)).data;
		assertEquals(0, Backend.send(new HttpRequest.AddTongGaoApply(Integer.parseInt(tid), applicant)).code);
		// Only tid, uid, content and style are set; the screen receives this object as it stands
		// through the tonggaoinfo extra.
		HttpStruct.TongGao demand = new HttpStruct.TongGao();
		demand.tid = Integer.parseInt(tid);
		demand.uid = owner;
		demand.content = "需要一位吉他手";
		demand.style = -1;

		NeedDetailActivity screen = Robolectric.buildActivity(NeedDetailActivity.class,
				byName(NeedDetailActivity.class).putExtra("tonggaoinfo", demand)).setup().get();
		assertEquals("需求详情", title(screen));
		ListView applications = (ListView) screen.findViewById(R.id.comment_List);
		// The applications load after setup returns, so the list is polled until its first row
		// appears.
		Backend.waitFor(() -> applications.getChildCount() > 0);
		// Exactly one row is expected, because only one user applied.
		assertEquals(1, applications.getChildCount());
		assertEquals("报名者甲", ((TextView) applications.getChildAt(0).findViewById(R.id.uname)).getText().toString());
	}

	@Test
	public void g4NoticeTypeIsReturned() {
		SelectTonggaoTypeActivity school = Robolectric.buildActivity(SelectTonggaoTypeActivity.class, byName(SelectTonggaoTypeActivity.class)).setup().get();
		assertEquals("通告类型", title(school));
		school.findViewById(R.id.tv_ysyx).performClick();
		assertTrue(school.isFinishing());
		// Both buttons finish the screen with result code 2; only the code extra differs: 1 for
		// tv_ysyx and 2 for tv_fwjg. The default of 0 would expose a missing extra.
		assertEquals(2, shadowOf(school).getResultCode());
		assertEquals(1, shadowOf(school).getResultIntent().getIntExtra("code", 0));

		SelectTonggaoTypeActivity agency = Robolectric.buildActivity(SelectTonggaoTypeActivity.class, byName(SelectTonggaoTypeActivity.class)).setup().get();
		agency.findViewById(R.id.tv_fwjg).performClick();
		assertEquals(2, shadowOf(agency).getResultCode());
		assertEquals(2, shadowOf(agency).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void g5AddressIsMarkedOnTheMap() {
		// the extras of a chat's location message (MessageAdapter): degrees, with "shop"
		Intent intent = byName(site_addressshow.class).putExtra("address", "武汉市江汉路").putExtra("addrlat", 30.5801)
				.putExtra("addrlng", 114.2912).putExtra("shop", "1");
		// The shop extra is set to "1" as a chat's location message sets it, alongside the
		// coordinates in degrees.
		site_addressshow screen = Robolectric.buildActivity(site_addressshow.class, intent).setup().get();
		assertEquals("地址信息", title(screen));
		BaiduMap map = ((MapView) screen.findViewById(R.id.map_View)).getMap();
		// The map's markers are read from its private field by reflection; one marker is expected
		// for the one address.
		List<?> markers = ReflectionHelpers.getField(map, "markers");
		assertEquals(1, markers.size());
		LatLng at = ReflectionHelpers.getField(markers.get(0), "position");
		// A tolerance of 1e-4 degrees allows for the coordinates passing through doubles and
		// LatLng.
		assertEquals(30.5801, at.latitude, 1e-4);
		assertEquals(114.2912, at.longitude, 1e-4);
		// The map is centred on the marker: the status target equals the marker's position.
		assertEquals(at, map.getMapStatus().target);
	}

	/** The device's picture store: MediaStore.Images rows (_id, _data) that the pickers query. */
	public static class Images extends TestProvider {
		/**
		 * Shared by all instances through a static field; every onCreate replaces it with a fresh
		 * in-memory database, because create(null) uses no file.
		 */
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Only _id and _data exist, so any other projection a picker asks for fails in the
			// query.
			db.execSQL("create table images (_id integer primary key, _data text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// copied, as a cursor from the media process arrives: its columns are found by name in any case
			Cursor rows = db.query("images", projection, selection, args, null, null, order);
			// The copy keeps the source's column names, so callers that look columns up by name
			// still find them.
			MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
			while (rows.moveToNext()) {
				Object[] row = new Object[rows.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// Every value is copied as a string, so _id reaches callers as text.
					row[i] = rows.getString(i);
				}
				copy.addRow(row);
			}
			// The database cursor is closed once copied; the returned MatrixCursor holds its own
			// rows.
			rows.close();
			return copy;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the uri; a failed insert returns -1, which would end
			// the uri.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}
	}

	@Test
	public void g6PhotosArePickedFromTheDevicesImages() throws Exception {
		// Must come before the pictures are inserted, so that the resolver's inserts and the
		// pickers' queries on EXTERNAL_CONTENT_URI reach Images.
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
		File camera = new File(app().getExternalFilesDir(null), "DCIM/Camera");
		// Two pictures under Camera and one under Download: the folder list groups them by
		// directory into the two rows checked below.
		String first = picture(camera, "a.png", 0xffff0000);
		String second = picture(camera, "b.png", 0xff00ff00);
		String other = picture(new File(app().getExternalFilesDir(null), "Download"), "c.png", 0xff0000ff);
		for (String path : new String[] { first, second, other }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, path);
			app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}

		// A maxselect of 1 caps the selection, so the second tap below is refused.
		wlwphotos folders = Robolectric.buildActivity(wlwphotos.class, byName(wlwphotos.class).putExtra("maxselect", 1)).setup().get();
		assertEquals("图库列表", title(folders));
		ListView list = (ListView) folders.findViewById(R.id.list);
		// Idling the main looper runs the posted work that fills and lays out the folder rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		// The row order is not assumed: the loop finds Camera's row and requires that every other
		// row is Download(1).
		int row = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			String label = ((TextView) list.getChildAt(i).findViewById(R.id.count)).getText().toString();
			if (label.equals("Camera(2)")) {
				row = i;
			} else {
				assertEquals("Download(1)", label);
			}
		}
		// The clicked row's index is passed as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		// The folder screen opens the photo grid for a result; that exact intent is used to build
		// the grid and later to return its result.
		Intent pick = shadowOf(folders).getNextStartedActivityForResult().intent;
		assertEquals(wlwphotos_select.class.getName(), pick.getComponent().getClassName());

		wlwphotos_select photos = Robolectric.buildActivity(wlwphotos_select.class, pick).setup().get();
		assertEquals("选择照片(0)", title(photos));
		GridView grid = (GridView) photos.findViewById(R.id.list);
		// Cells are ready only once each selbtn carries a tag, so the wait checks both tags as
		// well as the cell count.
		Backend.waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.selbtn).getTag() != null
				&& grid.getChildAt(1).findViewById(R.id.selbtn).getTag() != null);
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		assertEquals("选择照片(1)", title(photos));
		grid.getChildAt(1).findViewById(R.id.img).performClick();
		// With one picture already chosen, the second tap is refused with a toast and the count in
		// the title stays at 1.
		assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
		assertEquals("选择照片(1)", title(photos));
		photos.findViewById(R.id.complete).performClick();
		assertEquals(1, shadowOf(photos).getResultCode());
		ArrayList<wlwphoto_value> picked = shadowOf(photos).getResultIntent().getParcelableArrayListExtra("imgPhotos");
		assertEquals(1, picked.size());
		// Grid cell 0 holds the first Camera picture, a.png.
		assertEquals(first, picked.get(0).getimgsrc());

		// Delivers the grid's result to the folder screen as onActivityResult would, which makes
		// the folder screen finish and pass the picture on under selected.
		shadowOf(folders).receiveResult(pick, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(folders.isFinishing());
		assertEquals(1, shadowOf(folders).getResultCode());
		ArrayList<wlwphoto_value> selected = shadowOf(folders).getResultIntent().getParcelableArrayListExtra("selected");
		assertEquals(first, selected.get(0).getimgsrc());
	}

	@Test
	public void g7ViewersShowLocalAndRemotePictures() throws Exception {
		// Server.start returns the port that is joined into the remote picture's address; the
		// seed's pictures are 160 wide.
		String remote = "http://127.0.0.1:" + backend.Server.start() + "/Uploads/seed/ad1.png";
		PhotoBrowser.PhotoModel local = new PhotoBrowser.PhotoModel();
		local.mOrigin = picture(app().getFilesDir(), "local.png", 0xff336699);
		PhotoBrowser.PhotoModel net = new PhotoBrowser.PhotoModel();
		// The remote model shows the local file as its thumbnail first, so a width of 160 proves
		// that the remote picture has replaced it.
		net.mIsRemote = 1;
		net.mThumb = local.mOrigin;
		net.mOrigin = remote;
		ArrayList<PhotoBrowser.PhotoModel> models = new ArrayList<PhotoBrowser.PhotoModel>();
		models.add(local);
		models.add(net);
		PhotoBrowser browser = Robolectric.buildActivity(PhotoBrowser.class,
				byName(PhotoBrowser.class).putParcelableArrayListExtra(PhotoBrowser.KEY_PHOTOS, models)).setup().get();
		assertEquals("相片预览(1/2)", title(browser));
		ViewPager pager = (ViewPager) browser.findViewById(R.id.picture_customviewpager);
		Backend.waitFor(() -> pager.getChildCount() == 2);
		// Pages are found by their horizontal offset, because the pager's child order need not
		// match the page order.
		View localPage = pageShowing(pager, 0);
		assertEquals(40, width((ImageView) localPage.findViewById(R.id.photoview_preview)));
		pager.setCurrentItem(1);
		assertEquals("相片预览(2/2)", title(browser));
		View netPage = pageShowing(pager, 1);
		ImageView netPhoto = (ImageView) netPage.findViewById(R.id.photoview_preview);
		// Polled because the remote picture is downloaded asynchronously; 160 is the seed
		// picture's width, while the 40-wide thumbnail keeps the wait going.
		Backend.waitFor(() -> width(netPhoto) == 160);
		// Once the full picture has arrived, the thumbnail layer is hidden.
		assertEquals(View.GONE, netPage.findViewById(R.id.thumb_layout).getVisibility());

		Gallery gallery = Robolectric.buildActivity(Gallery.class, byName(Gallery.class)
				.putExtra("imgURLs", new String[] { remote })).setup().get();
		ViewPager galleryPager = (ViewPager) gallery.findViewById(com.evbevia.base.R.id.picture_viewpager);
		// The Gallery takes plain addresses in imgURLs and shows one page for the one address.
		Backend.waitFor(() -> galleryPager.getChildCount() == 1 && width((ImageView) galleryPager.getChildAt(0)) == 160);
	}

	/** Width of the picture an image view shows (the seed's pictures are 160 wide, those made here 40). */
	private static int width(ImageView view) {
		// No drawable, or one that is not a BitmapDrawable, counts as width 0, so the waits keep
		// polling until a bitmap arrives.
		Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	private static View pageShowing(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewPager.LayoutParams lp = (ViewPager.LayoutParams) pager.getChildAt(i).getLayoutParams();
			// ViewPager places page n at left n × pager width, and decor views are skipped. For
			// example, with a width of 480, page 1 is the child whose left is 480.
			if (!lp.isDecor && pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test when no non-decor child sits at that page's offset.
		throw new AssertionError("no page " + position);
	}

	@Test
	public void g7GalleryWithoutPicturesSaysSoAndCloses() {
		// Without imgURLs the Gallery shows a load-failure toast and finishes during setup.
		Gallery gallery = Robolectric.buildActivity(Gallery.class, byName(Gallery.class)).setup().get();
		assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void g8AboutPageShowsTheApp() {
		UserSetAbortActivity about = Robolectric.buildActivity(UserSetAbortActivity.class, byName(UserSetAbortActivity.class)).setup().get();
		assertEquals("关于微来往", title(about));
		// A non-empty content frame shows that the about screen inflated its layout.
		assertTrue(((ViewGroup) about.findViewById(android.R.id.content)).getChildCount() > 0);
	}

	@Test
	public void emptyScreensStartByTheirIntents() {
		// The raw Class array needs an unchecked conversion. Each of these screens only has to
		// start and stay open.
		for (Class<? extends Activity> screen : new Class[] { BlacklistActivity.class, SelectVideoActivity.class, AddPhoneActivity.class }) {
			Activity started = Robolectric.buildActivity(screen, byName(screen)).setup().get();
			assertFalse(started.isFinishing());
		}
	}
}
