/* Stand-in for the youth banner library (not served): a ViewPager of images filled by an
 * ImageLoader, turning by itself, with a row of dots and taps reported by position. */
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private static final int INDICATOR_LEFT = 5, INDICATOR_CENTER = 6, INDICATOR_RIGHT = 7;
	private static final long DELAY_TIME = 3000;

	private final ViewPager pager;
	private final LinearLayout indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;
	private boolean started;

	/**
	 * Turning goes on while the user touches the pager in this stub; the library's banner pauses
	 * its auto-play on touch.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// After the last image, this stub scrolls straight back to the first across every
				// page, while the library's banner keeps scrolling forward through an extra
				// looping page.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
				handler.postDelayed(this, DELAY_TIME);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		int pad = dp(8);
		indicator.setPadding(pad, pad, pad, pad);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/** 5 left, 6 centre, 7 right: where the row of dots sits along the bottom edge. */
	public void setIndicatorGravity(int type) {
		int h = type == INDICATOR_LEFT ? Gravity.LEFT : type == INDICATOR_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | h;
		indicator.requestLayout();
	}

	public void setImages(List<?> imageUrls) {
		images.clear();
		images.addAll(imageUrls);
	}

	public void setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
	}

	/** Builds the pages and dots from the current images and starts turning. */
	public void start() {
		handler.removeCallbacks(turn);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (imageLoader != null) {
					imageLoader.displayImage(getContext(), images.get(position), iv);
				}
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.OnBannerClick(position);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicator.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			dot.setBackground(d);
			indicator.addView(dot, lp);
		}
		markDot(0);
		started = true;
		handler.postDelayed(turn, DELAY_TIME);
	}

	private void markDot(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((GradientDrawable) indicator.getChildAt(i).getBackground())
					.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			handler.removeCallbacks(turn);
			handler.postDelayed(turn, DELAY_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
