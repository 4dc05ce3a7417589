/*
 * Robolectric tests that build each dialog through its public factory on a GuideActivity and show
 * it. They then press its views and check the texts, the index or tag each listener adds to the
 * shared clicks list, and whether the dialog was dismissed.
 */
package com.cn.lanlelin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.lanlelin.ui.GuideActivity;
import com.cn.lanlelin.ui.SuperBaseActivity;
import com.renrato.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** The app's dialogs through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	private final List<Object> clicks = new ArrayList<>();

	@Before
	public void setUp() {
		// DialogHelp keeps its progress dialog in a static field; clearing it stops a dialog from
		// an earlier test being reused here.
		ReflectionHelpers.setStaticField(DialogHelp.class, "progressDialog", null);
		activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void itemMenuNoticeAndProgress() {
		AlertDialog menu = DialogHelp.getItemsDialog(activity, new String[] {"拍照", "相册", "文件"}, (d, i) -> clicks.add(i));
		menu.show();
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.items_dialog_items_layout);
		assertEquals(5, items.getChildCount()); // 拍照, line, 相册, 文件, line
		assertEquals("文件", ((TextView) items.getChildAt(3)).getText().toString());
		items.getChildAt(3).performClick();
		// The listener gets item index 2, not child index 3, since the separator lines are skipped
		// in the numbering; the click also closes the menu.
		assertEquals(2, clicks.get(0));
		assertFalse(menu.isShowing());

		AlertDialog notice = DialogHelp.getOkDialog(activity, "温馨提示", "您有2条未读消息", v -> clicks.add("ok"));
		notice.show();
		assertEquals("温馨提示", text(notice, R.id.comfirm_dialog_title));
		assertEquals("您有2条未读消息", text(notice, R.id.comfirm_dialog_msg));
		notice.findViewById(R.id.comfirm_dialog_comfirm).performClick();
		assertEquals("ok", clicks.get(1));
		assertFalse(notice.isShowing());

		DialogHelp.showLoadProgressDilog(activity);
		Dialog progress = ShadowDialog.getLatestDialog();
		// showLoadProgressDilog shows a CustomProgressDialog carrying the default loading text.
		assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
		assertEquals("加载中,请耐心等候....", text(progress, R.id.id_tv_loadingmsg));
		DialogHelp.showLoadProgressDilog(activity);
		// A second call while it shows creates nothing new: the latest dialog is the same object.
		assertSame(progress, ShadowDialog.getLatestDialog());
		DialogHelp.dismissProgressDialog();
		assertFalse(progress.isShowing());
	}

	@Test
	public void confirmWithAndWithoutCancel() {
		AlertDialog both = SuperBaseActivity.getConfirmDialog(activity, "提示", "确定退出吗？",
				v -> clicks.add("ok"), v -> clicks.add("cancel"));
		both.show();
		assertEquals("确定退出吗？", text(both, R.id.comfirm_dialog_msg));
		assertEquals(View.VISIBLE, both.findViewById(R.id.comfirm_dialog_cancel).getVisibility());
		// Back does not dismiss this dialog and records nothing, as the final list check confirms.
		both.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(both.isShowing());
		both.findViewById(R.id.comfirm_dialog_cancel).performClick();
		assertFalse(both.isShowing());

		AlertDialog single = SuperBaseActivity.getConfirmDialog(activity, null, "该账号尚未注册", v -> clicks.add("ok"), null);
		single.show();
		// A null title falls back to 提示, and a null cancel listener hides the cancel button.
		assertEquals("提示", text(single, R.id.comfirm_dialog_title));
		assertEquals(View.GONE, single.findViewById(R.id.comfirm_dialog_cancel).getVisibility());
		single.findViewById(R.id.comfirm_dialog_comfirm).performClick();
		assertFalse(single.isShowing());
		// The order proves cancel ran before ok and that the back key added nothing.
		assertEquals(Arrays.asList("cancel", "ok"), clicks);
	}
}
