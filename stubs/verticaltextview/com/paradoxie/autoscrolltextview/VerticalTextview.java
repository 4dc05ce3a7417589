/* Stand-in for the auto-scroll text view library (not served): a TextSwitcher showing one line
 * of a list at a time, in turn, sliding up between lines. */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<String> textList = new ArrayList<String>();
	private float textSize = 14;
	private int padding;
	private int textColor = 0xFF000000;
	private long stillTime = 3000;
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (textList.isEmpty()) {
				return;
			}
			index = index % textList.size();
			setText(textList.get(index++));
			if (textList.size() > 1) {
				handler.postDelayed(this, stillTime);
			}
		}
	};

	public VerticalTextview(Context context) {
		this(context, null);
	}

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextList(ArrayList<String> list) {
		textList = new ArrayList<String>(list);
		index = 0;
	}

	/** Size in sp, padding in px, colour as ARGB; applies to both switched views. */
	public void setText(float size, int padding, int color) {
		this.textSize = size;
		this.padding = padding;
		this.textColor = color;
		if (getChildCount() == 0) {
			setFactory(this);
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				style((TextView) getChildAt(i));
			}
		}
	}

	public void setTextStillTime(long time) {
		this.stillTime = time;
	}

	public void setAnimTime(long animDuration) {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(animDuration);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(animDuration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/** Shows the first line now and the next one every still time. */
	public void startAutoScroll() {
		handler.removeCallbacks(next);
		if (getChildCount() == 0) {
			setFactory(this);
		}
		next.run();
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setMaxLines(1);
		t.setEllipsize(TextUtils.TruncateAt.END);
		style(t);
		return t;
	}

	private void style(TextView t) {
		t.setTextSize(textSize);
		t.setPadding(padding, padding, padding, padding);
		t.setTextColor(textColor);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(next);
		if (getChildCount() > 0 && textList.size() > 1) {
			handler.postDelayed(next, stillTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
