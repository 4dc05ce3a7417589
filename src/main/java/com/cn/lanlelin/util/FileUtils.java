/*
 * Deletes a file or a whole directory tree depth-first, children before their parent, and ignores
 * the result of each delete.
 */
package com.cn.lanlelin.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除文件夹及其中所有内容
	 */
	public static void delFolder(String folderPath) {
		delete(new File(folderPath));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
