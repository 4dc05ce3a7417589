/*
 * Backs the scrolling ad banner. Each page is a new ImageView that Picasso fills from the ad's
 * image address; the view is added to the pager and removed again in destroyItem.
 */
package com.cn.lanlelin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.lanlelin.javabean.ADInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 滚动广告栏的图片适配器
 */
public class ScrollImageAdapter extends PagerAdapter {
	private Context context;
	private List<ADInfo> images;

	public ScrollImageAdapter(Context context, List<ADInfo> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem, so an identity comparison
		// matches the two.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// 图片地址为beImg（接口的visitUrl）
		Picasso.with(context).load(images.get(position).getBeImg()).into(iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
