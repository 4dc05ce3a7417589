/*
 * Tests ScrollBanner and SuperBaseActivity.getBitmap against a local test server. Each test first
 * uploads a PNG through RenratoApi and takes its visitUrl. Counting the server's "GET /files/" log
 * lines then separates network fetches from cache hits. setUp starts the server, points the app at
 * it and creates a GuideActivity to host views; tearDown stops the server.
 */
package com.cn.lanlelin.view;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.bitmap.cach.ImageMemoryCache;
import com.cn.lanlelin.javabean.ADInfo;
import com.cn.lanlelin.ui.GuideActivity;
import com.cn.lanlelin.ui.SuperBaseActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** The scrolling banner, and image fetch through the memory and file caches. */
@RunWith(RobolectricTestRunner.class)
public class ScrollBannerTest {
	private StandInServer server;
	private SuperBaseActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.server();
		activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A 1x1 PNG uploaded to the stand-in; its URL. */
	private String uploadedImage() throws Exception {
		RequestParams params = new RequestParams();
		params.put("requestMessage", "{\"customerId\":\"C1001\",\"requestObject\":{}}");
		params.put("file", new ByteArrayInputStream(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAAB"
				+ "CAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")), "a.png");
		// A one-element array lets the anonymous handler store the body.
		String[] answer = new String[1];
		RenratoApi.post(server.url() + "/O2O_ECHANNEL/mobile/upload.action", params, new TextHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, String body) { answer[0] = body; }
			// On failure the handler stores "{}" so that the wait ends; reading responseObject
			// from it then throws and fails the test.
			public void onFailure(int status, Header[] headers, String body, Throwable e) { answer[0] = "{}"; }
		});
		// The response handler delivers its callback through the main looper, so the looper has to
		// be run until a body arrives.
		assertTrue(TestSupport.idleUntil(() -> answer[0] != null));
		return new JSONObject(answer[0]).getJSONObject("responseObject").getString("visitUrl");
	}

	private long fetches() {
		return server.log.stream().filter(s -> s.startsWith("GET /files/")).count();
	}

	@Test
	public void bannerShowsAdsAndCycles() throws Exception {
		String url = uploadedImage();
		ScrollBanner banner = new ScrollBanner(activity, null);
		banner.initData(Arrays.asList(new ADInfo(0, "", url, "", ""), new ADInfo(1, "", url, "", ""),
				new ADInfo(2, "", url, "", "")));
		banner.initView(activity, 1);
		activity.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		// In ScrollBanner's layout the pager is child 0 and the row of dots is child 2.
		ViewPager vp = (ViewPager) banner.getChildAt(0);
		ViewGroup dots = (ViewGroup) banner.getChildAt(2);
		assertEquals(3, dots.getChildCount());
		// The enabled dot marks the current page, and only that dot is enabled.
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
		// the first page shows the ad image
		assertTrue(TestSupport.idleUntil(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() != null));
		assertTrue(fetches() > 0);
		vp.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).isEnabled() && !dots.getChildAt(0).isEnabled());
		// every 5 s the next ad, after the last the first
		banner.startUpdate();
		// Starting from page 2, the last of three, the next turn wraps around to page 0.
		assertTrue(TestSupport.idleUntil(() -> vp.getCurrentItem() == 0));
		banner.stopUpdate();
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(2).isEnabled());
	}

	@Test
	public void imageFetchIsCached() throws Exception {
		String url = uploadedImage();
		// Clearing the static LRU cache makes the next lookup miss memory, as it would in a new
		// process.
		ReflectionHelpers.setStaticField(ImageMemoryCache.class, "mLruCache", null); // a fresh process
		assertNotNull(activity.getBitmap(url));
		assertEquals(1, fetches());
		// again: from memory
		assertNotNull(activity.getBitmap(url));
		// after a restart (process memory gone): from the file
		ReflectionHelpers.setStaticField(ImageMemoryCache.class, "mLruCache", null);
		assertNotNull(Robolectric.buildActivity(GuideActivity.class).setup().get().getBitmap(url));
		// Still 1 fetch: the memory hit and the file-cache read after the restart made no request.
		assertEquals(1, fetches());
	}
}
