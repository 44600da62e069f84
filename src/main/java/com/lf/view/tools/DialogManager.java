/*
 * Keeps one dialog for each activity and tag in a map held by a lazily made singleton. onShow sets
 * the texts and click handlers on the given child views, dismisses any dialog already held under
 * the same key, and then shows a dialog with no title. That dialog is 9/10 of the screen wide and
 * is stored under the key. onCancel takes the dialog out of the map and dismisses it if it is
 * showing.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a layout as a dialog, with texts set on its views; a tap on one of those views goes to the
 * listener. The dialog stays until onCancel with its tag.
 */
public class DialogManager {

	private static DialogManager mDialogManager;
	/**
	 * Keyed by the activity's identity and the tag, so the same tag used in two activities gives
	 * two separate dialogs.
	 */
	private final HashMap<String, Dialog> mDialogs = new HashMap<String, Dialog>();

	public static synchronized DialogManager getDialogManager() {
		if (mDialogManager == null) {
			mDialogManager = new DialogManager();
		}
		return mDialogManager;
	}

	public void onShow(Activity activity, View contentView, HashMap<Integer, String> idToText, final String tag,
			final DialogClickListener listener) {
		for (Map.Entry<Integer, String> e : idToText.entrySet()) {
			View view = contentView.findViewById(e.getKey());
			if (view instanceof TextView) {
				((TextView) view).setText(e.getValue());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDialogItemClick(v, tag);
					}
				}
			});
		}
		// Ends any dialog of this activity and tag first, so a second onShow with the same tag
		// never leaves the first dialog showing.
		onCancel(activity, tag);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A view can have only one parent, so detaching it lets the same contentView be shown
		// again in a new dialog.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		// Color 0 is fully transparent, so only the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// On a 1080-pixel-wide screen the dialog is 1080 * 9 / 10 = 972 pixels wide, and its
		// height follows the content.
		window.setLayout(ScreenParameter.getDisplayWidthAndHeight(activity)[0] * 9 / 10,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialogs.put(key(activity, tag), dialog);
		dialog.show();
	}

	public void onCancel(Activity activity, String tag) {
		Dialog dialog = mDialogs.remove(key(activity, tag));
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static String key(Activity activity, String tag) {
		// Uses identityHashCode rather than equals, so the key tells activities apart by instance.
		return System.identityHashCode(activity) + "/" + tag;
	}
}
