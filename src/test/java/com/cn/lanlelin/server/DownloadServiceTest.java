/*
 * Tests the web bundle download that IndexActivity starts through DownloadService. On success the
 * zip from the server is unzipped to files/app and deleted. versionCode and versionPage are
 * stored, and the launch screen moves on to GuideActivity. On a corrupt zip the old files and
 * versionCode stay and a "解压失败" toast shows. ListenerManager listeners get max 1, so the launch
 * screen can go on. Static singletons are cleared in setUp so each test starts fresh.
 */
package com.cn.lanlelin.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cn.lanlelin.api.ListenerManager;
import com.cn.lanlelin.ui.GuideActivity;
import com.cn.lanlelin.ui.IndexActivity;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.util.PreferencesManagerUtil;
import com.renrato.stub.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web bundle download that the launch screen starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		// Both singletons are static; clearing them makes each test build new instances against
		// this test's application.
		ReflectionHelpers.setStaticField(PreferencesManagerUtil.class, "mInstance", null);
		ListenerManager.listenerManager = null;
		app = RuntimeEnvironment.getApplication();
		// Both permissions are granted before the launch screen runs.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK);
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newBundleIsDownloadedUnzippedAndRecorded() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// One-element arrays let the lambdas store the intent they find.
		Intent[] service = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null));
		// Robolectric records a started service without running it, so it is built from the
		// recorded intent and started by hand.
		Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 1);
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(index).getNextStartedActivity()) != null));
		// the bundle was unzipped to files/app, its version stored, and the launch screen went on
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/app/index.html")),
				Files.readAllBytes(new File(app.getFilesDir(), "app/index.html").toPath()));
		// The stored versionCode is the server's h5Version.
		assertEquals(server.h5Version, ShPUtil.getParam(app, "versionCode", ""));
		assertEquals(true, ShPUtil.getParam(app, "versionPage", false));
		// The progress bar is still visible when the next screen starts.
		assertEquals(View.VISIBLE, index.findViewById(R.id.pb).getVisibility());
		assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
		// The downloaded zip is removed once unzipped.
		assertFalse(new File(app.getFilesDir(), "app.zip").exists());
	}

	@Test
	public void corruptBundleKeepsOldOne() throws Exception {
		File old = new File(app.getFilesDir(), "app/index.html");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "old".getBytes(UTF_8));
		ShPUtil.setParam(app, "versionCode", "old");
		long[] ended = {-1};
		// The listener gets (current, max) and keeps max; a max of 1 is the end signal the test
		// waits for.
		ListenerManager.getInstance().registerListtener((current, max) -> ended[0] = max);
		// Replaces the bytes the server serves for the bundle, by reflection, with bytes that are
		// not a zip.
		ReflectionHelpers.setField(server, "bundle", "not a zip".getBytes(UTF_8));
		// The start intent is built directly, with the action and the code and url extras the
		// service reads; no launch screen is involved.
		Intent intent = new Intent(app, DownloadService.class).setAction("ACTION_START")
				.putExtra("code", server.h5Version).putExtra("url", server.url() + "/app.zip");
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		// the launch screen is told to go on, with the old bundle
		assertTrue(TestSupport.idleUntil(() -> ended[0] == 1));
		assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
		assertEquals("old", new String(Files.readAllBytes(old.toPath()), UTF_8));
		assertEquals("old", ShPUtil.getParam(app, "versionCode", ""));
		// versionPage is never written on a failed unzip.
		assertFalse(ShPUtil.contains(app, "versionPage"));
	}
}
