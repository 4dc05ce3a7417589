/*
 * Holds bitmaps in one process-wide LRU cache keyed by URL. The first instance sizes the cache and
 * later instances reuse it.
 */
package com.cn.lanlelin.bitmap.cach;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（进程内共用一个LruCache，大小为应用可用内存的1/4）
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				int memClass = ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// The budget is a quarter of the memory class in bytes; for example, a 64 MB class
				// gives 16 MB.
				mLruCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 4) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Measures each entry in bytes, so eviction follows the byte budget rather
						// than the entry count.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/** 从缓存中取图片，没有返回null */
	public Bitmap getBitmapFromCache(String url) {
		return mLruCache.get(url);
	}

	/** 添加图片到缓存 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		mLruCache.put(url, bitmap);
	}
}
