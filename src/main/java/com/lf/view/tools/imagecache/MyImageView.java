package com.lf.view.tools.imagecache;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An image view that loads its image from a path or URL.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImagePath(String path) {
		if (!TextUtils.isEmpty(path)) {
			Glide.with(getContext()).load(path).into(this);
		}
	}
}
