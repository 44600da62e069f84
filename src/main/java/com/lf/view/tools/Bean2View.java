package com.lf.view.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Shows a bean in a view tree: each field goes to the view whose id has the field's name. A
 * CustomView gets the raw value, a TextView its text, an ImageView loads a URL.
 */
public class Bean2View {

	public interface CustomView {
		void show(Object fieldValue);
	}

	public static void show(View root, Object bean, Class<?> beanClass) {
		if (bean == null) {
			return;
		}
		for (Field field : beanClass.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
			View view = id == 0 ? null : root.findViewById(id);
			if (view == null) {
				continue;
			}
			Object value;
			try {
				field.setAccessible(true);
				value = field.get(bean);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (view instanceof CustomView) {
				((CustomView) view).show(value);
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : String.valueOf(value));
			} else if (view instanceof ImageView && value instanceof String) {
				Glide.with(view.getContext()).load((String) value).into((ImageView) view);
			}
		}
	}
}
