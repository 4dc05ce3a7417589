/*
 * Adds a clear icon on the right of an EditText. A text watcher shows the icon only while there is
 * text, and a touch released over the icon's area empties the field.
 */
package com.cn.lanlelin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容时右侧显示删除图标，点击清空
 */
public class EditTextWithDel extends EditText {
	private Drawable imgDel;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgDel = context.getResources().getDrawable(
				android.R.drawable.ic_menu_close_clear_cancel);
		// Bounds must be set, because setCompoundDrawables draws each drawable with its own
		// bounds.
		imgDel.setBounds(0, 0, imgDel.getIntrinsicWidth(), imgDel.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		setDrawable();
	}

	private void setDrawable() {
		Drawable[] ds = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(ds[0], ds[1], length() > 0 ? imgDel : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点在删除图标上时清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getPaddingRight() - imgDel.getIntrinsicWidth()) {
			// The hit area is x beyond width − right padding − icon width; for example, 400 − 10 −
			// 48 = 342. The event still goes to the superclass afterwards.
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
