/*
 * Robolectric tests for the Cordova pages (LinkCordovaActivity subclasses): which URL each page
 * loads, how "title" and "city" messages from the web side change the native screen, how
 * NoCheActivity builds and rejects paths, and when back steps through the web history or leaves.
 * Every test builds pages through start(), which runs the whole create-to-visible lifecycle, and
 * then reads the results through web(), the WebView shadow that records loaded URLs and goBack
 * calls. Preferences written in one loop pass stay set for the steps that follow in the same test.
 */
package com.cn.lanlelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static final String ASSET = "file:///android_asset/";
	private final String files = "file:///" + RuntimeEnvironment.getApplication().getFilesDir() + "/";

	/**
	 * setClass retargets the caller's intent in place, so an intent taken from another page keeps
	 * its extras and now opens this page.
	 */
	private static <T extends LinkCordovaActivity> T start(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	/**
	 * The cast needs the Cordova engine view to be a platform WebView, whose shadow records loads
	 * and history calls.
	 */
	private static ShadowWebView web(LinkCordovaActivity page) {
		return shadowOf((WebView) page.appView.getView());
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.title_tv)).getText().toString();
	}

	/** Each page loads its entry from the assets, or from files/app once a newer bundle is in; titles and the city answer. */
	@Test
	public void pagesLoadTheirEntriesAndTitles() {
		// Each row pairs a page class with the route expected after "app/index.html#/".
		Object[][] pages = {{MainActivity.class, "insure/new/carownerinput"}, {CoustomActivity.class, "client/clientInfo"},
				{OlderListActivity.class, "insure/new/order-list"}, {CityActivity.class, "person/citySearch"}};
		// The false pass expects asset URLs and the true pass expects files-directory URLs; the
		// preference set in the first pass is overwritten in the second.
		for (boolean updated : new boolean[]{false, true}) {
			ShPUtil.setParam(RuntimeEnvironment.getApplication(), "versionPage", updated);
			for (Object[] p : pages) {
				LinkCordovaActivity page = start((Class<? extends LinkCordovaActivity>) p[0], new Intent());
				assertEquals((updated ? files : ASSET) + "app/index.html#/" + p[1], web(page).getLastLoadedUrl());
				// The web side reports its title through onMessage; the native title bar must show
				// it unchanged.
				page.onMessage("title", "车辆信息");
				assertEquals("车辆信息", title(page));
			}
		}
		// the login page always reads the downloaded bundle, hides the service button and keeps "登录" out of its title
		LoginHActivity login = start(LoginHActivity.class, new Intent());
		// versionPage is still true here, carried over from the second loop pass.
		assertEquals(files + "app/index.html#/person/login", web(login).getLastLoadedUrl());
		assertEquals(View.GONE, login.kuFu.getVisibility());
		login.onMessage("title", "登录");
		// A "登录" title leaves the title bar empty.
		assertEquals("", title(login));
		// registration picks its city on the city page, which answers with the page's choice
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.cityRe).performClick();
		// Pops the intent the register page started for its city choice.
		Intent asked = shadowOf(register).getNextStartedActivity();
		CityActivity city = start(CityActivity.class, asked);
		// The message carries JSON; the page must finish with a result built from it.
		city.onMessage("city", "{\"cityName\":\"上海市\",\"cityCode\":\"310100\"}");
		assertTrue(city.isFinishing());
		// Hands the city page's result back to the register page, which must show cityName.
		shadowOf(register).receiveResult(asked, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("上海市", ((TextView) register.findViewById(R.id.ctyValueText)).getText().toString());
	}

	/**
	 * lurl is left out when null, so the page's own default route is tested; a null return means
	 * the page loaded nothing, that is, it refused the path.
	 */
	private String noChe(boolean fullURL, boolean asset, String lurl, int productDetial) {
		Intent intent = new Intent().putExtra("fullURL", fullURL).putExtra("asset", asset).putExtra("productDetial", productDetial);
		return web(start(NoCheActivity.class, lurl == null ? intent : intent.putExtra("lurl", lurl))).getLastLoadedUrl();
	}

	/** NoCheActivity: full paths stay inside files (or assets), product detail and car quote pages, the product list. */
	@Test
	public void noCheChoosesAndChecksPaths() throws Exception {
		assertEquals(files + "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts",
				noChe(true, false, "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts", 0));
		// "../" after the "#" is part of the route, not the file path, so it is kept.
		assertEquals(files + "app/index.html#/store/set/0/?a=../b", noChe(true, false, "app/index.html#/store/set/0/?a=../b", 0));
		// A ".." segment that climbs out of app into shared_prefs loads nothing.
		assertNull(noChe(true, false, "app/../shared_prefs/share_data.xml", 0));
		// Percent-encoded dots are refused too, and so are the asset URLs.
		assertNull(noChe(true, true, "app/%2e%2e/%2e%2e/x.html", 0));
		assertNull(noChe(true, true, "app\\..\\x.html", 0));
		File app = RuntimeEnvironment.getApplication().getFilesDir();
		// files/out points at the cache directory, so "out/x.html" reads as inside files but
		// resolves outside it.
		Files.createSymbolicLink(new File(app, "out").toPath(), RuntimeEnvironment.getApplication().getCacheDir().toPath());
		assertNull(noChe(true, false, "out/x.html", 0));
		assertEquals(ASSET + "app/index.html#/invite/inviteFriend", noChe(true, true, "app/index.html#/invite/inviteFriend", 0));
		// With fullURL false and productDetial 1, lurl is taken as a product id and appended to
		// the detail route.
		assertEquals(files + "app/nonCarInsur.html#/wxNonCarInsur/nonCarProductDetail/2001", noChe(false, false, "2001", 1));
		// productDetial 2 with no lurl opens the car quote page from the assets.
		assertEquals(ASSET + "app/csarInsur.html#/insure/new/carownerinput", noChe(false, false, null, 2));
		assertEquals(ASSET + "app/index.html#/wxNonCarInsur/nonCarProducts", noChe(false, false, null, 0));
	}

	/** Title suffixes are cut off; payment and underwriting titles lock back navigation: back leaves the page. */
	@Test
	public void titleSuffixesAndBackLocks() {
		for (Class<? extends LinkCordovaActivity> c : new Class[]{MainActivity.class, OlderListActivity.class}) {
			LinkCordovaActivity page = start(c, new Intent());
			// Each "&digit" suffix is cut, so "银行卡&3" shows "银行卡".
			for (String t : new String[]{"银行卡&1", "银行卡&3", "银行卡&0", "银行卡&4"}) {
				page.onMessage("title", t);
				assertEquals("银行卡", title(page));
			}
		}
		// MainActivity: the vehicle page goes back to a fresh entry page, the order list leaves
		MainActivity main = start(MainActivity.class, new Intent());
		// canGoBack is true, so without the vehicle-page rule the back button would only step back
		// in the history.
		web(main).setCanGoBack(true);
		main.onMessage("title", "车辆信息");
		List<String> calls = new ArrayList<>();
		CordovaWebView view = main.appView;
		// The proxy logs every method name and forwards the call; add always returns true, so
		// every call reaches the real view.
		main.appView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CordovaWebView.class},
				(p, m, a) -> calls.add(m.getName()) ? m.invoke(view, a) : null);
		main.findViewById(R.id.btn_back).performClick();
		// the entry page is loaded before the history is dropped, so the vehicle page does not stay in it
		assertEquals(Arrays.asList("canGoBack", "loadUrlIntoView", "clearHistory"), calls);
		assertTrue(web(main).wasClearHistoryCalled());
		// The fresh entry page comes from the assets because versionPage is not set in this test.
		assertEquals(ASSET + "app/index.html#/insure/new/carownerinput", web(main).getLastLoadedUrl());
		main.onMessage("title", "订单列表");
		main.findViewById(R.id.btn_back).performClick();
		assertTrue(main.isFinishing());
		Object[][] locks = {{MainActivity.class, "订单支付"}, {OlderListActivity.class, "核保中"}, {NoCheActivity.class, "支付"},
				{CoustomActivity.class, "核保失败"}};
		for (Object[] l : locks) {
			LinkCordovaActivity page = start((Class<? extends LinkCordovaActivity>) l[0], new Intent());
			web(page).setCanGoBack(true);
			// Under an ordinary title, the back button and the back key each step back once, which
			// makes 2 goBack calls.
			page.onMessage("title", "投保信息");
			page.findViewById(R.id.btn_back).performClick();
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(2, web(page).getGoBackInvocations());
			assertFalse(page.isFinishing());
			page.onMessage("title", l[1]);
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Runs the main looper so that a finish posted by the back handling takes effect.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(l[0] + " " + l[1], page.isFinishing());
			// Still 2: under a lock title, back leaves the page instead of stepping back in the
			// history.
			assertEquals(2, web(page).getGoBackInvocations());
		}
	}

	/** Keys other than back keep their own work on every web page: no step back in the history, the page stays. */
	@Test
	public void otherKeysLeaveThePageAlone() {
		for (Class<? extends LinkCordovaActivity> c : new Class[]{MainActivity.class, CoustomActivity.class, NoCheActivity.class, OlderListActivity.class, LoginHActivity.class}) {
			LinkCordovaActivity page = start(c, new Intent());
			web(page).setCanGoBack(true);
			// Volume up is a key other than back; canGoBack is true, so a step back would be
			// possible.
			page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(c.getName(), 0, web(page).getGoBackInvocations());
			assertFalse(page.isFinishing());
		}
	}
}
