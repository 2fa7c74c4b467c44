package com.zentanex.dd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.zentanex.dd.activity.LoginActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** For tests: the backend replacement (stubs/server) on this machine, and waiting for the app's replies. */
public final class Backend {

	private Backend() {}

	/**
	 * The backend running, and this test's own settings: Config keeps one instance for the process, while each test
	 * has a new application. Call it before each test.
	 */
	public static void start() {
		backend.Server.start();
		ReflectionHelpers.setStaticField(Config.class, "instance", new Config());
	}

	/** Each test's rule: start() before it, settle() after it. */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void before() {
				start();
			}

			@Override
			protected void after() {
				settle();
			}
		};
	}

	/** After each test: the app's requests still under way end and their replies run now, not in the next test's start-up. */
	public static void settle() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpNetwork.class, "executor");
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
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

	/** Sends a packet with the app's own client and waits for the reply. */
	public static HttpResponsePacket send(HttpRequestPacket packet) {
		final AtomicReference<HttpResponsePacket> reply = new AtomicReference<HttpResponsePacket>();
		HttpNetwork.getInstance().request(packet, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				reply.set(response);
			}
		});
		waitFor(() -> reply.get() != null);
		return reply.get();
	}

	/** A new account (password 123456) with the given nickname; returns its mobile. */
	public static String newUser(String nickname) {
		String mobile = "15" + (100000000 + System.nanoTime() % 900000000);
		HttpStruct.info info = new HttpStruct.info();
		info.nickname = nickname;
		HttpResponsePacket reply = send(new HttpRequest.Register(mobile, "123456", info, 1));
		if (reply.code != 0) {
			fail(reply.message);
		}
		return mobile;
	}

	/** Logs in on the log-in screen as a person does; returns the uid that the app stored. */
	public static int login(String mobile) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_uem)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());
		return new Config().getInt("uid", 0);
	}

	/** Waits for a thread started since before that runs the given screen's code (its countdown or ticker). */
	public static Thread waitForThreadOf(Class<?> screen, Set<Thread> before) {
		final AtomicReference<Thread> found = new AtomicReference<Thread>();
		waitFor(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (!before.contains(thread.getKey()) && frame.getClassName().startsWith(screen.getName() + "$")) {
						found.set(thread.getKey());
					}
				}
			}
			return found.get() != null;
		});
		return found.get();
	}
}
