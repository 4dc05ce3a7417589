/*
 * EditText whose constructor appends one input filter to those set in the layout; the filter
 * checks inserted text code point by code point and rejects it when any emoji character is found,
 * showing a toast each time.
 */
package com.cn.lanlelin.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 禁止输入Emoji表情的输入框
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 保留布局里设置的过滤器（如maxLength），再加上表情过滤
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (containsEmoji(source.subSequence(start, end).toString())) {
					Toast.makeText(getContext(), "不支持输入Emoji表情符号",
							Toast.LENGTH_SHORT).show();
					// An empty string drops the whole inserted chunk, so pasting ab followed by an
					// emoji loses ab as well; returning null keeps the input unchanged.
					return "";
				}
				return null;
			}
		};
		setFilters(filters);
	}

	/** 是否含有表情字符（辅助平面字符、杂项符号与装饰符号） */
	private static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)) {
				return true;
			}
			// A surrogate pair is read as one code point: for a then U+1F600, i goes 0 then 1, the
			// pair counts as supplementary and true is returned.
			i += Character.charCount(cp);
		}
		return false;
	}
}
