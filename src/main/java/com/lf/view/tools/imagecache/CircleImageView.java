/*
 * Provides a plain ImageView plus a Glide transformation. The transformation crops a loaded bitmap
 * to its centered square and draws it as a circle on a new transparent bitmap.
 */
package com.lf.view.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * An image view for round images; GlideCircleTransform makes a loaded image round.
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class GlideCircleTransform extends BitmapTransformation {

		public GlideCircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// The shorter side sets the circle: a 300x200 source gives size 200, cropped from x =
			// (300 - 200) / 2 = 50 and y = 0.
			int size = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
					(source.getHeight() - size) / 2, size, size);
			// ARGB_8888 has an alpha channel, so the corners outside the circle stay transparent.
			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The shader fills the circle with the square's own pixels; CLAMP only matters at the
			// edge.
			paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			float radius = size / 2f;
			new Canvas(result).drawCircle(radius, radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// The class name is the cache id, so Glide's cache treats every instance as the same
			// transformation.
			return getClass().getName();
		}
	}
}
