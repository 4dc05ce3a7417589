/*
 * Tests the payment Cordova plugins inside a real MainActivity, reached through its appView plugin
 * manager. For WeChat, PayShowPlugin orders at the server and hands a PayReq to the WeChat
 * package. WxPay builds the same request from fields the page supplies. For Alipay, TyAliPay turns
 * a result string posted to its handler into a toast, an optional "com.zhifubao" broadcast and,
 * for one title, a closed page. Each plugin answer lands in the shared answers list through
 * toPage. Static AppConfigs values are set in open and cleared in stop, because they outlive a
 * test.
 */
package com.cn.lanlelin.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.MD5;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPluginsTest {
	private StandInServer server;
	private MainActivity page;
	private CordovaWebView web;
	/**
	 * Each PluginResult the plugins send through toPage, in arrival order. Tests read it by index:
	 * 0 is the first answer, 1 the second, unless failedPay has cleared it.
	 */
	private final List<PluginResult> answers = new ArrayList<>();
	/**
	 * The web view is null and sendPluginResult is overridden, so answers never reach a page; they
	 * only collect in answers.
	 */
	private final CallbackContext toPage = new CallbackContext("Pay1", null) {
		@Override public void sendPluginResult(PluginResult r) { answers.add(r); }
	};

	@Before
	public void open() {
		server = TestSupport.server();
		// AppConfigs.CSID is static, so it is set before the activity and its plugins are built.
		AppConfigs.CSID = "C1001";
		page = Robolectric.buildActivity(MainActivity.class).setup().get();
		// appView is a private field of the activity, read by reflection; its plugin manager
		// returns the plugins by their registered names.
		web = ReflectionHelpers.getField(page, "appView");
	}

	@After
	public void stop() {
		server.stop();
		// title_alipay is static, and alipayResultStatusDecidesToastBroadcastAndClose sets it to
		// values that change what a success does, so it is cleared after every test.
		AppConfigs.title_alipay = "";
	}

	/** The pay request the SDK handed to the (test-installed) WeChat app. */
	private PayReq sentToWeChat() {
		// Pops the next activity start recorded for the page, so each call consumes one hand-off.
		// Call it once per payment, in payment order.
		Intent toWeChat = shadowOf(page).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		PayReq req = new PayReq();
		// The SDK writes the request into the intent's extras, and fromBundle reads the same
		// fields back, so the assertions below see what WeChat would receive.
		req.fromBundle(toWeChat.getExtras());
		return req;
	}

	@Test
	public void wechatPayOrdersAtServerAndHandsPayRequestToSdk() throws Exception {
		// a WeChat app with its signature and pay entry, so the SDK goes on to hand the request over
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// The signature is read by reflection from the SDK's own WX_APP_SIGNATURE field, so the
		// installed package matches whatever the SDK compares against.
		wx.signatures = new Signature[] { new Signature((String) ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")) };
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		wx.applicationInfo.metaData = new Bundle();
		wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		// Only this test installs the package. In wechatPayFailuresCloseDialogAndAnswerThePage
		// nothing is installed, which yields the "0" error answer.
		shadowOf(page.getPackageManager()).installPackage(wx);

		// execute returning true only means the action was accepted. The answer comes after the
		// server round trip, which is why the dialog is still showing here.
		assertTrue(web.getPluginManager().getPlugin("PayShowPlugin").execute("wxpay", new JSONArray().put("ORD20240001"), toPage));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.idleUntil(() -> !answers.isEmpty()));
		// "1" is this plugin's success answer, and the progress dialog must be closed by the time
		// it arrives.
		assertEquals("1", answers.get(0).getStrMessage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The log holds the names of the requests the server received, in order, so exactly one
		// order request was made.
		assertEquals(Arrays.asList("weixinAppPayUnifiedOrder"), server.log);
		PayReq req = sentToWeChat();
		assertEquals("YOUR_WECHAT_APP_ID", req.appId);
		assertEquals("YOUR_WECHAT_PARTNER_ID", req.partnerId);
		// prepayId comes from the server's answer. The sign check that follows recomputes the MD5
		// over the keys in alphabetical order (appid, noncestr, package, partnerid, prepayid,
		// timestamp), appends "&key=…" and uppercases the result. A field altered on its way to
		// the request breaks the equality.
		assertTrue(req.prepayId.startsWith("wx"));
		// the stand-in signed the fields it answered: the request carries them unchanged
		assertEquals(new MD5().getKeyedDigest("&key=YOUR_WECHAT_API_KEY", "appid=" + req.appId + "&noncestr="
				+ req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid="
				+ req.prepayId + "&timestamp=" + req.timeStamp).toUpperCase(), req.sign);

		// WxPay: the page brings the pay fields itself
		JSONObject fields = new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "P1").put("prepayid", "wx42")
				.put("noncestr", "n1").put("sign", "S1").put("timestamp", "1700000000");
		// WxPay makes no server call; the request is built only from the fields object the page
		// passes as the first argument.
		assertTrue(web.getPluginManager().getPlugin("WxPay").execute("wxPay", new JSONArray().put(fields), toPage));
		req = sentToWeChat();
		// Every field is copied as given except packageValue, which is "Sign=WXPay" even though
		// the page sent no package field.
		assertEquals(Arrays.asList("P1", "wx42", "n1", "S1", "1700000000", "Sign=WXPay"),
				Arrays.asList(req.partnerId, req.prepayId, req.nonceStr, req.sign, req.timeStamp, req.packageValue));
		// answers was not cleared after the first payment, so WxPay's answer is the second entry.
		assertEquals("1", answers.get(1).getStrMessage());
	}

	@Test
	public void wechatPayFailuresCloseDialogAndAnswerThePage() throws Exception {
		CordovaPlugin pay = web.getPluginManager().getPlugin("PayShowPlugin");
		// Nothing is installed as the WeChat package in this test; the answer is the error text
		// "0".
		assertEquals("0", failedPay(pay)); // no WeChat on the phone
		// An HttpServer answering this fixed body: a resultCode of "1" with a message makes that
		// message the page's error answer. With resultCode "0" and no message, the answer falls
		// back to "支付失败".
		HttpServer http = TestSupport.answering("{\"resultCode\":\"1\",\"resultMessage\":\"订单已支付\"}");
		assertEquals("订单已支付", failedPay(pay));
		http.stop(0);
		http = TestSupport.answering("{\"resultCode\":\"0\"}");
		assertEquals("支付失败", failedPay(pay));
		http.stop(0);
		// With the answering server stopped, the page gets the network error text, and the dialog
		// is still closed.
		assertEquals("网络可能出现问题了,请稍后再来！", failedPay(pay));
	}

	/**
	 * Runs one wxpay call and waits for its answer. Clearing answers first makes index 0 this
	 * call's answer. Every failure must close the dialog and use ERROR status.
	 */
	private String failedPay(CordovaPlugin pay) throws Exception {
		answers.clear();
		assertTrue(pay.execute("wxpay", new JSONArray().put("ORD20240001"), toPage));
		assertTrue(TestSupport.idleUntil(() -> !answers.isEmpty()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// getStatus returns an int, so the enum is compared by its ordinal.
		assertEquals(PluginResult.Status.ERROR.ordinal(), answers.get(0).getStatus());
		return answers.get(0).getStrMessage();
	}

	@Test
	public void alipayRunsPayTaskAndShowsItsResult() throws Exception {
		assertTrue(web.getPluginManager().getPlugin("TyAliPay").execute("tyAliPay", new JSONArray().put(
				new JSONObject().put("odstr", "partner=\"2088\"&out_trade_no=\"ORD20240001\"&total_fee=\"0.01\"")), toPage));
		// nothing can pay here: PayTask's answer goes through PayResult to the failure toast
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		// No payment can succeed in the test environment, so the result string leads to the
		// failure toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// A failed payment sends no "com.zhifubao" broadcast.
		assertEquals(0, paidBroadcasts());
		// The page is also answered, with ERROR status.
		assertEquals(PluginResult.Status.ERROR.ordinal(), answers.get(0).getStatus());
	}

	@Test
	public void alipayResultStatusDecidesToastBroadcastAndClose() {
		CordovaPlugin ali = web.getPluginManager().getPlugin("TyAliPay");
		// execute is not called in this test, so the two fields execute would fill are set by
		// reflection. Without them the handler has no context or callback.
		ReflectionHelpers.setField(ali, "mContext", page); // as execute sets them
		ReflectionHelpers.setField(ali, "mcall", toPage);
		// mHandler is the handler the pay thread reports to; the test posts to it directly,
		// skipping PayTask.
		Handler payThread = ReflectionHelpers.getField(ali, "mHandler");
		AppConfigs.title_alipay = "我的";
		assertEquals("支付成功", payResult(payThread, "9000"));
		assertEquals(1, paidBroadcasts());
		assertFalse(page.isFinishing());
		// "8000" and "6001" each show their own toast, and neither broadcasts: the count stays at
		// 1.
		assertEquals("支付结果确认中", payResult(payThread, "8000"));
		assertEquals("支付失败", payResult(payThread, "6001"));
		assertEquals(1, paidBroadcasts());
		AppConfigs.title_alipay = "车险";
		assertEquals("支付成功", payResult(payThread, "9000"));
		assertEquals(2, paidBroadcasts());
		// Only a success under the "车险" title finishes the activity.
		assertTrue(page.isFinishing());
	}

	/** Sends the message the pay thread sends with PayTask's result string. */
	private static String payResult(Handler payThread, String status) {
		// Message what 1 with a string in PayTask's result format; the status is the text between
		// the braces after "resultStatus=".
		payThread.sendMessage(payThread.obtainMessage(1, "resultStatus={" + status + "};memo={};result={out_trade_no=\"ORD1\"}"));
		// Runs the posted message on the main looper before the latest toast is read. Each status
		// shows a toast, so the text belongs to this message.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Counts the broadcasts with action "com.zhifubao" and extra payresult "alipay". The
	 * application's broadcast list accumulates over the whole test, so counts are cumulative: 1,
	 * then 2.
	 */
	private static int paidBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.zhifubao".equals(i.getAction()) && "alipay".equals(i.getStringExtra("payresult"))) n++;
		return n;
	}
}
