/* Stand-in for the pelrofen ID-card scan SDK (not served): the base BaseSDK fills in with its
 * mapping of the recogniser's result. */
package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;

import com.pelrofen.nativelib.IDCardScan;
import com.pelrofen.nativelib.Nv21;

public abstract class SDK {

	/** One preview frame (NV21, width x height) to card data, or null. */
	protected abstract RecogData recognize(byte[] data, int width, int height);

	/** The frame as a picture (the recogniser gives no card outline to crop to); null if data is no whole frame. */
	protected Bitmap getTrimedPhoto(byte[] data, int width, int height, IDCardScan.Result result) {
		return Nv21.toBitmap(data, width, height);
	}
}
