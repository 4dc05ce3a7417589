/* Stand-in for the pelrofen native card recognisers (not served): the engine can't be had, so no
 * pixels are read. The frame's bytes are read as UTF-8 text lines: the first a card type, then
 * one "lineType:text" line per recognised item. */
package com.pelrofen.nativelib;

import java.nio.charset.Charset;

class CardText {
	static final int MAX_LINES = 20;

	/** Fills the arrays like the engine's fixed buffers; -1 if no card type is read, else the line count. */
	static int read(byte[] data, CardResult r) {
		r.cardType = -1;
		r.linesNum = 0;
		if (data == null) {
			return -1;
		}
		String[] lines = new String(data, Charset.forName("UTF-8")).split("\r?\n");
		try {
			r.cardType = Integer.parseInt(lines[0].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
		for (int i = 1; i < lines.length && r.linesNum < MAX_LINES; i++) {
			int colon = lines[i].indexOf(':');
			if (colon < 0) {
				continue;
			}
			try {
				r.lineType[r.linesNum] = Integer.parseInt(lines[i].substring(0, colon).trim());
			} catch (NumberFormatException e) {
				continue;
			}
			r.lineText[r.linesNum++] = lines[i].substring(colon + 1);
		}
		return r.linesNum;
	}
}
