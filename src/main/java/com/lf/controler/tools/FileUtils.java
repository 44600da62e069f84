/*
 * Deletes a file, or a folder after its contents depth first, since a non-empty folder cannot be
 * deleted.
 */
package com.lf.controler.tools;

import java.io.File;

public class FileUtils {

	public static void deleteFileOrFolder(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrFolder(child);
			}
		}
		file.delete();
	}
}
