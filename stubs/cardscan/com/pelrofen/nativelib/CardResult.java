/* Stand-in for the pelrofen native card recognisers (not served): the result buffers both engines fill. */
package com.pelrofen.nativelib;

public class CardResult {
	public int cardType = -1;
	public int linesNum;
	public int[] lineType = new int[CardText.MAX_LINES];
	public String[] lineText = new String[CardText.MAX_LINES];

	public boolean isEmpty() {
		return linesNum == 0;
	}

	public int getCardType() {
		return cardType;
	}
}
