/*
 * Converts between text and bytes in UTF-8 for streams and files.
 */
package com.lf.controler.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text to and from streams and files, in UTF-8.
 */
public class StringUtil {

	/**
	 * Reads the stream to its end into memory and leaves closing it to the caller; the file
	 * overload closes the stream it opens.
	 */
	public static String from(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static String from(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return from(in);
		} finally {
			in.close();
		}
	}

	public static void to(String text, File file, boolean append) throws IOException {
		// Missing parent folders are created first; with append false the file's old content is
		// replaced.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
