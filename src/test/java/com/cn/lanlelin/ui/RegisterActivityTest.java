/*
 * Registers a new account through RegisterActivity against the StandInServer. setUp starts the
 * server and the screen for each test. fill drives the shared part of the form: it requests an SMS
 * code, reads it back from the server, types the passwords, and picks a city by running
 * CityActivity and feeding its result back. The tests then submit and either reach
 * CompleteDataActivity or stay on the screen with a toast.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String MOBILE = "13900000009";
	private StandInServer server;
	private RegisterActivity register;

	@Before
	public void setUp() {
		server = TestSupport.server();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Asks the code, types the form, picks the city on CityActivity's page. */
	private void fill(String password2) {
		type(R.id.mobile, MOBILE);
		register.findViewById(R.id.qCodeBts).performClick();
		// Waiting for the success toast ensures the server holds the code before codeFor reads it.
		assertTrue(TestSupport.idleUntil(() -> "短信验证码发送成功 请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		type(R.id.qCode, server.codeFor(MOBILE));
		type(R.id.pwd_et, "abc12345");
		type(R.id.pwd_et_2, password2);
		register.findViewById(R.id.cityRe).performClick();
		ShadowActivity shadow = shadowOf(register);
		Intent cityIntent = shadow.getNextStartedActivity();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		// The city page's choice arrives as a plugin message on appView. CityActivity then
		// finishes, and its result code and intent are passed to the register screen as its
		// activity result.
		city.appView.getPluginManager().postMessage("city", "{\"cityName\":\"杭州市\",\"cityCode\":\"330100\",\"parentCode\":\"330000\"}");
		assertTrue(TestSupport.idleUntil(city::isFinishing));
		shadow.receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("杭州市", ((TextView) register.findViewById(R.id.ctyValueText)).getText().toString());
	}

	@Test
	public void registersAndGoesOnToCompleteProfile() {
		fill("abc12345");
		register.findViewById(R.id.btn_nexts).performClick();
		assertTrue(TestSupport.idleUntil(register::isFinishing));
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(CompleteDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MOBILE, next.getStringExtra("mobile"));
		// The appRegister request reached the server.
		assertTrue(server.log.contains("appRegister"));
	}

	@Test
	public void differingPasswordsAndRefusedCodeAreShown() {
		fill("abc123456");
		register.findViewById(R.id.btn_nexts).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught before any request, so appRegister is never logged.
		assertFalse(server.log.contains("appRegister"));
		type(R.id.pwd_et_2, "abc12345");
		// Picks a code that is sure to differ from the one the server issued.
		type(R.id.qCode, server.codeFor(MOBILE).equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.btn_nexts).performClick();
		assertTrue(TestSupport.idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
