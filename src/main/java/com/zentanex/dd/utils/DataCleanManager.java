/*
 * Measures and empties cache folders. getFolderSize walks a folder tree and adds up file lengths.
 * getFormatSize turns a byte count into display text. cleanCustomCache deletes everything inside a
 * folder.
 */
package com.zentanex.dd.utils;

import java.io.File;

/**
 * 缓存大小统计和清理
 */
public class DataCleanManager {

	/**
	 * 文件夹（含子文件夹）中所有文件的总字节数，不存在时为 0
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// listFiles gives null when the folder can't be read, and that folder then counts as 0
		// bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 字节数转成显示文字，如 512B、1.50KB、2.25MB、1.00GB
	 */
	public static String getFormatSize(double size) {
		// 1023 gives "1023B", and 1024 gives "1.00KB".
		if (size < 1024) {
			return String.format("%.0fB", size);
		}
		double kb = size / 1024;
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format("%.2fMB", mb);
		}
		return String.format("%.2fGB", mb / 1024);
	}

	/**
	 * 删除指定目录下的所有文件和子目录，目录本身保留
	 */
	public static void cleanCustomCache(String filePath) {
		if (filePath == null) {
			return;
		}
		File dir = new File(filePath);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteAll(f);
			}
		}
	}

	private static void deleteAll(File file) {
		// Children go first because File.delete fails on a folder that is not empty. A failed
		// delete is not reported, and the walk goes on.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteAll(f);
				}
			}
		}
		file.delete();
	}
}
