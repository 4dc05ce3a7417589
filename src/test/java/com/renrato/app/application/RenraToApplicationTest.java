package com.renrato.app.application;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.util.AlbumHelper;
import com.renrato.app.TestSupport;
import com.renrato.app.util.CrashHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What RenraToApplication prepares when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class RenraToApplicationTest {

	@Test
	public void startPreparesDatabaseAlbumAndCrashHandler() throws Exception {
		// Robolectric builds the application from the manifest, so this cast holds only while the
		// manifest names RenraToApplication.
		RenraToApplication app = (RenraToApplication) RuntimeEnvironment.getApplication();
		assertSame(app, RenraToApplication.getInstance());
		// the database with the User table
		User user = new User();
		user.setCustomId("C1001");
		app.mDbUtils.saveBindingId(user);
		assertEquals("C1001", app.mDbUtils.findFirst(User.class).getCustomId());
		// the album helper, kept up to date by the photo observer
		photo(app, "a.jpg");
		List<AlbumHelper.AlbumPhotoFile> all = AlbumHelper.getInstance().getFolderMap().get("all");
		Uri added = photo(app, "b.jpg");
		// the media store tells its observers of the new photo's URI
		app.getContentResolver().notifyChange(added, null);
		assertTrue(TestSupport.idleUntil(() -> all.size() == 2));
		// The newest photo comes first. The name is matched loosely because the stored path may
		// add to the display name.
		assertTrue(all.get(0).getOriginalpath().matches(".*/b[^/]*\\.jpg"));
		// a change told without a URI is passed over
		((ContentObserver) ReflectionHelpers.getField(app, "photoObserver")).dispatchChange(false, null);
		// The looper is run so anything the observer posts has run before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, all.size());
		// the crash handler
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	private static Uri photo(RenraToApplication app, String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// insert returns the new row's URI, which is passed to notifyChange.
		return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
