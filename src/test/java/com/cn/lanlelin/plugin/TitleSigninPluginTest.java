/*
 * Drives the Cordova bridge of MainActivity's web view the way cordova.js does. A gap_init prompt
 * returns a secret, and every exec passes that secret through the _cordovaNative interface. The
 * test checks that TitleCordova writes the screen title. It then checks that Signin answers an
 * empty object before any login and the stored userinfo JSON after LoginActivity logs in against
 * the server.
 */
package com.cn.lanlelin.plugin;

import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.ui.LoginActivity;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleSigninPluginTest {
	/**
	 * Started at field initialisation, so each test instance gets its own server, which stop
	 * closes.
	 */
	private final StandInServer server = TestSupport.server();

	@After
	public void stop() {
		server.stop();
	}

	/** A page of the car-insurance screen sets the title and asks for the stored login answer, through Cordova's bridge. */
	@Test
	public void pageSetsTitleAndReadsLogin() throws Exception {
		MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Cordova web view is the first child of frameLayout.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.frameLayout)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		// cordova.js: bridge secret by prompt, then exec through the exposed interface (answers come back encoded)
		JsPromptResult init = new JsPromptResult(r -> { });
		shadow.getWebChromeClient().onJsPrompt(web, "file:///android_asset/app/index.html", "", "gap_init:0", init);
		// The prompt's result string is the bridge secret; an exec with a different number is not
		// run.
		int secret = Integer.parseInt(init.getStringResult());
		ExposedJsApi bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");

		// Arguments travel as a JSON array string. The title is asserted right away, without
		// idling the looper.
		bridge.exec(secret, "TitleCordova", "doTitle", "TitleCordova1", "[\"车险投保\"]");
		assertEquals("车险投保", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

		// exec returns the encoded answer queue. Ending in " Signin2 {}" means callback Signin2
		// got an empty object, because no login is stored yet.
		assertTrue(bridge.exec(secret, "Signin", "doSignin", "Signin2", "[]").endsWith(" Signin2 {}"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_user_password)).setText("abc12345");
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the login has written its userinfo preference, which is what Signin reads
		// back.
		assertTrue(TestSupport.idleUntil(() -> !"".equals(ShPUtil.getParam(login, "userinfo", ""))));
		String reply = bridge.exec(secret, "Signin", "doSignin", "Signin3", "[]");
		assertTrue(reply, reply.contains(" Signin3 {"));
		// The encoded answer starts with a prefix and the callback id; the JSON begins at the
		// first brace.
		JSONObject answer = new JSONObject(reply.substring(reply.indexOf('{')));
		assertEquals(new JSONObject((String) ShPUtil.getParam(login, "userinfo", "")).toString(), answer.toString());
		// "C1001" is the customerId in the server's login answer, nested under
		// responseObject.userInfo.
		assertEquals("C1001", answer.getJSONObject("responseObject").getJSONObject("userInfo").getString("customerId"));
	}
}
