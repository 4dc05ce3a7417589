/*
 * Checks that BaseSDK.recognize maps the licence type code 21 and the field numbers 37 to 44, 6
 * and 5 onto ResultData getters, and that it writes the frame as a photo into the given directory.
 * A type-0 header gives null instead.
 */
package com.pelrofen.vlcardscansdk;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

/** Vehicle-licence recogniser lines to ResultData, with the frame's photo saved. */
@RunWith(RobolectricTestRunner.class)
public class BaseSDKTest {

	@Test
	public void mapsLicenceLinesAndSavesPhoto() {
		String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vl").getPath();
		byte[] frame = ("21\n37:沪A12345\n38:小型轿车\n39:张三\n40:非营运\n41:大众汽车牌SVW71617BM\n42:LSVAA4182E2123456"
				+ "\n43:E123456\n44:2018-05-20\n6:2018-05-21\n5:上海市浦东新区\n1:x").getBytes(UTF_8);
		// an 8x8 frame: the bytes are a whole NV21 picture as well
		ResultData r = new BaseSDK().recognize(frame, 8, 8, dir);
		assertEquals("沪A12345", r.getPlateNo());
		assertEquals("小型轿车", r.getType());
		assertEquals("张三", r.getOwner());
		assertEquals("非营运", r.getUseCharacter());
		assertEquals("大众汽车牌SVW71617BM", r.getModel());
		assertEquals("LSVAA4182E2123456", r.getVin());
		assertEquals("E123456", r.getEngineNo());
		assertEquals("2018-05-20", r.getRegisterDate());
		assertEquals("2018-05-21", r.getIssueDate());
		assertEquals("上海市浦东新区", r.getAddress());
		// The photo must be written directly in dir and must not be empty.
		assertTrue(new File(r.getTrimPhotoPath()).getParent().equals(dir) && new File(r.getTrimPhotoPath()).length() > 0);
		// Type 0 is an ID card, not a licence, so recognize gives null, even with no directory.
		assertNull(new BaseSDK().recognize("0\n1:张三".getBytes(UTF_8), 0, 0, null));
	}
}
