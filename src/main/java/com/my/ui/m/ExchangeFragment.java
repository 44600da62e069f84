/*
 * One payout form, whose layout and payout type come from the layout and type arguments.
 * onActivityCreated prefills and locks the amount when the activity carries extra_value, shows the
 * minimum-amount note and registers for ExchangeAddLoader's broadcast. commitApply validates the
 * amount, the account and an optional name, sends the amount multiplied by 100 through
 * ExchangeAddLoader.add and starts the button spinner. The receiver stops the spinner, then shows
 * either a success dialog whose button finishes the activity or a toast with the broadcast's
 * message.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.lf.controler.tools.Config;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.FontHelper;
import com.my.m.R;
import com.my.m.exchange.ExchangeAddLoader;

import java.util.HashMap;

public class ExchangeFragment extends Fragment implements DialogClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; both layout and type must be present in the arguments, as
        // ExchangeActivity supplies them.
        View view = inflater.inflate(getArguments().getInt("layout"), null);

        FontHelper.applyFont(getContext(), view, "app_font.ttf");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int value = getActivity().getIntent().getIntExtra("extra_value", 0);
        if(value > 0){
            EditText editText = (EditText) getView().findViewById(com.my.app.R.id.exchange_edit_value);
            // whole yuan, as commitApply reads it back
            editText.setText("" + value / 100);
            // Not focusable, so the prefilled amount cannot be edited.
            editText.setFocusable(false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ExchangeAddLoader.getInstance().getAction());
        // Paired with unregisterReceiver in onDestroy.
        getContext().registerReceiver(mReceiver, filter);

        {
            TextView noteText = (TextView)getView().findViewById(com.my.app.R.id.exchange_text_note);
            String err=getString(com.my.app.R.string.exchange_err_min_exchange);
            // exchange_min comes from Config, 3000 when unset, and IncomeUtils.divide100 turns it
            // into the displayed minimum; commitApply checks against the same rule.
            int minExchange = Config.getConfig().getInt("exchange_min", 3000);
            float minExchangeYuan= IncomeUtils.divide100(minExchange);
            noteText.setText(String.format(err,minExchangeYuan));
        }
    }

    public void commitApply(View view) {
        EditText editValue = (EditText)getView().findViewById(com.my.app.R.id.exchange_edit_value);
        String valueText = editValue.getText().toString();
        if(TextUtils.isEmpty(valueText)){
            editValue.setError(getString(com.my.app.R.string.exchange_err_no_value));
            return;
        }

        {
            int minExchange = Config.getConfig().getInt("exchange_min", 3000);
            float minExchangeYuan = IncomeUtils.divide100(minExchange);
            // The whole-number amount is compared with the minimum derived from the same config
            // value, and any entry below it is rejected with the formatted error.
            if (Integer.valueOf(valueText) < minExchangeYuan) {
                String err = getString(com.my.app.R.string.exchange_err_min_exchange);
                editValue.setError(String.format(err, minExchangeYuan));
                return;
            }
        }

        EditText editAccount = (EditText)getView().findViewById(com.my.app.R.id.exchange_edit_account);
        String accountText = editAccount.getText().toString();
        if(TextUtils.isEmpty(accountText)){
            editAccount.setError(getString(com.my.app.R.string.exchange_err_account));
            return;
        }
        //支付宝账号需为11位手机号或邮箱
        if (getArguments().getInt("type") == 10 && accountText.length() != 11 && !accountText.contains("@")){
            editAccount.setError(getString(com.my.app.R.string.exchange_err_account));
            return;
        }

        String nameText = null;
        EditText editName = (EditText)getView().findViewById(com.my.app.R.id.exchange_edit_name);
        // Only layouts containing a name field require a name; otherwise nameText stays null and
        // add receives null.
        if(editName != null){
            nameText = editName.getText().toString();
            if(TextUtils.isEmpty(nameText)){
                editName.setError(getString(com.my.app.R.string.exchange_err_name));
                return;
            }
        }

        // The amount goes out multiplied by 100, so an entry of 30 sends 3000.
        ExchangeAddLoader.getInstance().add(Integer.valueOf(valueText) * 100, getArguments().getInt("type"), accountText, nameText);
        showProgress(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getContext().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With both tabs shown, each fragment registers for the same action, so only the one
            // the user is currently viewing reacts.
            if(ExchangeFragment.this.getUserVisibleHint()){
                String action = intent.getAction();
                // baseloader_status defaults to false, so a broadcast without it is treated as a
                // failure.
                boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);

                showProgress(false);

                if(action.equals(ExchangeAddLoader.getInstance().getAction())){
                    if(isSuccess){
                        HashMap<Integer, String> map = new HashMap<>();
                        map.put(R.id.base_dialog_text_title, getString(com.my.app.R.string.exchange_apply_success_title));
                        map.put(R.id.base_dialog_text_message, getString(com.my.app.R.string.exchange_apply_success_content));
                        map.put(R.id.base_dialog_text_button, getString(R.string.common_ok));
                        View view = View.inflate(getContext(), R.layout.base_layout_dialog, null);
                        // The dialog is tagged exchange and reports clicks back to this fragment
                        // through onDialogItemClick.
                        DialogManager.getDialogManager().onShow(getActivity(), view, map, "exchange", ExchangeFragment.this);

                    } else {
                        Toast.makeText(getContext(), intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        final CircularProgressButton signInButton = (CircularProgressButton) getView().findViewById(com.my.app.R.id.exchange_button_apply);
        if (show) {
            // Indeterminate mode plus a reset to 0 and then 50 puts the button into its loading
            // animation.
            signInButton.setIndeterminateProgressMode(true);
            signInButton.setProgress(0);

            signInButton.setProgress(50); // percentage (displays progress in progress mode)


        } else {
            signInButton.setProgress(0); // stop loading

        }
    }

    @Override
    public void onDialogItemClick(View view, String tag) {
        if(view.getId() == R.id.base_dialog_text_button){
            // Only the dialog's button closes the hosting activity after a successful application.
            getActivity().finish();
        }
    }
}
