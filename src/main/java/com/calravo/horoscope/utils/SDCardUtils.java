/*
 * File helpers: create a folder that other apps can read and enter, and empty a folder of its
 * plain files.
 */
package com.calravo.horoscope.utils;

import java.io.File;

public class SDCardUtils {

	/**
	 * Makes the folder name inside parent, readable by other apps such as the package installer,
	 * and returns it.
	 */
	public static File changeFileFolderPermission(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		dir.setReadable(true, false);
		// Execute permission lets other apps pass through the folder to reach the files in it.
		dir.setExecutable(true, false);
		return dir;
	}

	/**
	 * Deletes the files directly inside dir; dir itself stays.
	 */
	public static void deleteFileFromDir(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a folder or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders and their contents are left in place.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
