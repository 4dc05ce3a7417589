/*
 * Keeps images as PNG files on disk, keyed by URL. getImage and saveBitmap both go through
 * getFile, so reading and writing always agree on the directory and the file name.
 */
package com.cn.lanlelin.bitmap.cach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cn.lanlelin.util.L;
import com.renrato.app.application.RenraToApplication;
import com.renrato.app.util.FileOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件缓存：有SD卡时存在SD卡user/imgcache下，否则存在应用缓存目录
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "user/imgcache";

	/** 从缓存文件中取图片，没有返回null */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		// A missing file yields null, and so does a file that exists but that BitmapFactory cannot
		// decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 图片存入文件 */
	public void saveBitmap(Bitmap bm, String url) {
		File file = getFile(url);
		// Creates the cache directory on the first save; it may already exist.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			L.e("saveBitmap " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 缓存文件名为url的hash */
	private File getFile(String url) {
		File dir = FileOperation.hasSDcard()
				? new File(Environment.getExternalStorageDirectory(), CACHE_DIR)
				: new File(RenraToApplication.getInstance().getCacheDir(), "imgcache");
		// The file is named after the URL's String hash in hex; for example, a hash of 255 gives
		// "ff.cach".
		return new File(dir, Integer.toHexString(url.hashCode()) + ".cach");
	}
}
