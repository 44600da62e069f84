/*
 * Shows an order confirmation built from a ConfirmData holder. setConfirmData must be called
 * before show(), because show() builds the content from that data and does nothing when none is
 * set. The OK and cancel buttons each dismiss the dialog and then call the hooks onClickOK or
 * onClickCancel, which are empty here, so callers subclass to react. The content is sized to nine
 * tenths of the display width.
 */
package com.lf.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lf.com.exchangemodule.R;

public class OrderConfirmDialog extends Dialog {

	/**
	 * Holds the strings the dialog displays: two name/value pairs, two further values without
	 * names, and an explanation.
	 */
	static public class ConfirmData {
		private String oneMsgName;
		private String oneMsgValue;
		private String twoMsgName;
		private String twoMsgValue;
		private String threeMsgValue;
		private String fourMsgValue;
		private String txt_explain;

		public String getOneMsgName() {
			return oneMsgName;
		}

		public void setOneMsgName(String oneMsgName) {
			this.oneMsgName = oneMsgName;
		}

		public String getOneMsgValue() {
			return oneMsgValue;
		}

		public void setOneMsgValue(String oneMsgValue) {
			this.oneMsgValue = oneMsgValue;
		}

		public String getTwoMsgName() {
			return twoMsgName;
		}

		public void setTwoMsgName(String twoMsgName) {
			this.twoMsgName = twoMsgName;
		}

		public String getTwoMsgValue() {
			return twoMsgValue;
		}

		public void setTwoMsgValue(String twoMsgValue) {
			this.twoMsgValue = twoMsgValue;
		}

		public String getThreeMsgValue() {
			return threeMsgValue;
		}

		public void setThreeMsgValue(String threeMsgValue) {
			this.threeMsgValue = threeMsgValue;
		}

		public String getFourMsgValue() {
			return fourMsgValue;
		}

		public void setFourMsgValue(String fourMsgValue) {
			this.fourMsgValue = fourMsgValue;
		}

		public String getTxt_explain() {
			return txt_explain;
		}

		public void setTxt_explain(String txt_explain) {
			this.txt_explain = txt_explain;
		}

	}

	private ConfirmData confirmData;
	/**
	 * Kept because show() casts it to Activity to read the display width; a context that is not an
	 * Activity makes show() throw ClassCastException.
	 */
	private Context context;

	public OrderConfirmDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		// requestFeature must run before any content is set, which is why it is called here rather
		// than in show(), where setContentView is called.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Returns null when no data is set; otherwise it inflates a fresh view, so each show()
	 * rebuilds the content from the current data.
	 */
	private View getView() {

		View view = null;
		if (confirmData != null) {
			view = View.inflate(getContext(), R.layout.exchange_dialog_order_confirm, null);
			TextView txt_one_name = (TextView) view.findViewById(R.id.txt_one_name);
			TextView txt_two_name = (TextView) view.findViewById(R.id.txt_two_name);
			TextView txt_one_value = (TextView) view.findViewById(R.id.txt_one_value);
			TextView txt_two_value = (TextView) view.findViewById(R.id.txt_two_value);
			TextView txt_three_value = (TextView) view.findViewById(R.id.txt_three_value);
			TextView txt_four_value = (TextView) view.findViewById(R.id.txt_four_value);
			TextView txt_explain = (TextView) view.findViewById(R.id.txt_explain);

			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cal);

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the hook runs, so the hook always sees it
					// closed.
					OrderConfirmDialog.this.dismiss();
					onClickOK(v);
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderConfirmDialog.this.dismiss();
					onClickCancel(v);
				}
			});

			txt_one_name.setText(confirmData.getOneMsgName());
			txt_one_value.setText(confirmData.getOneMsgValue());
			txt_two_name.setText(confirmData.getTwoMsgName());
			txt_two_value.setText(confirmData.getTwoMsgValue());
			txt_three_value.setText(confirmData.getThreeMsgValue());
			String fourMsgValue = confirmData.getFourMsgValue();
			// The fourth row and the explanation are shown only for a non-null, non-empty fourth
			// value. Otherwise both are hidden, so an explanation set without a fourth value is
			// never displayed.
			if (null != fourMsgValue && !fourMsgValue.equals("")){
				txt_four_value.setText(confirmData.getFourMsgValue());
				txt_explain.setText(confirmData.getTxt_explain());
			}else {
				view.findViewById(R.id.layout_four).setVisibility(View.GONE);
				view.findViewById(R.id.txt_explain).setVisibility(View.GONE);
			}

		}
		return view;
	}

	@Override
	public void show() {
		View view = getView();
		if (view != null) {
			// Integer arithmetic multiplies before dividing: a width of 1080 gives 9720 / 10 =
			// 972.
			int width = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()) * 9 / 10;
			LinearLayout.LayoutParams mainLayoutparams = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			setContentView(view, mainLayoutparams);
			// The base show() is reached only after the content has been set, and is skipped
			// entirely when getView returned null.
			super.show();
		}
	}

	public void onClickOK(View view) {

	}

	public void onClickCancel(View view) {
	}

	/**
	 * The data is read only at the next show(); changing it while the dialog is open does not
	 * update the visible view.
	 */
	public void setConfirmData(ConfirmData confirmData) {
		this.confirmData = confirmData;
	}

}
