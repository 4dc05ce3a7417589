/*
 * Auto-rotating image banner: a ViewPager fills the layout, and a 40 dp strip along the bottom
 * holds a coloured bar and a row of dot indicators. Callers must call initData with the ad list
 * before initView, which builds every child from that list, then startUpdate to begin rotation and
 * stopUpdate to end it. A scheduler thread advances the shared currentItem every 5 seconds and
 * posts to a Handler that moves the pager. Touches clear isContinue so ticks are skipped while the
 * user drags, and the page listener writes the shown page back into currentItem.
 */
package com.cn.lanlelin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.lanlelin.adapter.ScrollImageAdapter;
import com.cn.lanlelin.javabean.ADInfo;
import com.cn.lanlelin.util.CommonUtils;
import com.renrato.app.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScrollBanner extends RelativeLayout {
	public ScrollImageAdapter adapter;// 滚动图广告栏适配器
	private List<ADInfo> showResults;
	private Context context;
	private ViewPager vp;
	private LinearLayout aphoneLaout;
	private LinearLayout symbolLayout;
	private LayoutParams lp, vlp;
	/**
	 * Volatile because the scheduler thread reads and updates these while the touch and page
	 * listeners write them on the UI thread.
	 */
	private volatile boolean isContinue = true;
	private volatile int currentItem = 0;

	private ScheduledExecutorService updateService;

	/**
	 * The Handler binds to the looper of the thread that constructs the view, so setCurrentItem
	 * runs there rather than on the scheduler thread.
	 */
	private Handler viewPagerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			vp.setCurrentItem(currentItem % showResults.size());// 轮播

		}
	};

	public ScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 初始化数据
	 * 
	 * @param pResult广告结果
	 */
	public void initData(List<ADInfo> pResult) {
		this.showResults = pResult;

	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 *            //上下文
	 * @param showMode
	 *            //是否是自媒体地图页面 1 非地图 2地图
	 */
	public void initView(Context context, int showMode) {
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		vp = new ViewPager(context);
		vp.setLayoutParams(lp);
		// lp is reassigned after the pager takes the full-size params, and the new bottom-aligned
		// 40 dp params are shared by the bar and the dot row so they overlap exactly.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				CommonUtils.dip2px(context, 40));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		aphoneLaout = new LinearLayout(context);
		aphoneLaout.setLayoutParams(lp);
		aphoneLaout.setBackgroundColor(getResources().getColor(R.color.aph));
		// Mode 2 hides only the bar; the dot row still shows.
		if (showMode == 2) {
			aphoneLaout.setVisibility(View.GONE);
		}
		this.symbolLayout = new LinearLayout(context);
		symbolLayout.setGravity(Gravity.CENTER);
		symbolLayout.setOrientation(LinearLayout.HORIZONTAL);
		symbolLayout.setPadding(5, 5, 5, 5);
		symbolLayout.setLayoutParams(lp);

		for (int i = 0; i < showResults.size(); i++) {
			// Dots are built only when there are two or more ads, so a single ad leaves the row
			// empty; with 3 ads, three 6 dp dots are added, each followed by a 20 px margin.
			if (showResults.size() > 1) {
				ImageView symbolIv = new ImageView(context);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						CommonUtils.dip2px(context, 6),
						CommonUtils.dip2px(context, 6));
				params.rightMargin = 20;
				symbolIv.setBackgroundResource(R.drawable.banner_indicate_selecte);
				// The enabled state marks the current page: only the first dot starts enabled, and
				// onPageSelected moves it.
				symbolIv.setEnabled(i == 0);
				symbolIv.setLayoutParams(params);
				symbolLayout.addView(symbolIv);
			}
		}
		adapter = new ScrollImageAdapter(context, showResults);

		// 设置适配器
		vp.setAdapter(adapter);
		// 触摸时暂停自动轮播，抬起后恢复
		vp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP: // 抬起事件发生后执行代码的区域
				case MotionEvent.ACTION_CANCEL:
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:// 移动事件发生后执行代码的区域
					isContinue = false;
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works and
				// the listener only toggles the pause flag.
				return false;
			}
		});

		vp.setOnPageChangeListener(new MyPageChangeListener());
		addView(vp);
		addView(aphoneLaout);
		addView(symbolLayout);
	}

	/**
	 * 开始定时换图
	 */
	public void startUpdate() {
		// Each call creates a new single-thread executor; the first switch comes 5 seconds after
		// the call and later ones follow every 5 seconds.
		updateService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		updateService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * 结束换图
	 */
	public void stopUpdate() {
		// After shutdown the periodic task is not run again, and clearing the field lets a later
		// startUpdate create a fresh executor.
		updateService.shutdown();
		updateService = null;
	}

	/**
	 * 为ViewPager滑动换图界面添加监听
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// Writing the selected page back makes the timer continue from where the user swiped,
			// e.g. after a swipe to page 2 of 4, the next tick goes to page 3.
			currentItem = position % showResults.size(); // 取余防止currentItem越界
			symbolLayout.getChildAt(oldPosition).setEnabled(false);
			symbolLayout.getChildAt(position).setEnabled(true);
			// Remembering this page lets the next selection disable exactly one dot.
			oldPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			if (isContinue) {
				synchronized (vp) {
					// Wraps at the end of the list, e.g. with 3 ads, (2+1)%3 = 0, so rotation
					// loops back to the first image.
					currentItem = (currentItem + 1) % showResults.size();
					viewPagerHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片

				}
			}
		}
	}
}
