/*
 * Checks DateUtil, FileOperation, MatcherUtil and PreferencesManagerUtil together in one test.
 */
package com.renrato.app.util;

import android.content.Context;
import android.os.Environment;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** The date, file-name, pattern and preference utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void utilitiesFollowTheirRules() {
		// dates
		Date d = DateUtil.string2Date("2024-03-04 09:05", DateUtil.DATE_FORMAT_YMDHM);
		// The same Date is formatted as "2024年03月04日 09:05".
		assertEquals("2024年03月04日 09:05", DateUtil.date2String(d, DateUtil.DATE_FORMAT_YMDHM_CHINESE));
		// showDate takes epoch milliseconds; seconds print as 00 because the parsed pattern has
		// none.
		assertEquals("20240304-090500", DateUtil.showDate(d.getTime(), "yyyyMMdd-HHmmss"));
		// Unparsable text gives null rather than an exception, and so does a null Date.
		assertNull(DateUtil.string2Date("四月", DateUtil.DATE_FORMAT_YMD));
		assertNull(DateUtil.date2String(null, DateUtil.DATE_FORMAT_YMD));
		// files and URLs
		String url = "http://img.example/upload/2024/a.jpg";
		assertEquals("a.jpg", FileOperation.getFileName(url));
		// The thumbnail URL inserts "_s" before the extension: a.jpg becomes a_s.jpg.
		assertEquals("http://img.example/upload/2024/a_s.jpg", FileOperation.getThumbUrl(url));
		// The host is the scheme plus the authority, and the head-portrait path is everything
		// after it.
		assertEquals("http://img.example", FileOperation.getHostUrl(url));
		assertEquals("/upload/2024/a.jpg", FileOperation.getHeadPortrait(url));
		assertEquals("https://img.example", FileOperation.getHostUrl("https://img.example/a.jpg"));
		assertEquals("/a.jpg", FileOperation.getHeadPortrait("https://img.example/a.jpg"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// A card mounted read-only counts as no SD card; only MEDIA_MOUNTED counts as present.
		assertFalse(FileOperation.hasSDcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileOperation.hasSDcard());
		// mobile numbers
		assertTrue("13800000000".matches(MatcherUtil.r_mobile));
		assertTrue("14700000000".matches(MatcherUtil.r_mobile));
		// Numbers starting 147 pass and numbers starting 148 fail; a 10-digit number fails as
		// well.
		assertFalse("14800000000".matches(MatcherUtil.r_mobile));
		assertFalse("1380000000".matches(MatcherUtil.r_mobile));
		assertTrue(MatcherUtil.isMobileNum("13800000000"));
		assertFalse(MatcherUtil.isMobileNum("23800000000"));
		// preferences: first-run defaults, then what the launch screen reads after guide and login
		ReflectionHelpers.setStaticField(PreferencesManagerUtil.class, "mInstance", null);
		Context app = RuntimeEnvironment.getApplication();
		PreferencesManagerUtil prefs = PreferencesManagerUtil.getInstance(app);
		assertFalse(prefs.getIndexed() || prefs.getLogin());
		assertEquals("", prefs.getUserPwd());
		prefs.setIndexed();
		prefs.setLogin(true);
		prefs.setUserPwd("C1001");
		// setIndexed writes key "index" in the "renrato_perferences" file.
		assertTrue(app.getSharedPreferences("renrato_perferences", Context.MODE_PRIVATE).getBoolean("index", false));
		assertTrue(prefs.getIndexed() && prefs.getLogin());
		assertEquals("C1001", prefs.getUserPwd());
	}
}
