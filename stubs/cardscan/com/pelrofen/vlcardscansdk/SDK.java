/* Stand-in for the pelrofen vehicle-licence scan SDK (not served): the base BaseSDK fills in with
 * its mapping of the recogniser's result, plus the frame picture and saving it. */
package com.pelrofen.vlcardscansdk;

import android.graphics.Bitmap;

import com.pelrofen.nativelib.Nv21;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SDK {

	/** One preview frame (NV21, width x height) to licence data, or null; the photo is saved in photoSaveDir if given. */
	protected abstract ResultData recognize(byte[] data, int width, int height, String photoSaveDir);

	/** The frame as a picture; null if data is no whole frame. */
	protected Bitmap getTrimedPhoto(byte[] data, int width, int height) {
		return Nv21.toBitmap(data, width, height);
	}

	/** Writes the bitmap as JPEG to dir/fileName (dir made if missing). */
	protected boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
