/*
 * Caches the device's images from the media store under the key "all", newest modified first, and
 * keeps the photos checked in the album page. getInstance returns null until init has run.
 * getFolderMap queries once; after that, update puts newly added images at the front and skips
 * paths already present.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：从媒体库读出全部图片（key "all"，新的在前），并保存相册页勾选的图片
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private Map<String, List<AlbumPhotoFile>> folderMap = new HashMap<String, List<AlbumPhotoFile>>();
	private List<AlbumPhotoFile> checkedItems = new ArrayList<AlbumPhotoFile>();

	private AlbumHelper(Context context) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new AlbumHelper(context);
	}

	public static AlbumHelper getInstance() {
		return instance;
	}

	/** 相册页勾选的图片，相册页增删，上传时读取 */
	public List<AlbumPhotoFile> getCheckedItems() {
		// Returns the live list, so callers add and remove items directly. Photos match by object
		// identity, because AlbumPhotoFile does not override equals.
		return checkedItems;
	}

	/** 第一次使用时查询媒体库，之后由 update 追加新图片 */
	public synchronized Map<String, List<AlbumPhotoFile>> getFolderMap() {
		if (!folderMap.containsKey("all")) {
			folderMap.put("all", query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		}
		return folderMap;
	}

	/** 媒体库新增图片时调用，把 uri 对应的图片放到 "all" 的最前面 */
	public synchronized void update(Context context, Uri uri) {
		List<AlbumPhotoFile> all = folderMap.get("all");
		if (all == null) {
			// Before the first getFolderMap there is nothing to update, and the later full query
			// will include the image anyway.
			return;
		}
		for (AlbumPhotoFile photo : query(context, uri)) {
			boolean exists = false;
			for (AlbumPhotoFile old : all) {
				if (old.getOriginalpath().equals(photo.getOriginalpath())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// Inserting at index 0 keeps the newest first; new photos A then B end up as B, A,
				// followed by the older ones.
				all.add(0, photo);
			}
		}
	}

	private static List<AlbumPhotoFile> query(Context context, Uri uri) {
		List<AlbumPhotoFile> list = new ArrayList<AlbumPhotoFile>();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are dropped.
				if (path != null) {
					list.add(new AlbumPhotoFile(path));
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 相册中的一张图片
	 */
	public static class AlbumPhotoFile {
		private String originalpath;

		public AlbumPhotoFile(String originalpath) {
			this.originalpath = originalpath;
		}

		public String getOriginalpath() {
			return originalpath;
		}
	}
}
