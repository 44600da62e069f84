/*
 * Wires an EditText in a layout to an optional clear button and an optional contact-pick button,
 * then fills the field with a phone number from the picked contact. init attaches three handlers:
 * a text watcher and a focus listener that toggle the clear button's visibility, and one click
 * listener shared by both buttons. The contact button starts a pick intent tagged with
 * REQUEST_CODE through the Activity or support Fragment that was passed in. The host must forward
 * its onActivityResult here so the chosen number can be read and written into the field. showInput
 * focuses the field and opens the soft keyboard after a short delay.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lf.app.App;

/**
 * 编辑框助理
 */
public class EditTextHelper {
	/**
	 * Tag sent with the contact-pick intent; onActivityResult acts only on results carrying this
	 * value.
	 */
	public static final int REQUEST_CODE = 0x1ED;
	
	/**
	 * Delegates to the full overload with the ids App.id gives for edit_edit, edit_button_clear
	 * and edit_button_contact.
	 */
	public static void init(final Object activity, final View layout) {
		final Context context;
		if (activity instanceof Activity) {
			context = (Activity) activity;
		} else {
			context = ((Fragment) activity).getContext();
		}
		init(activity,layout, App.id("edit_edit"), App.id("edit_button_clear"), App.id("edit_button_contact"));
	}
	
	/**
	 * 初始化
	 */
	public static void init(final Object activity, final View layout, final int editTextId, final int clearId, final int contactId) {
		// The activity argument must be an Activity or a support Fragment, or the cast fails when
		// the contact button is clicked; passing -1 as clearId or contactId turns that button off.
		final EditText editText = (EditText) layout.findViewById(editTextId);
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons share this listener and are told apart by view id. Clearing the
				// text fires the watcher below, which then hides the clear button.
				if (view.getId() == contactId) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					if (activity instanceof Activity) {
						((Activity) activity).startActivityForResult(intent, REQUEST_CODE);
					} else {
						((Fragment) activity).startActivityForResult(intent, REQUEST_CODE);
					}
				} else if (view.getId() == clearId) {
					EditText editText = (EditText) layout.findViewById(editTextId);
					editText.setText("");
				}
			}
		};
		
		final TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With no clear button there is nothing to toggle. INVISIBLE keeps the button's
				// layout space, so the field does not shift.
				if (-1 != clearId) {
					View buttonClear = layout.findViewById(clearId);
					if (s.length() == 0) {
						buttonClear.setVisibility(View.INVISIBLE);
					} else {
						buttonClear.setVisibility(View.VISIBLE);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};

		final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (-1 != clearId) {
					View buttonClear = layout.findViewById(clearId);
					// The button shows only while the field has focus and holds text; losing focus
					// hides it even when text remains.
					if (hasFocus && editText.getText().length() > 0) {
						buttonClear.setVisibility(View.VISIBLE);
					} else {
						buttonClear.setVisibility(View.INVISIBLE);
					}
				}
			}
		};

		editText.addTextChangedListener(watcher);
		editText.setOnFocusChangeListener(onFocusChangeListener);
		// Buttons missing from the layout are skipped rather than failing.
		if (-1 != contactId) {
			View buttonContact = (View) layout.findViewById(contactId);
			if (buttonContact != null) {
				buttonContact.setOnClickListener(listener);
			}
		}
		if (-1 != clearId) {
			View buttonClear = (View) layout.findViewById(clearId);
			if (buttonClear != null) {
				buttonClear.setOnClickListener(listener);
			}
			// Sets the starting state so a prefilled field shows the clear button before any edit
			// or focus change.
			if (editText.getText().length() == 0) {
				buttonClear.setVisibility(View.INVISIBLE);
			} else {
				buttonClear.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same as the full overload, reading into the field App.id gives for edit_edit.
	 */
	public static void onActivityResult(Context context, View layout, int requestCode, int resultCode, Intent data) {
		onActivityResult(context,layout,requestCode,resultCode,data,App.id("edit_edit"));
	}
	
	public static void onActivityResult(Context context, View layout, int requestCode, int resultCode, Intent data,int editId) {
		// -1 is Activity.RESULT_OK, so cancelled picks and other request codes are ignored.
		if (requestCode == REQUEST_CODE && resultCode == -1) {
			try {
				Uri uri = data.getData();
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				// The first query reads the picked contact's _ID. The second query finds phone
				// rows whose contact_id matches, and only the first row is used.
				if(cursor.moveToFirst()){
					String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor cursorNum = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?", new String[]{ContactId}, null);
					if(cursorNum != null) {
						cursorNum.moveToFirst();
						// Example: "+86 123-4567" becomes "+86 1234567" once dashes are removed,
						// "+861234567" once spaces are removed, and "1234567" once the prefix is
						// dropped.
						String num = cursorNum.getString(cursorNum.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "").replaceAll(" ", "").replace("+86", "");
						EditText editText = (EditText) layout.findViewById(editId);
						editText.setText(num);
					}
					cursorNum.close();
					cursor.close();
				}
			} catch (Exception e) {
				// Any failure, such as a contact with no phone row, shows the exception text in a
				// long toast instead of crashing.
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

	
	public static void showInput(final Activity activity,final View layout) {
		showInput(activity,layout,App.id("edit_edit"));
	}
	
	public static void showInput(final Activity activity,final View layout,final int edittext_id) {
		final EditText editText = (EditText) layout.findViewById(edittext_id);
		editText.requestFocus();
		// 显示输入法
		Handler handler = new Handler();
		// The focus request comes first so the keyboard targets this field. Handler() binds to the
		// calling thread's Looper, so this must run on a thread that has one, normally the main
		// thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 2);
			}
		}, 200);
	}
}
