/*
 * Feeds BaseSDK.recognize UTF-8 text: the first line is a card type code and each further line is
 * "field:value". Type 0 gives a front-side RecogData and type 2 a back side without a name.
 * Unknown field 9 is ignored, while type 21 or a header with no fields gives null.
 */
package com.pelrofen.idcardscan.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

/** ID-card recogniser lines to RecogData, front and back. */
@RunWith(RobolectricTestRunner.class)
public class BaseSDKTest {

	private static RecogData scan(String text) {
		// The bytes are read as text lines, so width and height are passed as 0.
		return new BaseSDK().recognize(text.getBytes(UTF_8), 0, 0);
	}

	@Test
	public void mapsFrontAndBackLines() {
		RecogData front = scan("0\n1:张三\n0:310101199001011234\n2:男\n3:汉\n4:1990-01-01\n5:上海市浦东新区\n9:x");
		assertTrue(front.isFront());
		assertEquals("310101199001011234", front.getId());
		assertEquals("张三", front.getName());
		assertEquals("男", front.getSex());
		assertEquals("汉", front.getNational());
		assertEquals("1990-01-01", front.getBirthday());
		assertEquals("上海市浦东新区", front.getAddress());
		RecogData back = scan("2\n14:上海市公安局\n7:2010.01.01-2030.01.01");
		assertFalse(back.isFront());
		assertEquals("2010.01.01-2030.01.01", back.getValidity());
		assertEquals("上海市公安局", back.getIssueauthority());
		assertNull(back.getName());
		assertNull(scan("21\n37:沪A12345"));
		assertNull(scan("0"));
	}
}
