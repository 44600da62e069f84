/*
 * Encodes text as a QR code with ZXing and paints it into a square bitmap, black for set modules
 * and white everywhere else.
 */
package com.lf.view.tools.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

public class Code {

	/** the QR code of the text, size x size pixels; null when it cannot be made */
	public static Bitmap create2DCode(String content, int size) {
		try {
			HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Keeps a one-module quiet zone around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row by row: the pixel at (x, y) sits at y * size + x, so
					// for size 200, (3, 1) is at index 203.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException | IllegalArgumentException e) {
			// Encoding failures and rejected arguments give null instead of throwing an exception.
			return null;
		}
	}
}
