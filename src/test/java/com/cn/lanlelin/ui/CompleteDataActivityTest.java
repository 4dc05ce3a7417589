/*
 * Tests the profile completion screen, opened with the mobile, customerId and UserInfo extras. A
 * city is picked through CityActivity, whose page posts a "city" message and then finishes with a
 * result. Submitting sends appPerfectInformation to the server and finishes with RESULT_OK. A
 * missing city stops at a toast before any request. A failed request closes the progress dialog
 * and leaves the screen open. setUp fills the three text fields every test shares.
 */
package com.cn.lanlelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanlelin.javabean.UserInfo;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteDataActivityTest {
	private StandInServer server;
	private CompleteDataActivity complete;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// as the login fragments start it for a registered account without its profile (loginFlag 2)
		UserInfo userInfo = new UserInfo();
		userInfo.customerId = "C1003";
		userInfo.name = userInfo.mobile = "13800000002";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteDataActivity.class)
				.putExtra("mobile", "13800000002").putExtra("customerId", "C1003").putExtra("userInfo", userInfo);
		complete = Robolectric.buildActivity(CompleteDataActivity.class, intent).setup().get();
		type(R.id.et_nickname, "小王");
		type(R.id.et_realname, "王小明");
		// An id number ending in lowercase x; the successful submit shows it is accepted.
		type(R.id.et_useridcard, "33010219900101123x");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) complete.findViewById(id)).setText(text);
	}

	@Test
	public void sendsTheProfileAndReturnsOk() {
		complete.findViewById(R.id.cityRe).performClick();
		// cityRe starts CityActivity; that intent is reused so its result can be delivered back
		// below.
		Intent cityIntent = shadowOf(complete).getNextStartedActivity();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		// The JSON a city page posts through the plugin manager; CityActivity finishes on it.
		city.appView.getPluginManager().postMessage("city", "{\"cityName\":\"杭州市\",\"cityCode\":\"330100\",\"parentCode\":\"330000\"}");
		assertTrue(TestSupport.idleUntil(city::isFinishing));
		// Hands the city screen's result back, as the framework would, which fills in the city.
		shadowOf(complete).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		complete.findViewById(R.id.btn_commit).performClick();
		assertTrue(TestSupport.idleUntil(complete::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
		assertTrue(server.log.contains("appPerfectInformation"));
	}

	@Test
	public void missingCityIsShown() {
		complete.findViewById(R.id.btn_commit).performClick();
		// The city is checked before any request: a toast and nothing logged at the server.
		assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(complete.isFinishing());
		assertFalse(server.log.contains("appPerfectInformation"));
	}

	@Test
	public void failedSubmitClosesTheDialog() {
		((TextView) complete.findViewById(R.id.ctyValueText)).setText("杭州市");
		// With the server stopped, the submit request fails.
		server.stop();
		complete.findViewById(R.id.btn_commit).performClick();
		// The dialog shows as soon as the click is handled, then closes after the failure.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("网络可能出现问题了,请稍后再来！", ShadowToast.getTextOfLatestToast());
		assertFalse(complete.isFinishing());
	}
}
