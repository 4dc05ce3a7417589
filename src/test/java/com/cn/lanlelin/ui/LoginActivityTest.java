/*
 * Exercises the password login of LoginActivity against the StandInServer. A seed account that
 * logs in opens HomeActivity and stores the user. An account answering a login flag this screen
 * does not handle only closes the progress dialog.
 */
package com.cn.lanlelin.ui;

import android.widget.EditText;

import com.cn.lanlelin.javabean.User;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void logsInWithPassword() throws Exception {
		StandInServer server = TestSupport.server();
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) a.findViewById(R.id.et_username)).setText("13800000000");
			((EditText) a.findViewById(R.id.et_user_password)).setText("abc12345");
			a.findViewById(R.id.btn_login).performClick();
			// The login request runs asynchronously, so the test idles until a next activity is
			// queued. peek leaves it in place for the get below.
			assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
			assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
			// The logged-in user is written to the activity's database, and the first User row
			// holds the seed account's customer id.
			assertEquals("C1001", a.mDbUtil.findFirst(User.class).getCustomId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void otherLoginFlagClosesTheDialog() {
		// seed account 13800000002 answers loginFlag 2, which this older screen does not route
		StandInServer server = TestSupport.server();
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) a.findViewById(R.id.et_username)).setText("13800000002");
			((EditText) a.findViewById(R.id.et_user_password)).setText("abc12345");
			a.findViewById(R.id.btn_login).performClick();
			// The progress dialog is up right after the click, before any reply. Waiting until it
			// is hidden shows the reply was handled without routing anywhere.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			server.stop();
		}
	}
}
