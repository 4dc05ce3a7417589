/*
 * Checks the share paths. The share screen and a page's share info on HomeActivity each open a
 * chooser around an ACTION_SEND intent with the expected subject and text. WXEntryActivity handles
 * a WeChat reply. The share screen's link comes from AppConfigs.DWONLOAD_URLs, which a launch's
 * version check fills, so IndexActivity is run first.
 */
package com.cn.lanlelin.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.cn.lanlelin.util.AppConfigs;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.ui.activity.WXEntryActivity;
import com.renrato.stub.StandInServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Started as the test instance is built, once per test, and stopped after each test.
	 */
	private final StandInServer server = TestSupport.server();

	@After
	public void stop() {
		server.stop();
	}

	/** The platform share sheet behind a chooser, checked for what it carries. */
	private static Intent sheet(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/** The share screen, a page's share info on the home screen, and WeChat's answer to the share entry. */
	@Test
	public void shareCarriesTitleTextAndLink() throws Exception {
		// the launch's version check gives the app's download link, which the share screen sends
		Robolectric.buildActivity(IndexActivity.class).setup();
		// Waits until the version reply has stored the server's download URL, which the share text
		// below ends with.
		assertTrue(TestSupport.idleUntil(() -> server.appDownloadUrl.equals(AppConfigs.DWONLOAD_URLs)));
		ShareActivty screen = Robolectric.buildActivity(ShareActivty.class).setup().get();
		screen.findViewById(R.id.cfriends).performClick();
		Intent send = sheet(shadowOf(screen).getNextStartedActivity());
		assertEquals("来自示例平台的分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("值得信赖的保险创业平台-示例平台！\n" + server.appDownloadUrl, send.getStringExtra(Intent.EXTRA_TEXT));
		// The success toast appears as soon as the sheet is opened.
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A getShareInfo message opens a six-item share dialog. Item 0 sends the page's title,
		// description and link through the platform sheet.
		home.onMessage("getShareInfo", "{\"title\":\"家庭意外险\",\"desc\":\"全家老小一份保障\",\"link\":\"http://m.example/p/2001\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		send = sheet(shadowOf(home).getNextStartedActivity());
		assertEquals("家庭意外险", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("全家老小一份保障\nhttp://m.example/p/2001", send.getStringExtra(Intent.EXTRA_TEXT));

		// WeChat reports the share back to its entry activity, which hands it to the SDK and closes
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// The bundle carries the serialized response, and the _mmessage extras give the content,
		// SDK version, sending package and checksum of the reply.
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String content = "weixin://sendresp?appid=WEIXIN_APP_ID_PLACEHOLDER";
		Intent answer = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x26060400)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x26060400, "com.tencent.mm"));
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		// The first log line under FrontiaWeixinShare ends with errCode 0, the code of the default
		// response built above.
		assertTrue(ShadowLog.getLogsForTag("FrontiaWeixinShare").get(0).msg.endsWith("errCode 0"));
	}
}
