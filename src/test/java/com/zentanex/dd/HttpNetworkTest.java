/*
 * Sends requests through the shared HttpNetwork client to the backend started before each test.
 * The send helper waits for the callback and checks that it ran on the main looper's thread. The
 * test sends a verification-code request, then a login with a made-up password.
 */
package com.zentanex.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpNetworkTest {

	@Before
	public void start() {
		Backend.start();
	}

	private HttpResponsePacket send(HttpRequestPacket packet) {
		// Both references are written in the callback and read on the test thread after the wait,
		// so the reply and the thread it arrived on are checked together.
		final AtomicReference<HttpResponsePacket> reply = new AtomicReference<HttpResponsePacket>();
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();
		HttpNetwork.getInstance().request(packet, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				thread.set(Thread.currentThread());
				reply.set(response);
			}
		});
		Backend.waitFor(() -> reply.get() != null);
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		return reply.get();
	}

	@Test
	public void packetRepliesWithCodeMessageAndDataOnTheMainThread() {
		// A number unlikely to be registered already: 139 followed by up to eight digits of the
		// nano clock, so the login below is expected to fail and return no user.
		String mobile = "139" + (System.nanoTime() % 100000000);
		HttpResponsePacket code = send(new HttpRequest.GetVerificationCode(1, 1, mobile));
		assertEquals(0, code.code);
		assertNotNull(code.data);

		HttpResponsePacket login = send(new HttpRequest.LoginRequest(mobile, "secret", 1, 1));
		assertNotEquals(0, login.code);
		assertNotNull(login.message);
		assertEquals(null, login.getData(HttpStruct.ddUser.class));
	}
}
