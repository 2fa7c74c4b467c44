package com.zentanex.dd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** For tests: the backend replacement (stubs/server) on this machine, and waiting for the app's replies. */
public final class Backend {

	private Backend() {}

	public static void start() {
		backend.Server.start();
	}

	/** Runs the main looper, its clock going with real time, until the condition holds: replies come from background threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for the app");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
