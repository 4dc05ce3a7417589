/*
 * Shrinks images before upload. Each file is subsampled by a power of two and rewritten as JPEG at
 * quality 80 in the cache directory.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前的图片压缩
 */
public class BitmapUtil {
	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 1280;
	private static final int QUALITY = 80;

	/**
	 * 把每张图缩小、按JPEG压缩后存到缓存目录，返回与输入一一对应的新文件列表（可修改）；
	 * 无法解码的图片原样放入列表
	 */
	public static List<File> getSmallCompressFiles(Context context, List<File> files) {
		List<File> result = new ArrayList<File>();
		long time = System.currentTimeMillis();
		for (File file : files) {
			Bitmap bitmap = getSmallBitmap(file.getAbsolutePath());
			if (bitmap == null) {
				result.add(file);
				continue;
			}
			// Names combine one timestamp per call with the current list size, so files from one
			// call never clash, such as compress_<time>_0.jpg and compress_<time>_1.jpg.
			File out = new File(context.getCacheDir(), "compress_" + time + "_" + result.size() + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(out);
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
				fos.close();
				result.add(out);
			} catch (Exception e) {
				L.e(e.toString());
				result.add(file);
			}
			// Frees the pixel memory after the write attempt, whether it succeeded or not.
			bitmap.recycle();
		}
		return result;
	}

	private static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image is still at least 720 wide or 1280 high.
		// For 3000×4000: 1500 ≥ 720 gives 2, 750 ≥ 720 gives 4, then 375 and 500 stop the loop, so
		// the image decodes at 750×1000.
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH
				|| options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
