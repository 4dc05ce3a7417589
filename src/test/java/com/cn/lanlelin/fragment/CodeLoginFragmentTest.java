/*
 * Robolectric tests of SMS-code login on NewLoginActivity against the StandInServer from
 * TestSupport. sendCode opens the first page and requests a code, login types a code and presses
 * login, and next waits for and pops the started screen. The tests cover success, the screens for
 * each login flag, the 60-second resend countdown with a refused code, and a failed request,
 * checking the User row kept in the app's DbUtils.
 */
package com.cn.lanlelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.lanlelin.adapter.FragmentAdapter;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.ui.CompleteDataActivity;
import com.cn.lanlelin.ui.HomeActivity;
import com.cn.lanlelin.ui.NewLoginActivity;
import com.cn.lanlelin.ui.ResetPwdActivity;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.application.RenraToApplication;
import com.lidroid.xutils.DbUtils;
import com.renrato.stub.StandInServer;

import java.time.Duration;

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
public class CodeLoginFragmentTest {
	private StandInServer server;
	private NewLoginActivity activity;
	private Button codeButton;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the login screen (first tab) and has a code sent to the mobile: the button counts down. */
	private View sendCode(String mobile) {
		activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		// The page is the view of the FragmentAdapter's first fragment, the code-login tab.
		View page = ((FragmentAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
		codeButton = (Button) page.findViewById(R.id.qCodeBts);
		((EditText) page.findViewById(R.id.mobile)).setText(mobile);
		codeButton.performClick();
		// Seeing 59秒 means the server answered and the countdown has started; the button stays
		// unclickable while it runs.
		assertTrue(TestSupport.idleUntil(() -> "59秒".equals(codeButton.getText().toString())));
		assertFalse(codeButton.isClickable());
		assertEquals("短信验证码发送成功 请注意查收", ShadowToast.getTextOfLatestToast());
		return page;
	}

	private void login(View page, String code) {
		((EditText) page.findViewById(R.id.qCode)).setText(code);
		page.findViewById(R.id.btn_login).performClick();
	}

	private void login(String mobile) {
		// server.codeFor gives the code the server issued for that mobile, so this login is
		// accepted.
		login(sendCode(mobile), server.codeFor(mobile));
	}

	private Intent next(Activity a, Class<?> expected) {
		// Peeking leaves the intent in place; getNextStartedActivity then removes it, so a later
		// next call sees only a later start.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private DbUtils db() {
		return ((RenraToApplication) RuntimeEnvironment.getApplication()).mDbUtils;
	}

	private User stored() throws Exception {
		return db().findFirst(User.class);
	}

	@Test
	public void logsInWithSmsCode() throws Exception {
		login("13800000000");
		next(activity, HomeActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals("C1001", stored().getCustomId());
		assertEquals("13800000000", stored().getMobile());
	}

	@Test
	public void routesEachLoginFlag() throws Exception {
		// seed accounts with a mobile: flag 1 and 3 set a new password first, 2 completes the profile; then home
		Object[][] routes = {{"13800000001", "C1002", ResetPwdActivity.class, HomeActivity.class},
				{"13800000002", "C1003", CompleteDataActivity.class, HomeActivity.class},
				{"13800000003", "C1004", ResetPwdActivity.class, CompleteDataActivity.class}};
		for (Object[] r : routes) {
			// Cleared so each route starts with no saved user.
			db().deleteAll(User.class);
			login((String) r[0]);
			Intent i = next(activity, (Class<?>) r[2]);
			// ResetPwdActivity gets the mobile and action 1; CompleteDataActivity gets the
			// customer id and a UserInfo holding the mobile.
			if (r[2] == ResetPwdActivity.class) {
				assertEquals(r[0], i.getStringExtra("mobile"));
				assertEquals(1, i.getIntExtra("action", 0));
			} else {
				assertEquals(r[1], i.getStringExtra("customerId"));
				assertEquals(r[0], ((UserInfo) i.getSerializableExtra("userInfo")).mobile);
			}
			// No user is saved while a follow-up screen is still pending.
			assertNull(stored());
			// receiveResult answers the started intent with RESULT_OK, letting the login move on
			// to the next screen.
			shadowOf(activity).receiveResult(i, Activity.RESULT_OK, new Intent());
			next(activity, (Class<?>) r[3]);
			// Only routes ending at HomeActivity save the user; flag 3 goes on to
			// CompleteDataActivity and still saves nothing.
			assertEquals(r[3] == HomeActivity.class ? r[1] : null, stored() == null ? null : stored().getCustomId());
		}
	}

	@Test
	public void countdownAndRefusedCode() throws Exception {
		View page = sendCode("13800000000");
		// the button counts down once a second and is back after 60 s
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("0秒", codeButton.getText().toString());
		assertFalse(codeButton.isClickable());
		// One more second, 60 s after 59秒 was seen, restores the label and clickability.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("发送验证码", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());
		// Picks a code sure to differ from the issued one: 222222 if the server issued 111111,
		// otherwise 111111.
		login(page, server.codeFor("13800000000").equals("111111") ? "222222" : "111111");
		assertTrue(TestSupport.idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(stored());
	}

	@Test
	public void failedLoginClosesTheDialog() {
		View page = sendCode("13800000000");
		server.stop();
		login(page, "123456");
		// With the server stopped the request fails; the progress dialog shows at once and closes
		// when the failure arrives, with the network toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("网络可能出现问题了,请稍后再来！", ShadowToast.getTextOfLatestToast());
	}
}
