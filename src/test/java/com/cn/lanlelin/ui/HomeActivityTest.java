/*
 * Tests HomeActivity's four tabs and its three Cordova web views (faxianWeb, zhanyeWeb, wodeWeb).
 * Covered: tab visuals and titles; the menu running onlineCustomerService() on the shown page;
 * Alipay and WeChat pay results reloading the 我的 page; title messages, with or without a "&"
 * suffix, that set how back behaves; a double back press that kills the process; and releasing the
 * pay-result receiver. home seeds the user database before opening the screen, and browse fakes
 * page navigation through the shadow web view's history.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.lanlelin.javabean.User;
import com.lidroid.xutils.DbUtils;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.application.RenraToApplication;
import com.renrato.app.wxapi.WXPayEntryActivity;
import com.renrato.stub.StandInServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * PAGE is the app's hash-route base; ME is the 我的 tab's first page, where its reloads land.
	 */
	static final String PAGE = "file:///android_asset/app/index.html#/", ME = PAGE + "person/detailInfo";
	private StandInServer server;

	@Before
	public void start() {
		server = TestSupport.server();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Stores a logged-in seed account as the login does and opens the home screen. */
	public static HomeActivity home(String customId) throws Exception {
		DbUtils db = ((RenraToApplication) RuntimeEnvironment.getApplication()).mDbUtils;
		User u = new User();
		u.setCustomId(customId);
		u.setMcity("上海市");
		db.deleteAll(User.class);
		db.saveBindingId(u);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The page in the web view goes through these addresses (what the H5 pages do by themselves). */
	private static void browse(CordovaWebView web, String... urls) {
		// Each address is appended to the web view's shadow history, so getUrl returns the last
		// one and going back returns the one before.
		for (String url : urls) shadowOf((WebView) web.getView()).pushEntryToHistory(PAGE + url);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsMenuAndPayResults() throws Exception {
		HomeActivity a = home("C1001");
		// Each tab's web view starts at its own route.
		assertEquals(PAGE + "find", a.faxianWeb.getUrl());
		assertEquals(PAGE + "zhanye", a.zhanyeWeb.getUrl());
		assertEquals(ME, a.wodeWeb.getUrl());
		int[] tabs = {R.id.re_tab1, R.id.re_tab2, R.id.re_tab3, R.id.re_tab4};
		int[] boxes = {R.id.home_fragmentContainer, R.id.web_fragmentContainer, R.id.show_fragmentContainer, R.id.my_fragmentContainer};
		int[] icons = {R.id.imtab1, R.id.imtab2, R.id.imtab3, R.id.imtab4}, labels = {R.id.tvtab1, R.id.tvtab2, R.id.tvtab3, R.id.tvtab4};
		int[] off = {R.drawable.homepage_icon, R.drawable.search_icon, R.drawable.my_store_icon, R.drawable.my_icon};
		int[] on = {R.drawable.homepage_icon2, R.drawable.search_icon2, R.drawable.my_store_icon2, R.drawable.my_icon2};
		String[] titles = {"富德平台", "发现", "展业", "我的"};
		int blue = a.getResources().getColor(R.color.login_blue);
		// The order 1, 2, 0, 3 switches away from and back to the home tab. Each click checks all
		// four tabs: one selected, three not.
		for (int i : new int[]{1, 2, 0, 3}) {
			a.findViewById(tabs[i]).performClick();
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, a.findViewById(boxes[j]).getVisibility());
				// The icon's background is identified by the resource it was created from: on for
				// the selected tab, off for the rest.
				assertEquals(i == j ? on[j] : off[j], shadowOf(((ImageView) a.findViewById(icons[j])).getBackground()).getCreatedFromResId());
				assertEquals(i == j, ((TextView) a.findViewById(labels[j])).getCurrentTextColor() == blue);
			}
			// The home tab's title is in home_tv; the others use title_tv, and title_bar_2 is
			// hidden only on home.
			assertEquals(titles[i], text(a, i == 0 ? R.id.home_tv : R.id.title_tv));
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, a.findViewById(R.id.title_bar_2).getVisibility());
		}
		// 我的: the menu asks the page for online service; an Alipay success brings 我的 back to its first page
		browse(a.wodeWeb, "person/detailInfo", "insure/order");
		// After the loop the 我的 tab is shown; mCity opens the popup menu.
		a.findViewById(R.id.mCity).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.add_task_layout).performClick();
		assertFalse(menu.isShowing());
		// The menu item closes the popup and loads the javascript URL into the shown tab's web
		// view.
		assertEquals("javascript:onlineCustomerService();", a.wodeWeb.getUrl());
		// An Alipay success broadcast, as TyAliPay sends it, brings wodeWeb back to ME.
		a.sendBroadcast(new Intent("com.zhifubao").putExtra("payresult", "alipay"));
		idle();
		assertEquals(ME, a.wodeWeb.getUrl());
		// on 展业 the menu goes to the 展业 page, and a pay result leaves 我的 alone
		a.findViewById(R.id.re_tab3).performClick();
		browse(a.wodeWeb, "insure/order");
		a.findViewById(R.id.mCity).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_task_layout).performClick();
		assertEquals("javascript:onlineCustomerService();", a.zhanyeWeb.getUrl());
		// A WeChat success broadcast while 展业 is shown: wodeWeb keeps insure/order.
		a.sendBroadcast(new Intent("micromsg.sdksample.wxpayentryactivity").putExtra("payresult", "payok"));
		idle();
		assertEquals(PAGE + "insure/order", a.wodeWeb.getUrl());
	}

	@Test
	public void wechatPayResultReloadsMyPage() throws Exception {
		HomeActivity a = home("C1001");
		a.findViewById(R.id.re_tab4).performClick();
		browse(a.wodeWeb, "person/detailInfo", "insure/pay");
		PayResp resp = new PayResp();
		// A cancelled payment only toasts: wodeWeb keeps insure/pay.
		resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		pay.onResp(resp);
		idle();
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE + "insure/pay", a.wodeWeb.getUrl());
		// The same response object with ERR_OK, handed to a new entry activity, finishes it and
		// reloads ME.
		resp.errCode = PayResp.ErrCode.ERR_OK;
		pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		pay.onResp(resp);
		assertTrue(pay.isFinishing());
		idle();
		assertEquals(ME, a.wodeWeb.getUrl());
	}

	@Test
	public void titleSuffixesAndBackKeys() throws Exception {
		HomeActivity a = home("C1001");
		View back = a.findViewById(R.id.btn_back), menu = a.findViewById(R.id.linearLayout1);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.findViewById(R.id.re_tab4).performClick();
		// a suffix is cut off the title; the back button then brings 我的 back even with history
		for (String t : new String[]{"订单详情&1", "保单详情&3", "理赔&0", "积分&4"}) {
			browse(a.wodeWeb, "person/detailInfo", "x");
			// onMessage is called as the plugins post titles; the test calls it directly.
			a.onMessage("title", t);
			assertEquals(t.substring(0, t.indexOf('&')), text(a, R.id.title_tv));
			assertEquals(View.VISIBLE, back.getVisibility());
			assertEquals(View.GONE, menu.getVisibility());
			back.performClick();
			idle();
			assertEquals(t, ME, a.wodeWeb.getUrl());
		}
		// plain titles: 车辆信息 goes to the order list, 订单列表 to 我的, any other page one step back
		browse(a.wodeWeb, "person/detailInfo", "car");
		a.onMessage("title", "车辆信息");
		assertEquals("车辆信息", text(a, R.id.title_tv));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		// Back under "车辆信息" goes to the order list, not to person/detailInfo as the history would.
		assertEquals(PAGE + "insure/new/order-list", a.wodeWeb.getUrl());
		browse(a.wodeWeb, "insure/new/order-list", "order");
		a.onMessage("title", "订单列表");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		assertEquals(ME, a.wodeWeb.getUrl());
		browse(a.wodeWeb, "person/detailInfo", "a", "b");
		a.onMessage("title", "保单");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		// History person/detailInfo, a, b: back under "保单" steps one entry back, to a.
		assertEquals(PAGE + "a", a.wodeWeb.getUrl());
		// a pay page locks history: back reloads 我的
		a.onMessage("title", "订单支付");
		// The pay page hides the mCity menu button.
		assertEquals(View.GONE, a.findViewById(R.id.mCity).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		idle();
		assertEquals(ME, a.wodeWeb.getUrl());
		// back on 我的 itself: menu shown, history dropped, asks for a second press
		browse(a.wodeWeb, "person/detailInfo", "y");
		a.onMessage("title", "我的");
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The 我的 title clears wodeWeb's history, so there is nothing to go back to.
		assertFalse(a.wodeWeb.canGoBack());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 展业 and 发现 go back in their own pages
		for (int[] tab : new int[][]{{R.id.re_tab3, 0}, {R.id.re_tab2, 1}}) {
			a.findViewById(tab[0]).performClick();
			CordovaWebView web = tab[1] == 0 ? a.zhanyeWeb : a.faxianWeb;
			browse(web, "p", "q");
			a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
			assertEquals(PAGE + "p", web.getUrl());
		}
		// a second press within 2 s, here on the home tab, ends the program
		a.findViewById(R.id.re_tab1).performClick();
		// The first press happened on 我的 above; the process is still alive until the next press.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Keys other than back keep their own work; the pay-result receiver goes with the screen. */
	@Test
	public void otherKeysAndReceiverRelease() {
		// Built without home, so no user is stored.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// Clears earlier toasts, so assertNull can only fail on a toast from these key presses.
		ShadowToast.reset();
		// Two presses, because two back presses would exit; volume keys must do neither.
		for (int i = 0; i < 2; i++) {
			c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		c.pause().stop().destroy();
		// After destroy, no receiver is left for the Alipay broadcast action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.zhifubao")).isEmpty());
	}
}
