/*
 * Robolectric tests of password login on NewLoginActivity against the StandInServer: login
 * switches to the second tab and submits the account, and next pops the started screen. They cover
 * success with the password kept in preferences, the screens for five login flags, a refused
 * password, and a result that reaches a login screen recreated while the profile screen was open.
 */
package com.cn.lanlelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.lanlelin.adapter.FragmentAdapter;
import com.cn.lanlelin.javabean.AuthInfoDTO;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.javabean.XXAngent;
import com.cn.lanlelin.ui.CompleteDataActivity;
import com.cn.lanlelin.ui.HomeActivity;
import com.cn.lanlelin.ui.LoginSetPasswordActivity;
import com.cn.lanlelin.ui.NewLoginActivity;
import com.cn.lanlelin.ui.ResetPwdActivity;
import com.lidroid.xutils.DbUtils;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.app.application.RenraToApplication;
import com.renrato.app.util.PreferencesManagerUtil;
import com.renrato.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswdLoginFragmentTest {
	private StandInServer server;
	private NewLoginActivity activity;
	/**
	 * Kept so resultReachesARecreatedScreen can recreate the same activity.
	 */
	private ActivityController<NewLoginActivity> controller;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the login screen, taps the password tab, types the account and password and logs in. */
	private void login(String name, String password) {
		controller = Robolectric.buildActivity(NewLoginActivity.class).setup();
		activity = controller.get();
		// The click below goes to the second child of the tab strip's first child, the password
		// tab, and the pager must follow to page 1.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The fields are found in the view of the adapter's second fragment.
		View page = ((FragmentAdapter) pager.getAdapter()).getItem(1).getView();
		((EditText) page.findViewById(R.id.et_username)).setText(name);
		((EditText) page.findViewById(R.id.et_user_password)).setText(password);
		page.findViewById(R.id.btn_login).performClick();
	}

	private Intent next(Class<?> expected) {
		// Peeking leaves the intent for getNextStartedActivity, which removes it so the next call
		// sees only a later start.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static DbUtils db() {
		return ((RenraToApplication) RuntimeEnvironment.getApplication()).mDbUtils;
	}

	@Test
	public void logsInWithPassword() throws Exception {
		login("13800000000", "abc12345");
		next(HomeActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals("C1001", db().findFirst(User.class).getCustomId());
		// The typed password is stored in preferences after a successful login.
		assertEquals("abc12345", PreferencesManagerUtil.getInstance(activity).getUserPwd());
	}

	@Test
	public void routesEachLoginFlag() throws Exception {
		// seed accounts C1002–C1006 (flags 1–5): the screen started first, then the one after it answers OK
		Object[][] routes = {{"13800000001", "abc12345", ResetPwdActivity.class, HomeActivity.class},
				{"13800000002", "abc12345", CompleteDataActivity.class, HomeActivity.class},
				{"13800000003", "abc12345", ResetPwdActivity.class, CompleteDataActivity.class},
				{"E3001", "init1234", LoginSetPasswordActivity.class, CompleteDataActivity.class},
				{"XX4001", "init1234", LoginSetPasswordActivity.class, CompleteDataActivity.class}};
		for (Object[] r : routes) {
			db().deleteAll(User.class);
			login((String) r[0], (String) r[1]);
			Intent i = next((Class<?>) r[2]);
			if (r[2] == ResetPwdActivity.class) {
				assertEquals(r[0], i.getStringExtra("mobile"));
				assertEquals(1, i.getIntExtra("action", 0));
			} else if (r[2] == CompleteDataActivity.class) {
				assertEquals(r[0], i.getStringExtra("mobile"));
				// Only 13800000002 starts with CompleteDataActivity, so customer id C1003 is fixed
				// here.
				assertEquals("C1003", i.getStringExtra("customerId"));
				assertEquals("C1003", ((UserInfo) i.getSerializableExtra("userInfo")).customerId);
			} else {
				boolean agent = r[0].equals("XX4001");
				// The default is the opposite of the expected value, so a missing needAgent extra
				// fails the check.
				assertEquals(agent, i.getBooleanExtra("needAgent", !agent));
				// The password typed at login is passed on as oldPasswd.
				assertEquals("init1234", i.getStringExtra("oldPasswd"));
				AuthInfoDTO auth = (AuthInfoDTO) i.getSerializableExtra("authInfoDTO");
				XXAngent dto = (XXAngent) i.getSerializableExtra("xxAgentDTO");
				// Employee logins carry an AuthInfoDTO, agent logins an XXAngent with its code and
				// salesman list.
				assertEquals(agent ? "XX4001" : "E3001", agent ? dto.getXxAgentCode() : auth.getEmpNo());
				assertEquals(agent ? "钱七" : "王五", agent ? dto.getSalesmanList().get(1).getValue() : auth.getName());
			}
			// No user is saved until the follow-up screens finish.
			assertNull(db().findFirst(User.class));
			shadowOf(activity).receiveResult(i, Activity.RESULT_OK, new Intent());
			next((Class<?>) r[3]);
			// The user is saved only when the route ends at HomeActivity.
			assertEquals(r[3] == HomeActivity.class, db().findFirst(User.class) != null);
		}
	}

	@Test
	public void refusedPassword() throws Exception {
		login("13800000000", "wrong123");
		assertTrue(TestSupport.idleUntil(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		// A refused password starts nothing and saves nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(db().findFirst(User.class));
	}

	@Test
	public void resultReachesARecreatedScreen() throws Exception {
		// the login screen is rebuilt from its saved state while the profile screen is open
		login("13800000002", "abc12345");
		next(CompleteDataActivity.class);
		// recreate destroys the activity and builds a new one from its saved state; the field now
		// points to it, so next checks starts from the new screen.
		activity = controller.recreate().get();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof PasswdLoginFragment) {
				// The result goes straight to the restored PasswdLoginFragment with its
				// REQUEST_LOGIN_COMPLETE code.
				f.onActivityResult(PasswdLoginFragment.REQUEST_LOGIN_COMPLETE, Activity.RESULT_OK, new Intent());
			}
		}
		next(HomeActivity.class);
		// The saved customer id and password show the pending login data outlived the rebuild.
		assertEquals("C1003", db().findFirst(User.class).getCustomId());
		assertEquals("abc12345", PreferencesManagerUtil.getInstance(activity).getUserPwd());
	}
}
