/*
 * Tests the UploadOCRTool plugin's two card scans. isCard starts the album with request code 100
 * and vlCard with 101, each with maxNum 1. When a photo is picked, the plugin answers "ok" at
 * once. It then answers again with the fields the server recognised from photoRecognize.action.
 * open writes one 1600-pixel photo and builds MainActivity, and scan plays the page and the user
 * through one scan.
 */
package com.cn.lanlelin.plugin;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.ui.LocalAlbumActivity;
import com.cn.lanlelin.util.AppConfigs;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadOCRToolTest {
	private StandInServer server;
	private MainActivity page;
	private CordovaPlugin ocr;

	@Before
	public void open() throws Exception {
		server = TestSupport.server();
		AppConfigs.CSID = "C1001";
		// The photo must be in the media store before the album screen opens, so cell 0 exists.
		PhotoPickerTest.album(1600);
		page = Robolectric.buildActivity(MainActivity.class).setup().get();
		ocr = ((CordovaWebView) ReflectionHelpers.getField(page, "appView")).getPluginManager().getPlugin("UploadOCRTool");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The page asks for a card scan of the order, the user picks the photo; returns what the page gets. */
	private JSONObject scan(String action, int requestCode) throws Exception {
		final List<PluginResult> answers = new ArrayList<>();
		assertTrue(ocr.execute(action, new JSONArray().put("ORD20240001"), new CallbackContext("OCR1",
				(CordovaWebView) ReflectionHelpers.getField(page, "appView")) {
			@Override public void sendPluginResult(PluginResult r) { answers.add(r); }
		}));
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(requestCode, pick.requestCode);
		assertEquals(1, pick.intent.getIntExtra("maxNum", 0));
		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, pick.intent).setup().get();
		PhotoPickerTest.tick(album, 0);
		album.findViewById(R.id.album_selecte_count).performClick();
		// The result is delivered with no data intent; the plugin must still go on to the upload.
		shadowOf(page).receiveResult(pick.intent, shadowOf(album).getResultCode(), null);
		// The first answer arrives right after the pick, before the upload; the recognised fields
		// come later as the second answer.
		assertEquals("ok", answers.get(0).getStrMessage());
		assertTrue(TestSupport.idleUntil(() -> answers.size() == 2));
		return new JSONObject(answers.get(1).getMessage());
	}

	@Test
	public void idCardPhotoIsRecognisedAndFieldsReachThePage() throws Exception {
		JSONObject fields = scan("isCard", 100);
		assertEquals("张三", fields.getString("name"));
		assertEquals("310101199001011234", fields.getString("idno"));
		// The scan made exactly one server call.
		assertEquals(Arrays.asList("photoRecognize.action"), server.log);
	}

	@Test
	public void licenceAndIdCardEachAnswerTheirOwnFields() throws Exception {
		JSONObject licence = scan("vlCard", 101);
		// Comparing key sets as TreeSets checks that exactly these ten keys are present, in any
		// order.
		assertEquals(new TreeSet<>(Arrays.asList("PlateNo", "Type", "Owner", "Address", "UseCharacter", "Model",
				"Vin", "EngineNo", "RegisterDate", "IssueDate")), keys(licence));
		assertEquals("沪A12345", licence.getString("PlateNo"));
		assertEquals("LSVAA4182E2123456", licence.getString("Vin"));
		assertEquals("张三", licence.getString("Owner"));
		// the same page scanning an id card next gets id-card fields only, also after a licence scan left unpicked
		assertTrue(ocr.execute("vlCard", new JSONArray().put("ORD20240001"), new CallbackContext("OCR0", null)));
		// Pops the unpicked scan's album start, so the next scan's getNextStartedActivityForResult
		// sees its own.
		assertEquals(101, shadowOf(page).getNextStartedActivityForResult().requestCode);
		JSONObject card = scan("isCard", 100);
		// Only the two id-card keys: nothing from the earlier licence scans leaks into this
		// answer.
		assertEquals(new TreeSet<>(Arrays.asList("name", "idno")), keys(card));
		assertEquals("310101199001011234", card.getString("idno"));
	}

	private static TreeSet<String> keys(JSONObject o) {
		TreeSet<String> keys = new TreeSet<>();
		o.keys().forEachRemaining(keys::add);
		return keys;
	}
}
