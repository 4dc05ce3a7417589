/* Stand-in for the pelrofen vehicle-licence recogniser (not served): see CardText for the input it
 * reads; with no pixels there is no rotation and no item position. */
package com.pelrofen.nativelib;

public class VLCardScan {
	public static class Result extends CardResult {
		public int rotateAngle;

		/** Where the item of this line type lies in the frame; unknown without pixels. */
		public int[] getItemOriginalPos(int lineType) {
			return null;
		}
	}

	public static int RecognizeCardPreview(byte[] data, int width, int height, Result result) {
		return CardText.read(data, result);
	}
}
