package com.lf.view.tools;

import android.view.View;

/**
 * Told of a tap on a view of a DialogManager dialog, with the dialog's tag.
 */
public interface DialogClickListener {

	void onDialogItemClick(View view, String tag);
}
