/*
 * Follows a cold start through SplashActivity to MainActivity and then through the main screen's
 * bottom tabs. The launcher intent comes from the package manager, and the splash screen's
 * hand-over is read from the application's queue of started activities. After the first tab's show
 * list fills from the backend, each tab is tapped, and the test waits for its content and its
 * selected state.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.zentanex.dd.activity.MainActivity;
import com.zentanex.dd.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the launcher's activity hands over to the main screen, whose first tab lists the backend's shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestRule backendAroundEachTest = Backend.rule();

	@Test
	public void launcherHandsOverToMainWithItsTabs() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the activity that the manifest declares for the MAIN/LAUNCHER category.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// The splash screen starts MainActivity later, so the queue is peeked until an intent
		// appears; peeking leaves the intent queued for the next line.
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewGroup shows = (ViewGroup) main.findViewById(R.id.lin_zentanex_show_list_one);
		Backend.waitFor(() -> shows.getChildCount() > 0);

		int[] tabs = { R.id.lin_main_bottom_tonggao, R.id.lin_main_bottom_message, R.id.lin_main_bottom_my };
		// Parallel to tabs: shown[i] is the view that tab i must bring on screen.
		int[] shown = { R.id.tonggao_list, R.id.gzys_list, R.id.iv_personal_bg };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a local variable because the lambda cannot capture the changing loop
			// index.
			int view = shown[i];
			main.findViewById(tabs[i]).performClick();
			// A tab's view can be absent until its content is attached, hence the null check
			// before isShown.
			Backend.waitFor(() -> main.findViewById(view) != null && main.findViewById(view).isShown());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
		// After the other tabs are chosen, the first tab's show list is no longer visible.
		assertFalse(shows.isShown());
	}
}
