package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.UpdateDialog;
import com.evbevia.base.util.Config;
import com.im.easemob.EaseMobHelper;
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.ForgetPasswordActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.RegistActivity;
import com.zentanex.dd.activity.RegisterOnFocus;
import com.zentanex.dd.activity.RegisterPersonMSG;
import com.zentanex.dd.activity.RegisterTuijian;
import com.zentanex.dd.activity.SelectAddressActivity;
import com.zentanex.dd.activity.SetNewPasswork;
import com.zentanex.dd.activity.SplashActivity;
import com.zentanex.dd.activity.UserSetActivity;
import com.zentanex.dd.activity.UserSetModifyPasswordActivity;
import com.zentanex.dd.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** A2-A12: update, log in (password, QQ, WeChat, Weibo), register and onboarding, reset and change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	@Test
	public void a2_updateDialogDownloadsTheNewerVersionAndOpensTheInstaller() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.setLongVersionCode(0); // older than the server's version 1
		Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, started(UpdateDialog.class)).setup().get();
		assertEquals("首个版本", text(dialog, R.id.update_dialog_message));
		assertTrue(dialog.findViewById(R.id.update_dialog_cancel_btn).isEnabled());
		dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
		Intent install = started(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/temp/update.apk"));
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void a3_logInWithMobileAndPassword() {
		String mobile = Backend.newUser("acct-a3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.login_uem, mobile);
		fill(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_button).performClick();

		assertEquals(1, started(MainActivity.class).getIntExtra("fragId", 0));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(uid(mobile, "123456"), new Config().getInt("uid", 0));
		assertEquals(mobile, Config.MOBILE);
		assertEquals(mobile, login.getSharedPreferences("passwordFile", 0).getString("USER", ""));
	}

	@Test
	public void loginChecksEmptyFieldsAndAWrongPassword() {
		String mobile = Backend.newUser("acct-a3-checks");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.login_uem, mobile);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());

		fill(login, R.id.login_password, "654321");
		login.findViewById(R.id.login_button).performClick();
		toast("帐号或密码错误");
		assertFalse(login.isFinishing());
		assertEquals(0, new Config().getInt("uid", 0));
	}

	@Test
	public void a4_qqSignInEndsOnItsErrorPath() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_user_qq).performClick();
		toast("onError: QQ is not available");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void a5_weChatSignInIsAnsweredAsCancelledAndReturnsToLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_user_wechat).performClick();
		assertEquals("已发送登录请求!", ShadowToast.getTextOfLatestToast());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup().get();
		started(LoginActivity.class);
		assertTrue(entry.isFinishing());
		assertEquals(0, new Config().getInt("uid", 0));
	}

	@Test
	public void a6_weiboSignInEndsOnItsErrorPath() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.lin_login_weibo).performClick();
		toast("操作失败");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void a7_registerWithAnSmsCode() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickRight(login, "注册");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, started(RegistActivity.class)).setup().get();
		dropCountdownTicks(regist);
		String mobile = newMobile();
		fill(regist, R.id.register_phoneNumber, mobile);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		regist.findViewById(R.id.register_get_yzNumber).performClick();
		Thread countdown = Backend.waitForThreadOf(RegistActivity.class, before);
		Backend.waitFor(() -> text(regist, R.id.register_yzNumber).matches("\\d{6}"));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		fill(regist, R.id.register_input_pwd, "abc12345");
		clickRight(regist, "下一步");

		Intent next = started(RegisterPersonMSG.class);
		assertEquals(mobile, next.getStringExtra("mobile"));
		assertEquals("abc12345", next.getStringExtra("password"));
		assertTrue(regist.isFinishing());
		// the countdown ends with the screen
		countdown.join(3000);
		assertFalse(countdown.isAlive());
	}

	@Test
	public void registerChecksPhoneCodeAndPassword() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		dropCountdownTicks(regist);
		fill(regist, R.id.register_phoneNumber, "17012345678");
		regist.findViewById(R.id.register_get_yzNumber).performClick();
		assertEquals("请输入正确手机号!", ShadowToast.getTextOfLatestToast());
		fill(regist, R.id.register_phoneNumber, Backend.newUser("acct-a7-taken"));
		regist.findViewById(R.id.register_get_yzNumber).performClick();
		toast("该帐号已被注册 ");
		regist.findViewById(R.id.register_get_yzNumber).performClick();
		assertEquals("验证码已发送，请稍候!", ShadowToast.getTextOfLatestToast());

		clickRight(regist, "下一步");
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		fill(regist, R.id.register_yzNumber, "000000");
		fill(regist, R.id.register_input_pwd, "123");
		clickRight(regist, "下一步");
		assertEquals("正确的密码为6~12!", ShadowToast.getTextOfLatestToast());
		fill(regist, R.id.register_phoneNumber, newMobile());
		fill(regist, R.id.register_input_pwd, "abc12345");
		clickRight(regist, "下一步");
		toast("验证码错误");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void a8_completeTheProfileWithAnAvatarAndACity() throws Exception {
		String mobile = newMobile();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RegisterPersonMSG.class)
			.putExtra("mobile", mobile).putExtra("password", "abc12345");
		RegisterPersonMSG msg = Robolectric.buildActivity(RegisterPersonMSG.class, in).setup().get();
		clickRight(msg, "下一步");
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		fill(msg, R.id.register_pms_nickname, "acct-a8");

		ShadowActivity screen = shadowOf(msg);
		// city: 浙江省 > 杭州市 on the address screen
		msg.findViewById(R.id.register_pmsg_location_select).performClick();
		ShadowActivity.IntentForResult where = screen.getNextStartedActivityForResult();
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, where.intent).setup().get();
		ListView places = (ListView) select.findViewById(R.id.list);
		pick(places, "浙江省");
		pick(places, "杭州市");
		clickRight(select, "确定");
		screen.receiveResult(where.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("浙江省  杭州市  ", text(msg, R.id.register_pmsg_location_select));

		// a camera left without a photo leaves no avatar
		Robolectric.setupContentProvider(TonggaoTest.Media.class, MediaStore.AUTHORITY);
		msg.findViewById(R.id.register_set_headImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_camera).performClick();
		ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		screen.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		ShadowToast.reset();
		clickRight(msg, "下一步");
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		// avatar: a picture from the gallery, which the crop keeps in place
		msg.findViewById(R.id.register_set_headImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_photos).performClick();
		ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		screen.receiveResult(crop.intent, Activity.RESULT_OK, null);

		msg.findViewById(R.id.register_pmsg_sex_woman).performClick();
		clickRight(msg, "下一步");
		Intent next = started(RegisterOnFocus.class);
		int uid = uid(mobile, "abc12345");
		assertEquals(uid, next.getIntExtra("uid", 0));
		Config config = new Config();
		assertEquals(uid, config.getInt("uid", 0));
		assertEquals("acct-a8", config.get("nickname"));
		assertEquals("3301", config.get("area_code"));
		assertEquals("0", config.get("sex"));
		HttpStruct.ddUser user = (HttpStruct.ddUser) Backend.send(new HttpRequest.GetUserInfo(uid)).getData(HttpStruct.ddUser.class);
		assertEquals("acct-a8", user.info.nickname);
		assertEquals(3301, user.info.area_code);
		assertEquals(0, user.info.sex);
		assertTrue(user.info.head.startsWith("Uploads/"));
	}

	@Test
	public void a9_onboardingFollowsRecommendedUsersAndOpensMain() {
		int uid = uid(Backend.newUser("acct-a9"), "123456");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RegisterOnFocus.class).putExtra("uid", uid);
		RegisterOnFocus focus = Robolectric.buildActivity(RegisterOnFocus.class, in).setup().get();
		GridView types = (GridView) focus.findViewById(R.id.register_gridview);
		Backend.waitFor(() -> types.getChildCount() == types.getAdapter().getCount() && types.getChildCount() > 4);
		for (int pick : new int[] { 1, 2, 4 }) { // 演员, 歌手, 舞蹈
			types.performItemClick(types.getChildAt(pick), pick, pick);
		}
		focus.findViewById(R.id.register_focus_next).performClick();

		RegisterTuijian tuijian = Robolectric.buildActivity(RegisterTuijian.class, started(RegisterTuijian.class)).setup().get();
		ListView users = (ListView) tuijian.findViewById(R.id.tuijian_reg_list_view);
		Backend.waitFor(() -> users.getAdapter().getCount() > 1);
		shadowOf(users).populateItems();
		int first = (int) users.getAdapter().getItemId(0);
		users.getChildAt(0).findViewById(R.id.array_button).performClick();
		toast("关注成功");
		shadowOf(users).populateItems();
		assertEquals("已关注", text(users.getChildAt(0), R.id.array_button_2));
		assertTrue(attentions(uid).contains("\"uid\":" + first + ","));

		tuijian.findViewById(R.id.register_focus_all).performClick();
		Backend.waitFor(() -> attentions(uid).contains("\"uid\":" + users.getAdapter().getItemId(1) + ","));

		// a row opens that user's page
		users.performItemClick(users.getChildAt(1), 1, users.getAdapter().getItemId(1));
		assertEquals(String.valueOf(users.getAdapter().getItemId(1)), started(DDMycenterFourOptions.class).getStringExtra("uid"));
		tuijian.findViewById(R.id.register_finish).performClick();
		started(MainActivity.class);
		assertTrue(tuijian.isFinishing());
		Backend.waitFor(() -> "2,3,5".equals(Backend.send(new HttpRequest.GetUserInfo(uid)).getData(HttpStruct.ddUser.class).info.att_attr));
	}

	@Test
	public void a10_resetAForgottenPasswordBySms() {
		String mobile = Backend.newUser("acct-a10");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started(ForgetPasswordActivity.class)).setup().get();
		assertEquals("忘记密码", text(forget, R.id.title_title));
		fill(forget, R.id.et_cellphone_num, mobile);
		forget.findViewById(R.id.tv_yanzheng).performClick();
		Backend.waitFor(() -> text(forget, R.id.et_yanzheng_num).matches("\\d{6}"));
		// the code typed over the sent one is the one checked
		String code = text(forget, R.id.et_yanzheng_num);
		fill(forget, R.id.et_yanzheng_num, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		forget.findViewById(R.id.Bbtn_queding).performClick();
		toast("验证码错误");
		assertFalse(forget.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		fill(forget, R.id.et_yanzheng_num, code);
		forget.findViewById(R.id.Bbtn_queding).performClick();

		Intent next = started(SetNewPasswork.class);
		assertEquals(mobile, next.getStringExtra("mobile"));
		SetNewPasswork set = Robolectric.buildActivity(SetNewPasswork.class, next).setup().get();
		fill(set, R.id.et_setnew_pwd, "newpass1");
		fill(set, R.id.et_verify_newpwd, "newpass1");
		set.findViewById(R.id.bt_setnew_save).performClick();
		started(MainActivity.class);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Backend.send(new HttpRequest.LoginRequest(mobile, "newpass1", 1, 1)).code);
	}

	@Test
	public void resetPasswordChecksPhoneCodeAndRepeatedPassword() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		fill(forget, R.id.et_cellphone_num, "1380000");
		forget.findViewById(R.id.tv_yanzheng).performClick();
		assertEquals("请输入正确 手机号", ShadowToast.getTextOfLatestToast());
		fill(forget, R.id.et_cellphone_num, newMobile());
		forget.findViewById(R.id.Bbtn_queding).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		String mobile = Backend.newUser("acct-a10-checks");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SetNewPasswork.class).putExtra("mobile", mobile);
		SetNewPasswork set = Robolectric.buildActivity(SetNewPasswork.class, in).setup().get();
		fill(set, R.id.et_setnew_pwd, "newpass1");
		fill(set, R.id.et_verify_newpwd, "newpass2");
		set.findViewById(R.id.bt_setnew_save).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
	}

	@Test
	public void a11_changeThePassword() {
		String mobile = Backend.newUser("acct-a11");
		Backend.login(mobile);
		UserSetModifyPasswordActivity change = Robolectric.buildActivity(UserSetModifyPasswordActivity.class).setup().get();
		assertEquals("密码修改", text(change, R.id.title_title));
		fill(change, R.id.old_password, "123456");
		fill(change, R.id.new_password1, "changed1");
		fill(change, R.id.new_password2, "changed1");
		clickRight(change, "保存");
		toast("修改成功");
		assertEquals(0, Backend.send(new HttpRequest.LoginRequest(mobile, "changed1", 1, 1)).code);
	}

	@Test
	public void changePasswordChecksRepeatAndOldPassword() {
		Backend.login(Backend.newUser("acct-a11-checks"));
		UserSetModifyPasswordActivity change = Robolectric.buildActivity(UserSetModifyPasswordActivity.class).setup().get();
		fill(change, R.id.old_password, "123456");
		fill(change, R.id.new_password1, "changed1");
		fill(change, R.id.new_password2, "changed2");
		clickRight(change, "保存");
		assertEquals("重复输入密码错误！", ShadowToast.getTextOfLatestToast());
		fill(change, R.id.old_password, "000000");
		fill(change, R.id.new_password2, "changed1");
		clickRight(change, "保存");
		toast("原密码错误");
	}

	@Test
	public void a12_logOutFromSettings() {
		int uid = Backend.login(Backend.newUser("acct-a12"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
		assertEquals(String.valueOf(uid), EaseMobHelper.getLoginUser());
		main.findViewById(R.id.lin_main_bottom_my).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.rel_set) != null && main.findViewById(R.id.rel_set).hasOnClickListeners());
		main.findViewById(R.id.rel_set).performClick();
		UserSetActivity settings = Robolectric.buildActivity(UserSetActivity.class, started(UserSetActivity.class)).setup().get();
		settings.findViewById(R.id.view_exit).performClick();

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录", text(confirm.getWindow().getDecorView(), R.id.content));
		confirm.getWindow().findViewById(R.id.exit_btn).performClick();
		assertEquals(0, new Config().getInt("uid", 0));
		started(LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(EaseMobHelper.getLoginUser());
	}

	// ---- helpers ----

	/** The next activity started for the class (null: one with no component), skipping others started before it. */
	private static Intent started(Class<?> cls) {
		final AtomicReference<Intent> found = new AtomicReference<Intent>();
		Backend.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				String name = i.getComponent() == null ? null : i.getComponent().getClassName();
				if (cls == null ? name == null : cls.getName().equals(name)) {
					found.set(i);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/**
	 * The code button's countdown ticks on a thread of its own until it ends or the screen is left; its ticks are
	 * dropped, so that none lands in a later test's start-up, where no application is there yet to lay the button out.
	 */
	private static void dropCountdownTicks(RegistActivity regist) {
		ReflectionHelpers.setField(regist, "handler", new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return false;
			}
		});
	}

	private static void toast(String text) {
		Backend.waitFor(() -> ShadowToast.showedToast(text));
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the title bar's right-hand button with this text. */
	private static void clickRight(Activity screen, String label) {
		ViewGroup right = (ViewGroup) screen.findViewById(R.id.title_right_rootView);
		for (int i = 0; i < right.getChildCount(); i++) {
			View v = right.getChildAt(i);
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no title button " + label);
	}

	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((AddressModel.Address) list.getAdapter().getItem(i)).name.equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no place " + name);
	}

	/** A mobile nobody has registered. */
	private static String newMobile() {
		return "18" + (100000000 + System.nanoTime() % 900000000);
	}

	private static int uid(String mobile, String password) {
		HttpResponsePacket reply = Backend.send(new HttpRequest.LoginRequest(mobile, password, 1, 1));
		assertEquals(reply.message, 0, reply.code);
		return ((HttpStruct.ddUser) reply.getData(HttpStruct.ddUser.class)).uid;
	}

	private static String attentions(int uid) {
		return Backend.send(new HttpRequest.GetAttentionPerson(uid, 0, 100)).data;
	}
}
