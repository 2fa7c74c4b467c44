package com.zentanex.dd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentanex.dd.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * On a phone of 360 by 740 dp, the screens within three touches of the start, reached by touch as a person does:
 * each control and text that a screen shows has a size and lies on the screen, or in a part of it that scrolls, and
 * each control touched takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void screensWithinThreeTouchesOfTheStart() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Activity main = next();
		touchAndCheck(main, R.id.lin_zentanex_fjdr);
		touch(main.findViewById(R.id.lin_zentanex_wdgz));
		Activity login = next();
		touch(login.findViewById(R.id.login_forget_password));
		next();
		((EditText) login.findViewById(R.id.login_uem)).setText(Backend.newUser("walker"));
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		touch(login.findViewById(R.id.login_button));
		main = next();

		touch(main.findViewById(R.id.LinearLayout_zentanex_fabu));
		dialog().dismiss();
		touchAndCheck(main, R.id.lin_main_bottom_tonggao);
		touch(main.findViewById(R.id.lin_tonggao_xz_quyu));
		next();
		touch(main.findViewById(R.id.lin_tonggao_xz_class));
		dialog().dismiss();
		touchAndCheck(main, R.id.lin_main_bottom_message);
		touch(main.findViewById(R.id.LinearLayout_lianxiren));
		next();
		touchAndCheck(main, R.id.lin_main_bottom_my);
		touch(main.findViewById(R.id.rel_mystate));
		Activity platform = next();
		touch(platform.findViewById(R.id.image_file1));
		Dialog photoSource = dialog();
		touch(photoSource.findViewById(R.id.button3));
		assertFalse(photoSource.isShowing());
	}

	/** Touches a control that changes what the screen shows, and checks the screen then. */
	private void touchAndCheck(Activity screen, int control) {
		touch(screen.findViewById(control));
		check(screen.getWindow().getDecorView());
	}

	/** Starts the screen that the app asked for last, and checks it once its replies are in. */
	@SuppressWarnings("unchecked")
	private Activity next() {
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			check(activity.getWindow().getDecorView());
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog that the last touch opened, checked. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		check(dialog.getWindow().getDecorView());
		return dialog;
	}

	/** Every control and text that the window shows has a size and lies on it, or in a part of it that scrolls. */
	private void check(View root) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Backend.settle();
		check(root, new Rect(0, 0, root.getWidth(), root.getHeight()));
	}

	private void check(View view, Rect window) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean control = view.isClickable() && !(view instanceof AdapterView)
				|| view instanceof TextView && ((TextView) view).length() > 0;
		if (control) {
			assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
			assertTrue(name(view) + " lies off the screen", scrolls(view) || window.contains(place(view)));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(((ViewGroup) view).getChildAt(i), window);
			}
		}
	}

	/** Touches the control's centre as a finger does, once it is scrolled into view; fails unless the touch lands on it. */
	private void touch(View control) {
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		View root = control.getRootView();
		Rect place = place(control);
		assertTrue(name(control) + " is 0 px", !place.isEmpty());
		assertTrue(name(control) + " lies off the screen", new Rect(0, 0, root.getWidth(), root.getHeight()).contains(place));
		View top = topAt(root, place.centerX(), place.centerY());
		assertTrue(name(control) + " is covered by " + (top == null ? "nothing" : name(top)), within(top, control) || within(control, top));
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The topmost view at the point that takes touches, as a touch goes down the tree from the last-drawn child. */
	private static View topAt(View view, int x, int y) {
		if (view.getVisibility() != View.VISIBLE || !place(view).contains(x, y)) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View hit = topAt(((ViewGroup) view).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() ? view : null;
	}

	private static boolean within(View view, View ancestor) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (v == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static boolean scrolls(View view) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AdapterView) {
				return true;
			}
		}
		return false;
	}

	private static Rect place(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	private static String name(View view) {
		String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() + text
				: view.getResources().getResourceEntryName(view.getId()) + text;
	}
}
