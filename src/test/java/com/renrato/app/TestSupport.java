package com.renrato.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renrato.stub.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the server stand-in behind renrato.server, Wi-Fi, and waiting on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts a fresh stand-in, points RenratoApi at it and puts the host on Wi-Fi. */
	public static StandInServer server() {
		StandInServer server = StandInServer.start();
		System.setProperty("renrato.server", server.url());
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return server;
	}

	/** Points RenratoApi at a server that answers every request with this body (HTTP 200); stop it with stop(0). */
	public static HttpServer answering(String body) throws java.io.IOException {
		// Port 0 lets the system pick a free port, read back below. A backlog of 0 means the
		// system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			// With HttpServer, -1 means no body and 0 would mean chunked, so an empty body needs
			// -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
		System.setProperty("renrato.server", "http://127.0.0.1:" + http.getAddress().getPort());
		return http;
	}

	/** Runs the main looper (and its delayed messages) until the condition holds; false after 10 s. */
	public static boolean idleUntil(BooleanSupplier done) {
		// The limit is wall time, not the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// idleFor moves the paused looper's clock on 20 ms and runs what falls due. The sleep
			// gives background threads such as HTTP callbacks time to post their work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
