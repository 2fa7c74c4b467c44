/*
 * Drives one start of the app under Robolectric with native graphics on a 360x640dp xhdpi screen.
 * After Backend.start, the package manager's launch intent is built into an activity, the looper
 * clock moves one second so its hand-over runs, and the next started intent becomes the main
 * screen. Each bottom tab is then clicked in turn. Every screen passes through show(), which
 * numbers its picture from the shared shot counter.
 */
package com.zentanex.dd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: does the host's part of starting the app. Starts the backend replacement, launches the
 * manifest's launcher activity as Android's launcher does, follows its hand-over, shows each tab of the main
 * screen, prints what each screen shows and saves it as target/screens/N-name.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/**
	 * Incremented before each use, so the first picture is 1-<name>.png and files sort in the
	 * order the screens were shown.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		// The main looper is paused, so work the launcher activity posts with a delay runs only
		// once its clock is moved past it; getNextStartedActivity then returns the intent that
		// work started.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Activity main = start(shadowOf(app).getNextStartedActivity());
		int[] tabs = { R.id.lin_main_bottom_dd, R.id.lin_main_bottom_tonggao, R.id.lin_main_bottom_message,
				R.id.lin_main_bottom_my };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			show(main, main.getResources().getResourceEntryName(tab));
		}
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		// The intent names its activity only as a string, so the class is loaded by name; the cast
		// is unchecked.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		show(activity, type.getSimpleName());
		return activity;
	}

	/** Lets the replies arrive, then prints the screen's texts and saves its picture. */
	private void show(Activity activity, String name) throws Exception {
		// 100 rounds of 20 ms real sleep plus 20 ms of looper time give background replies about
		// two seconds to be posted and run.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "):" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++shot) + "-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private void collect(View view, StringBuilder texts) {
		// A hidden view's subtree is skipped, so texts of tabs not on screen stay out of the dump.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
