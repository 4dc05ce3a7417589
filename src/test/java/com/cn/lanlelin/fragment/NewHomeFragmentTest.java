/*
 * Robolectric tests of the home page in HomeActivity against the StandInServer. One test checks
 * the index sections, the unread-message dialog, the hot products, each entry tile's target screen
 * and lurl, and that a rebuilt fragment view shows the same sections. The other checks the store
 * tile's answer for three customers. open clicks a view and pops the activity it starts; opens
 * also checks the lurl and fullURL extras.
 */
package com.cn.lanlelin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.dialog.SureDialog;
import com.cn.lanlelin.ui.CoustomActivity;
import com.cn.lanlelin.ui.HomeActivity;
import com.cn.lanlelin.ui.HomeActivityTest;
import com.cn.lanlelin.ui.NoCheActivity;
import com.cn.lanlelin.ui.OlderListActivity;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config qualifiers give a tall screen, so the RecyclerView lays out its rows together and
 * findViewById on rv reaches the lower sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewHomeFragmentTest {
	private StandInServer server;

	@Before
	public void start() {
		server = TestSupport.server();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view and answers the activity it opens (waiting for the server when needed). */
	private static Intent open(Activity a, View v) {
		v.performClick();
		Intent[] next = new Intent[1];
		// The lambda writes into a one-element array because a captured local must be effectively
		// final; getNextStartedActivity consumes the intent, so each open sees only its own start.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		// If idleUntil returns without a start, this is null and the caller's asserts fail.
		return next[0];
	}

	private static void opens(Activity a, View v, Class<?> screen, String lurl) {
		Intent i = open(a, v);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(lurl, i.getStringExtra("lurl"));
		// fullURL must be true exactly when an lurl is expected, since getBooleanExtra defaults to
		// false.
		assertEquals(lurl != null, i.getBooleanExtra("fullURL", false));
	}

	@Test
	public void homePageShowsIndexAndOpensEntries() throws Exception {
		HomeActivity a = HomeActivityTest.home("C1001");
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv);
		// Waits until product rows are bound and the SureDialog for unread messages is the latest
		// dialog.
		assertTrue(TestSupport.idleUntil(() -> rv.findViewById(R.id.tvTitle) != null && ShadowDialog.getLatestDialog() instanceof SureDialog));
		Dialog unread = ShadowDialog.getLatestDialog();
		assertEquals("您有2条未读消息，请至“我的消息”\n页面查阅!", text(unread.getWindow().getDecorView(), R.id.comfirm_dialog_msg));
		assertEquals("富值: 3500", text(rv, R.id.tvPoint));
		assertEquals("福豆: 120", text(rv, R.id.tvValue));
		TextSwitcher notices = (TextSwitcher) rv.findViewById(R.id.tvContent);
		assertEquals("新版车险报价上线", ((TextView) notices.getCurrentView()).getText().toString());
		Banner banner = (Banner) rv.findViewById(R.id.banner);
		// The banner's first child is its ViewPager, which must hold two pages.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		// hot products: car insurance opens the car page, others their product page
		View car = null, family = null;
		// Only rows attached to rv are scanned; car or family stays null if its row was not laid
		// out.
		for (int i = 0; i < rv.getChildCount(); i++) {
			View row = rv.getChildAt(i), title = row.findViewById(R.id.tvTitle);
			if (title != null && text(row, R.id.tvTitle).equals("机动车辆保险")) car = row;
			if (title != null && text(row, R.id.tvTitle).equals("家庭意外险")) family = row;
		}
		assertEquals("¥ 950起/年", text(car, R.id.tvPrice));
		// The car product sends productDetial 2; the family product below sends lurl 2001 with
		// productDetial 1.
		assertEquals(2, open(a, car).getIntExtra("productDetial", 0));
		Intent product = open(a, family);
		assertEquals("2001", product.getStringExtra("lurl"));
		assertEquals(1, product.getIntExtra("productDetial", 0));
		// entry tiles
		opens(a, rv.findViewById(R.id.rvLeft), MainActivity.class, null);
		opens(a, rv.findViewById(R.id.rvRight), NoCheActivity.class, "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts");
		// ivMore leads to the same non-car product list as rvRight.
		opens(a, rv.findViewById(R.id.ivMore), NoCheActivity.class, "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts");
		opens(a, rv.findViewById(R.id.ivKh), CoustomActivity.class, null);
		opens(a, rv.findViewById(R.id.ivDD), OlderListActivity.class, null);
		opens(a, rv.findViewById(R.id.ivYq), NoCheActivity.class, "app/index.html#/invite/inviteFriend");
		// my store: approved, so its page opens
		opens(a, rv.findViewById(R.id.ivWd), NoCheActivity.class, "app/index.html#/store/index/S1001");
		// the view made again (the fragment kept) shows the same sections once
		int items = rv.getAdapter().getItemCount();
		android.app.Fragment home = a.getFragmentManager().findFragmentByTag("HOME");
		// Detaching then attaching the HOME fragment recreates its view while the fragment
		// instance stays; executePendingTransactions applies each step at once.
		a.getFragmentManager().beginTransaction().detach(home).commit();
		a.getFragmentManager().executePendingTransactions();
		a.getFragmentManager().beginTransaction().attach(home).commit();
		a.getFragmentManager().executePendingTransactions();
		RecyclerView again = (RecyclerView) a.findViewById(R.id.rv);
		assertTrue(TestSupport.idleUntil(() -> again != rv && again.findViewById(R.id.tvTitle) != null));
		// Equal counts show the rebuilt view does not add the sections a second time.
		assertEquals(items, again.getAdapter().getItemCount());
	}

	@Test
	public void storeAnswers() throws Exception {
		// not approved (store S1004 locked), may open (profile complete), may not (no profile)
		String[][] cases = {{"C1004", "门店审核未通过或已被锁定！"}, {"C1002", "app/index.html#/store/set/0/"}, {"C1003", "暂无开店资格！"}};
		for (String[] c : cases) {
			HomeActivity a = HomeActivityTest.home(c[0]);
			RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv);
			assertTrue(TestSupport.idleUntil(() -> rv.findViewById(R.id.ivWd) != null));
			// Clearing toasts stops the previous customer's message from satisfying the wait.
			ShadowToast.reset();
			rv.findViewById(R.id.ivWd).performClick();
			// Waits for the userAddAgentStoreJudge request and then either a toast or a started
			// screen.
			assertTrue(TestSupport.idleUntil(() -> server.log.contains("userAddAgentStoreJudge")
					&& (ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null)));
			// Cleared so the next customer waits for its own request.
			server.log.clear();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (c[1].startsWith("app/")) {
				assertEquals(NoCheActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(c[1], next.getStringExtra("lurl"));
			} else {
				// The customer id is the assertion message, naming which case failed.
				assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
				assertNull(next);
			}
		}
	}
}
