/*
 * Extracts every entry of a zip file under a destination directory, recreating the entry paths and
 * copying data through one 8 KB buffer reused for all entries.
 */
package com.cn.lanlelin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtil {

	/**
	 * 把 zipPath 解压到 destDir，目录按条目名建立；不是完整zip包时抛异常
	 */
	public static void unZip(String zipPath, String destDir) throws Exception {
		ZipFile zip = new ZipFile(zipPath);
		try {
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file entry may come before its directory entry, or have none, so its parent
				// folders are made here as well.
				out.getParentFile().mkdirs();
				InputStream zis = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					// The output stream is closed before the entry stream, and both close even
					// when a read or write throws.
					os.close();
					zis.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
