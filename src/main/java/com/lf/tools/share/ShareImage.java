package com.lf.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lf.controler.tools.BitmapUtils;

import java.io.File;

/**
 * A shared image, from a drawable resource or a file; a resource is written to a cache file when a
 * file is needed.
 */
public class ShareImage {

	private final Context mContext;
	private final int mResId;
	private File mFile;

	public ShareImage(Context context, int resId) {
		mContext = context.getApplicationContext();
		mResId = resId;
	}

	public ShareImage(Context context, File file) {
		mContext = context.getApplicationContext();
		mResId = 0;
		mFile = file;
	}

	public Bitmap getImage() {
		return mFile != null ? BitmapFactory.decodeFile(mFile.getPath())
				: BitmapFactory.decodeResource(mContext.getResources(), mResId);
	}

	public File getImageFile() {
		if (mFile == null) {
			File file = new File(mContext.getCacheDir(), "share_" + mResId + ".jpg");
			BitmapUtils.saveBitmap(getImage(), file.getPath());
			mFile = file;
		}
		return mFile;
	}
}
