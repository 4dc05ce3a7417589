/*
 * Tests password reset in both of its modes. Action 0 is reached from GetBackPwdActivity after an
 * SMS code. Action 1 is started with a mobile number for an account that must change its password.
 * reset builds ResetPwdActivity, types both fields and submits; login then posts a password login
 * straight to the StandInServer to check which password the account now holds. Failure cases stop
 * the server or use a fixed-reply HTTP server, and check that the progress dialog closes and the
 * expected toast shows.
 */
package com.cn.lanlelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.renrato.app.R;
import com.renrato.app.TestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns right after the click. Callers wait for the outcome themselves because the request
	 * is asynchronous.
	 */
	private ResetPwdActivity reset(Intent intent, String pwd, String pwd2) {
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
		type(reset, R.id.newPwd1, pwd);
		type(reset, R.id.newPwd2, pwd2);
		reset.findViewById(R.id.btn_reset).performClick();
		return reset;
	}

	/** A following password login at the stand-in, as the login screens send it. */
	private String login(String mobile, String password) throws Exception {
		// Posts a form field, requestMessage, holding the URL-encoded JSON request, and returns
		// the reply body as text.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()
				+ "/O2O_ECHANNEL/mobile/mobileshop.action?action=trading").openConnection();
		c.setDoOutput(true);
		String msg = "{\"channelType\":\"3\",\"requestService\":\"appLogin\",\"requestObject\":{\"loginType\":\"2\",\"name\":\""
				+ mobile + "\",\"password\":\"" + password + "\"}}";
		c.getOutputStream().write(("requestMessage=" + URLEncoder.encode(msg, "UTF-8")).getBytes(UTF_8));
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	@Test
	public void forgotPasswordSetsTheNewOne() throws Exception {
		GetBackPwdActivity getBack = Robolectric.buildActivity(GetBackPwdActivity.class).setup().get();
		type(getBack, R.id.phonetext, "13800000000");
		getBack.findViewById(R.id.qCodeBt).performClick();
		// The button text ends in 秒 only once the countdown runs, which follows a successful code
		// request.
		assertTrue(TestSupport.idleUntil(() -> ((Button) getBack.findViewById(R.id.qCodeBt)).getText().toString().endsWith("秒")));
		type(getBack, R.id.qCode, server.codeFor("13800000000"));
		getBack.findViewById(R.id.btn_next).performClick();
		// GetBackPwdActivity finishes at once and starts ResetPwdActivity with action 0.
		assertTrue(getBack.isFinishing());
		Intent next = shadowOf(getBack).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("action", 0));
		ResetPwdActivity reset = reset(next, "new12345", "new12345");
		assertTrue(TestSupport.idleUntil(reset::isFinishing));
		// The new password logs in, and the old seed password is now refused.
		assertTrue(login("13800000000", "new12345").contains("登录成功"));
		assertTrue(login("13800000000", "abc12345").contains("密码不正确"));
	}

	@Test
	public void newLoginPasswordReturnsOk() throws Exception {
		// as the login fragments start it when the account must change its password
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
				.putExtra("mobile", "13800000001").putExtra("action", 1);
		ResetPwdActivity reset = reset(intent, "new12345", "new12345");
		assertTrue(TestSupport.idleUntil(reset::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// After the change, a login for this account answers loginFlag 0.
		assertTrue(login("13800000001", "new12345").contains("\"loginFlag\":\"0\""));
	}

	@Test
	public void differingPasswordsAreShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
				.putExtra("mobile", "13800000001").putExtra("action", 1);
		ResetPwdActivity reset = reset(intent, "new12345", "new54321");
		// The mismatch is reported by toast before any request, and the screen stays open.
		assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void failedCodeRequestClosesTheDialog() {
		GetBackPwdActivity getBack = Robolectric.buildActivity(GetBackPwdActivity.class).setup().get();
		type(getBack, R.id.phonetext, "13800000000");
		// With the server stopped before the click, the code request fails, yet the dialog shown
		// on click must still close.
		server.stop();
		getBack.findViewById(R.id.qCodeBt).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void refusedOrBrokenRepliesCloseTheDialog() throws Exception {
		// a refused change of either action, and a reply that is not JSON
		String refused = "{\"resultCode\":\"0\",\"responseObject\":{\"resultCode\":\"1\",\"resultMessage\":\"修改失败\"}}";
		// Each case holds an action, a reply body and the expected toast. A refusal with
		// resultCode 1 shows the server's message for both actions, and a non-JSON body shows the
		// generic network message.
		Object[][] cases = {{0, refused, "修改失败"}, {1, refused, "修改失败"}, {0, "<html></html>", "网络可能出现问题了,请稍后再来！"}};
		for (Object[] c : cases) {
			HttpServer http = TestSupport.answering((String) c[1]);
			try {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
						.putExtra("mobile", "13800000000").putExtra("code", "123456").putExtra("action", (int) c[0]);
				ResetPwdActivity reset = reset(intent, "new12345", "new12345");
				assertTrue(ShadowDialog.getLatestDialog().isShowing());
				assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
				assertTrue(TestSupport.idleUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast())));
				assertFalse(reset.isFinishing());
			} finally {
				// Stopped in finally, so a failed assertion in one case does not leave this server
				// running.
				http.stop(0);
			}
		}
	}
}
