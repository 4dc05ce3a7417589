/*
 * Covers the screen where an agent's initial account sets its phone, password and bound salesman.
 * The first test reaches it through a real password login on NewLoginActivity and fills the form
 * with an SMS code read from the StandInServer. It then picks a salesman from the sheet and hands
 * the result back to the login screen, which opens CompleteDataActivity. The second test builds
 * the screen from a hand-made intent and walks the validation messages in the order commit checks
 * them.
 */
package com.cn.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanlelin.adapter.FragmentAdapter;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.javabean.XXAngent;
import com.google.gson.Gson;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSetPasswordActivityTest {
	/**
	 * The screen under test, assigned in each test before type or commit is used.
	 */
	private Activity a;

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks commit and returns the latest toast, which is how each validation failure is
	 * reported.
	 */
	private String commit() {
		a.findViewById(R.id.btnCommit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void setsInitialAccountWithSalesman() throws Exception {
		StandInServer server = TestSupport.server();
		try {
			// an agent's initial account logs in by password (loginFlag 5)
			NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
			// The password form is the fragment at page 1 of the login pager. It is reached
			// through the FragmentAdapter because its views belong to the fragment's view, not to
			// the activity layout.
			View page = ((FragmentAdapter) ((ViewPager) login.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
			((EditText) page.findViewById(R.id.et_username)).setText("XX4001");
			((EditText) page.findViewById(R.id.et_user_password)).setText("init1234");
			page.findViewById(R.id.btn_login).performClick();
			assertTrue(TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
			Intent started = shadowOf(login).getNextStartedActivity();
			a = Robolectric.buildActivity(LoginSetPasswordActivity.class, started).setup().get();
			assertEquals("您的工号: XX4001", ((TextView) a.findViewById(R.id.tvNumber)).getText().toString());
			// The salesman picker is shown because this account must bind a salesman.
			assertEquals(View.VISIBLE, a.findViewById(R.id.rlSelect).getVisibility());
			type(R.id.etPhone, "13900000009");
			Button codeButton = (Button) a.findViewById(R.id.qCodeBts);
			codeButton.performClick();
			// The code button counts down only after a successful request, so 59秒 means the server
			// now holds a code for this phone.
			assertTrue(TestSupport.idleUntil(() -> "59秒".equals(codeButton.getText().toString())));
			type(R.id.etCode, server.codeFor("13900000009"));
			type(R.id.etPasswd, "new12345");
			type(R.id.etPasswd2, "new12345");
			a.findViewById(R.id.rlSelect).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			// The sheet's list is the second child of the first child of its content view. Item 1
			// is the second salesman.
			ListView items = (ListView) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			assertEquals("S02-钱七", items.getAdapter().getItem(1));
			items.performItemClick(null, 1, 1);
			// Picking an item closes the sheet and writes the choice into tvSelect.
			assertFalse(sheet.isShowing());
			assertEquals("S02-钱七", ((TextView) a.findViewById(R.id.tvSelect)).getText().toString());
			a.findViewById(R.id.btnCommit).performClick();
			assertTrue(TestSupport.idleUntil(a::isFinishing));
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			Intent result = shadowOf(a).getResultIntent();
			assertEquals("13900000009", ((UserInfo) result.getSerializableExtra("userInfo")).mobile);
			// back on the login screen the profile is completed next, for the account as it is now
			shadowOf(login).receiveResult(started, Activity.RESULT_OK, result);
			Intent next = shadowOf(login).getNextStartedActivity();
			assertEquals(CompleteDataActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("13900000009", ((UserInfo) next.getSerializableExtra("userInfo")).mobile);
			// C1006 is the customer id the server returned for XX4001 at login.
			assertEquals("C1006", next.getStringExtra("customerId"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void validationMessages() {
		// needAgent and oldPasswd make the screen require a salesman and reject the initial
		// password. The agent DTO is parsed by Gson from lenient JSON with a single salesman.
		Intent intent = new Intent().putExtra("needAgent", true).putExtra("oldPasswd", "init1234").putExtra("xxAgentDTO",
				new Gson().fromJson("{xxAgentCode:'XX4001',salesmanList:[{code:'S01',value:'赵六'}]}", XXAngent.class));
		a = Robolectric.buildActivity(LoginSetPasswordActivity.class, intent).setup().get();
		// Each fix below clears one check, so the next commit reports the next check in turn:
		// phone format, code, password rule, match, difference from the initial password, then
		// salesman.
		assertEquals("手机号码格式不正确", commit());
		type(R.id.etPhone, "13900000009");
		assertEquals("请输入验证码", commit());
		type(R.id.etCode, "123456");
		assertEquals("新密码为6~20位数字或字母组合", commit());
		type(R.id.etPasswd, "new12345");
		type(R.id.etPasswd2, "new12346");
		assertEquals("两次输入的密码不一致", commit());
		type(R.id.etPasswd, "init1234");
		type(R.id.etPasswd2, "init1234");
		assertEquals("新密码不能同初始密码", commit());
		type(R.id.etPasswd, "new12345");
		type(R.id.etPasswd2, "new12345");
		assertEquals("请选择绑定业务员", commit());
		// No commit passed every check, so the screen stays open.
		assertFalse(a.isFinishing());
	}
}
