/*
 * Tests photo picking from the album screen. One test follows the PhotoPicker plugin through its
 * dialog, LocalAlbumActivity, the result returned to MainActivity, the server upload and the URL
 * sent back to the page. The other checks how the album enforces maxNum on ticks and what
 * cancelling returns. album writes real JPEG files into the media store and tick taps a grid cell.
 * Both helpers are static and package-visible, and UploadOCRToolTest reuses them.
 */
package com.cn.lanlelin.plugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.ui.LocalAlbumActivity;
import com.cn.lanlelin.util.AlbumHelper;
import com.cn.lanlelin.util.AppConfigs;
import com.renrato.app.R;
import com.renrato.app.TestSupport;
import com.renrato.stub.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
	/**
	 * Only the upload test starts a server, hence the null check in stop.
	 */
	private StandInServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** Photos in the media store, newest first, each a real JPEG written where the store keeps it. */
	static String[] album(int... widths) throws Exception {
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		String[] paths = new String[widths.length];
		for (int i = 0; i < widths.length; i++) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
			v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			v.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 - i);
			// The store assigns the file path on insert; querying the new row's DATA column
			// recovers it.
			Cursor c = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			File f = new File(paths[i] = c.getString(0));
			c.close();
			// The store supplies only a path, so its directory is created before the file is
			// written.
			f.getParentFile().mkdirs();
			// Height is width * 3 / 4 in integer arithmetic: 1600 gives 1200, 500 gives 375.
			ImageIO.write(new BufferedImage(widths[i], widths[i] * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", f);
		}
		return paths;
	}

	/** Ticks the album grid's cell i, as the user taps its box. */
	static CheckBox tick(LocalAlbumActivity album, int i) {
		// getChildAt indexes the grid's laid-out children, so i must be a cell the grid has
		// created.
		CheckBox box = (CheckBox) ((GridView) album.findViewById(R.id.album_gridview)).getChildAt(i)
				.findViewById(R.id.album_item_check);
		// The click runs the album's listener, which may refuse the tick. The caller reads
		// isChecked on the returned box to see the outcome.
		box.performClick();
		return box;
	}

	@Test
	public void pickFromAlbumUploadsCompressedPhotoAndAnswersVisitUrl() throws Exception {
		server = TestSupport.server();
		AppConfigs.CSID = "C1001";
		album(1600);
		MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		CordovaWebView web = ReflectionHelpers.getField(page, "appView");
		final List<PluginResult> answers = new ArrayList<>();
		assertTrue(web.getPluginManager().getPlugin("PhotoPicker").execute("pick", new JSONArray(),
				new CallbackContext("PhotoPicker1", web) {
					@Override public void sendPluginResult(PluginResult r) { answers.add(r); }
				}));
		// The plugin answers execute by showing a dialog; its R.id.photo choice starts the album
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();

		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LocalAlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
		// maxNum 1: the plugin asks for a single photo.
		assertEquals(1, pick.intent.getIntExtra("maxNum", 0));
		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, pick.intent).setup().get();
		tick(album, 0);
		// album_selecte_count is the done button, which shows "完成(n/max)" and finishes the album
		// with its result.
		album.findViewById(R.id.album_selecte_count).performClick();
		assertTrue(album.isFinishing());
		// Feeds the album's result code and data into the page's result handling, as the framework
		// would. The upload starts from there.
		shadowOf(page).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		assertTrue(TestSupport.idleUntil(() -> !answers.isEmpty()));
		String visitUrl = answers.get(0).getStrMessage();
		assertTrue(visitUrl, visitUrl.startsWith(server.url() + "/files/"));
		// The answer is a URL under the server's /files/ path, and the server logged
		// upload.action.
		assertTrue(server.log.contains("upload.action"));
		// the upload is the compressed copy: 1600x1200 halved to fit 720x1280
		assertEquals(800, ImageIO.read(new URL(visitUrl)).getWidth());
	}

	@Test
	public void albumRefusesMoreThanMaxNum() throws Exception {
		// Two photos but room for one: maxNum 1.
		String[] paths = album(400, 500);
		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class,
				new Intent().putExtra("maxNum", 1)).setup().get();
		TextView done = (TextView) album.findViewById(R.id.album_selecte_count);
		// The test keeps this list and reads it after later taps, relying on the AlbumHelper
		// singleton updating the same list in place.
		List<AlbumHelper.AlbumPhotoFile> checked = AlbumHelper.getInstance().getCheckedItems();
		assertEquals("完成(0/1)", done.getText().toString());
		assertTrue(tick(album, 0).isChecked());
		// A second tick while one photo is held is refused: the box stays unchecked and the count
		// stays 1/1.
		assertFalse(tick(album, 1).isChecked());
		assertEquals("完成(1/1)", done.getText().toString());
		assertEquals(1, checked.size());
		assertEquals(paths[0], checked.get(0).getOriginalpath());
		// Unticking cell 0 frees the slot, so cell 1 can be ticked. The list then holds only
		// paths[1].
		assertFalse(tick(album, 0).isChecked());
		assertTrue(tick(album, 1).isChecked());
		assertEquals(paths[1], checked.get(0).getOriginalpath());
		assertEquals("完成(1/1)", done.getText().toString());
		album.findViewById(R.id.btn_back).performClick();
		// The back button ends the album with RESULT_CANCELED, whatever was ticked.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
	}
}
