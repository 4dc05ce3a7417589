/* Stand-in for the pelrofen card-scan SDK (not served): camera preview frame (NV21) to a Bitmap. */
package com.pelrofen.nativelib;

import android.graphics.Bitmap;

public class Nv21 {
	/** Null unless data holds a whole width x height NV21 frame. */
	public static Bitmap toBitmap(byte[] data, int w, int h) {
		if (data == null || w <= 0 || h <= 0 || data.length < w * h * 3 / 2) {
			return null;
		}
		int[] argb = new int[w * h];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int y = data[j * w + i] & 0xff;
				int uv = w * h + (j >> 1) * w + (i & ~1);
				int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
				argb[j * w + i] = 0xff000000 | clamp(y + 1.402f * v) << 16
						| clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float c) {
		return c < 0 ? 0 : c > 255 ? 255 : (int) c;
	}
}
