/*
 * Drives the launch screen through its version check against the StandInServer that TestSupport
 * starts, and checks which screen, dialog or service comes next. Each test clears the static
 * singletons, grants permissions and builds IndexActivity. It then idles the main looper until the
 * asynchronous reply has led to a started activity, a new dialog or a started service. Server
 * fields such as appVersion, mustUpdatingFlag and h5Version are changed between launches to pick
 * the route. The web bundle version stored through ShPUtil decides whether a bundle download is
 * due.
 */
package com.cn.lanlelin.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cn.lanlelin.api.ListenerManager;
import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.server.DownloadService;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.util.PreferencesManagerUtil;
import com.renrato.stub.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen's version check and routes, and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	/**
	 * Answers the requests of the screens under test. Its fields set what the next reply carries,
	 * and its log records the request service names in order.
	 */
	private StandInServer server;
	private PreferencesManagerUtil prefs;

	@Before
	public void setUp() {
		// singletons of the app's process: a fresh process per test
		ReflectionHelpers.setStaticField(PreferencesManagerUtil.class, "mInstance", null);
		// Robolectric runs every test in one JVM, so without these resets the stored flags and
		// listeners of one test would reach the next.
		ListenerManager.listenerManager = null;
		// Granted before any activity is built, so IndexActivity finds both permissions already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WAKE_LOCK);
		server = TestSupport.server();
		// Taken after the static instance is cleared, so it reads this test's fresh preferences.
		prefs = PreferencesManagerUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds and resumes IndexActivity, then idles until it has started another activity, and
	 * returns that intent. The one-element array lets the lambda hand the intent out. Asserting
	 * idleUntil makes a launch that never routes fail here instead of returning null.
	 */
	private Intent launch() {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(index).getNextStartedActivity()) != null));
		return next[0];
	}

	private Dialog launchToDialog() {
		// Remembered so the wait ends only when the launch has shown a dialog other than one left
		// by an earlier launch.
		Dialog before = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(IndexActivity.class).setup();
		assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before));
		return ShadowDialog.getLatestDialog();
	}

	private void webBundleCurrent() {
		// Stores the server's current web bundle version as the app's own, so the version check
		// finds no new bundle and starts no DownloadService.
		ShPUtil.setParam(RuntimeEnvironment.getApplication(), "versionCode", server.h5Version);
	}

	@Test
	public void returningUserWithCurrentVersionsGoesHome() {
		webBundleCurrent();
		prefs.setIndexed();
		prefs.setLogin(true);
		Dialog before = ShadowDialog.getLatestDialog();
		// A user who has seen the guide and is logged in goes straight to HomeActivity, with no
		// new dialog and no download, and the version check is the first request the server logs.
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("getPropVersionInfo", server.log.get(0));
	}

	@Test
	public void firstRunGuideLeadsToLogin() {
		webBundleCurrent();
		// With no indexed flag stored, the launch routes to the guide. Its start button marks the
		// guide seen, opens NewLoginActivity and finishes the guide.
		Intent guide = launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.btn_guide_start).performClick();
		assertTrue(prefs.getIndexed());
		assertEquals(NewLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateFlagsAndVersionComparisons() {
		prefs.setIndexed();
		// Reporting a newer app version is what brings up the update dialog in the first two cases
		// below.
		server.appVersion = "2.0";
		webBundleCurrent();
		// "0": the update may be skipped; skipping goes on to the (current) web bundle, then login
		Dialog dialog = launchToDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.comfirm_dialog_cancel).getVisibility());
		dialog.findViewById(R.id.comfirm_dialog_cancel).performClick();
		// The route after the skip is read from the application's shadow, since launchToDialog
		// does not keep the activity it built.
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.idleUntil(
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(NewLoginActivity.class.getName(), next[0].getComponent().getClassName());
		// "1": no way past the update; confirming opens the app download
		server.mustUpdatingFlag = "1";
		dialog = launchToDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.comfirm_dialog_cancel).getVisibility());
		dialog.findViewById(R.id.comfirm_dialog_comfirm).performClick();
		// Confirming starts an ACTION_VIEW on the server's app download URL and dismisses the
		// dialog.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.appDownloadUrl, view.getDataString());
		assertFalse(dialog.isShowing());
		// "2": the app version is not compared; a new web bundle starts the download
		server.mustUpdatingFlag = "2";
		// A web bundle version that differs from the stored one triggers the download. The intent
		// carries the new version as code and the bundle address under the server's URL as url.
		server.h5Version = "b2";
		Dialog before = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(IndexActivity.class).setup();
		Intent[] service = new Intent[1];
		assertTrue(TestSupport.idleUntil(
				() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
		assertEquals(DownloadService.class.getName(), service[0].getComponent().getClassName());
		assertEquals("b2", service[0].getStringExtra("code"));
		assertEquals(server.url() + "/app.zip", service[0].getStringExtra("url"));
		// No dialog appears on this path.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void versionReplyWithoutItsFieldsStillRoutesOn() throws Exception {
		// Every request gets this reply, whose responseObject lacks the version fields, and the
		// launch must still reach the guide. The server is stopped in finally, so a failed
		// assertion does not leave it running.
		HttpServer bad = TestSupport.answering("{\"resultCode\":\"0\",\"responseObject\":{\"resultCode\":\"0\"}}");
		try {
			assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
		} finally {
			bad.stop(0);
		}
	}

	/** The base screen: a title set before any content view, and the loading dialog shown again after a dismiss. */
	@Test
	public void baseScreenTitleAndLoadingDialog() {
		// setTitle runs on an activity that was created but never set up, so no content view
		// exists yet, and it must not throw.
		Robolectric.buildActivity(IndexActivity.class).get().setTitle(null, "提示");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.showLoadProgressDilog();
		index.dismissProgressDialog();
		// Showing again after a dismiss must leave a CustomProgressDialog on screen, not a
		// dismissed one.
		index.showLoadProgressDilog();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
