/* Stand-in for the pelrofen ID-card recogniser (not served): see CardText for the input it reads. */
package com.pelrofen.nativelib;

public class IDCardScan {
	public static class Result extends CardResult {
	}

	public static int RecognizeCardPreview(byte[] data, int width, int height, Result result) {
		return CardText.read(data, result);
	}
}
