package com.lf.controler.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Writes the bitmap as a JPEG; false when it could not be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
