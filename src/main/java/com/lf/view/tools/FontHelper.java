/*
 * Loads a typeface from an asset path once and caches it by that path. It then walks the view tree
 * and sets the typeface on each TextView it meets; a ViewGroup is searched through all of its
 * children.
 */
package com.lf.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the assets on every TextView of a view tree; a missing font changes nothing.
 */
public class FontHelper {

	private static final HashMap<String, Typeface> mFonts = new HashMap<String, Typeface>();

	public static void applyFont(Context context, View root, String assetPath) {
		Typeface font = mFonts.get(assetPath);
		if (font == null) {
			try {
				font = Typeface.createFromAsset(context.getAssets(), assetPath);
			} catch (RuntimeException e) {
				return;
			}
			// Fonts that load stay cached for the life of the process.
			mFonts.put(assetPath, font);
		}
		apply(root, font);
	}

	private static void apply(View view, Typeface font) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), font);
			}
		}
	}
}
