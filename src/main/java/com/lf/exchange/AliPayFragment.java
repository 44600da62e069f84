/*
 * Lets the user withdraw income to an Alipay account. It shows the price choices for one goods
 * item and checks the chosen price against the in-memory income balance. It then validates the
 * account and name, asks for confirmation and posts an exchange request. onStart registers one
 * receiver for both the goods-detail loader and the exchange loader, then requests detail by the
 * goods id, so setGoodsBean must be called before the fragment starts. Detail broadcasts fill the
 * grid or show the fail view; exchange broadcasts close the wait dialog and either refresh income
 * and show a success dialog or toast the server message.
 */
package com.lf.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.NetWorkManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.exchange.bean.GoodsBean;
import com.lf.exchange.bean.GoodsDetailBean;
import com.lf.exchange.bean.GoodsSelectorElementBean;
import com.lf.exchange.tool.ChargeAdapter;
import com.lf.exchange.tool.ExchangeGoodsDetailLoader;
import com.lf.exchange.tool.ExchangeLoader;
import com.lf.exchange.tool.RequestFailView;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lf.com.exchangemodule.R;

/**
 * 提取支付宝
 */
public class AliPayFragment extends Fragment {

    /**
     * Holds the price choices; its adapter is only created once detail data arrives, so the grid
     * is empty until then.
     */
    private GridView mPriceGrid;
    private ChargeAdapter mPriceAdapter;
    private EditText mAccountEditText;
    private EditText mEditTextName;
    private Button   mSureButton;

    private CustomToastShow mToast;

    /**
     * Set by setGoodsBean; its id is sent both in the detail request made in onStart and in the
     * exchange post as product_id.
     */
    private GoodsBean mGoodsBean;
    /**
     * The currently chosen price element, reassigned by every checkFunds call; the confirm dialog
     * and the exchange post read it, so it is only valid after initData has run.
     */
    private GoodsSelectorElementBean mElementBean;

    private RequestFailView mFailView;

    //额度是否够用
    private boolean mIsCanExchange = false;

    private final int EXCHANGE_NUMBER = 1;
    /**
     * The same tag is used to show the success dialog and to dismiss it through DialogManager, so
     * both calls must keep it identical.
     */
    private final String DIALOG_TAG = "exchange_success_dialog";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exchange_fragment_alipay, null);
        mPriceGrid = (GridView) view.findViewById(R.id.exchange_alipay_grid);
        // A transparent selector removes the grid's default press highlight.
        mPriceGrid.setSelector(new ColorDrawable(0));
        mPriceGrid.setOnItemClickListener(itemClickListener);
        mAccountEditText = (EditText) view.findViewById(R.id.exchange_alipay_phone);
        mEditTextName = (EditText) view.findViewById(R.id.exchange_alipay_name);
        mAccountEditText.setHint(R.string.ssmm_exchange_typealipayaccount);
        mAccountEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mEditTextName.setHint(R.string.ssmm_exchange_alipayname);
        mEditTextName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mAccountEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
        mAccountEditText.setHintTextColor(getActivity().getResources().getColor(R.color.module_1_text_3));
        mAccountEditText.setEllipsize(TextUtils.TruncateAt.END);
        mEditTextName.setTextColor(getActivity().getResources().getColor(R.color.module_1_text_1));
        mEditTextName.setHintTextColor(getActivity().getResources().getColor(R.color.module_1_text_3));
        mEditTextName.setEllipsize(TextUtils.TruncateAt.END);
        TextView curMoney = (TextView) view.findViewById(R.id.tv_cur_money);
        // The balance comes from the in-memory snapshot, read once here, so this label shows the
        // amount as it was when the view was created.
        IncomeSnapshot income = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
        // Every "%" in the resource string is replaced by the balance, e.g. a balance of 12.5 puts
        // "12.5" where the % was.
        curMoney.setText(getString(R.string.ssmm_cur_money).replace("%",""+income.getMoney()));

        // Gaining focus restores the normal text color, undoing the error color that
        // exchangeAlipay sets on an invalid account.
        mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mAccountEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
                }
            }
        });
        mSureButton = (Button) view.findViewById(R.id.lexchange_alipay_sure);
        mSureButton.setOnClickListener(onClickListener);
        mFailView = (RequestFailView)view.findViewById(R.id.exchange_telcharge_fail);
        // Stays hidden until loadFail reports a failed detail load.
        mFailView.setVisibility(View.GONE);
        mToast = new CustomToastShow();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // One filter carries both loaders' actions, so a single receiver handles detail results
        // and exchange results.
        IntentFilter intentFilter = new IntentFilter(ExchangeGoodsDetailLoader.getInstance(getContext()).getAction());
        intentFilter.addAction(ExchangeLoader.getInstance(getContext()).getAction());
        getContext().registerReceiver(mBroadcastReceiver,intentFilter);
        //自己加载自己的数据吧
        HashMap<String,String> map = new HashMap<>();
        // mGoodsBean must already be set here; the detail result comes back as a broadcast to
        // mBroadcastReceiver rather than as a return value.
        map.put("productId",mGoodsBean.getmId());
        ExchangeGoodsDetailLoader.getInstance(getContext()).loadResource(map);
    }

    public void setGoodsBean(GoodsBean bean) {
        mGoodsBean = bean;
    }

    /**
     * Sorts the elements, builds the adapter, then runs checkFunds so the button reflects the
     * default choice; checkFunds needs the adapter, so the order matters.
     */
    public void initData(GoodsDetailBean goodsDetailBean){
        List<GoodsSelectorElementBean> priceList = goodsDetailBean.getmElements();
        sort(priceList);
        mPriceAdapter = new ChargeAdapter(getActivity(), priceList);
        mPriceGrid.setAdapter(mPriceAdapter);
        checkFunds();
        showAllContent();
    }

    /**
     * Replaces the whole form with the fail view after a failed detail load.
     */
    public void loadFail() {
        hideAllContent();
        mFailView.setVisibility(View.VISIBLE);
    }

    private void showAllContent() {
        mPriceGrid.setVisibility(View.VISIBLE);
        mAccountEditText.setVisibility(View.VISIBLE);
        mSureButton.setVisibility(View.VISIBLE);
        mEditTextName.setVisibility(View.VISIBLE);
    }

    private void hideAllContent() {
        mPriceGrid.setVisibility(View.GONE);
        mAccountEditText.setVisibility(View.GONE);
        mSureButton.setVisibility(View.GONE);
        mEditTextName.setVisibility(View.GONE);
    }

    /**
     * Sorts in place, ascending by the integer value of the price, e.g. "50","10","100" becomes
     * 10, 50, 100 rather than string order; a price that is not an integer throws
     * NumberFormatException.
     */
    private void sort(List<GoodsSelectorElementBean> list) {
        Comparator<GoodsSelectorElementBean> comparator = new Comparator<GoodsSelectorElementBean>() {
            @Override
            public int compare(GoodsSelectorElementBean lhs, GoodsSelectorElementBean rhs) {
                int lhsPrice = Integer.valueOf(lhs.getmPrice());
                int rhsPrice = Integer.valueOf(rhs.getmPrice());
                return Integer.compare(lhsPrice, rhsPrice);
            }
        };
        Collections.sort(list, comparator);
    }

    /**
     * Returns early before detail data is loaded. Otherwise it compares the chosen element's pay
     * price with the current balance, e.g. pay price "10.5" against a balance of 10.0 gives not
     * enough funds, so the button shows the not-sufficient text and mIsCanExchange becomes false.
     */
    private void checkFunds() {
        if (mPriceAdapter == null) {
            return;
        }
        int position = mPriceAdapter.getChoose();
        double currentMoney = IncomeLoader.getInstance(getActivity()).getMemorySnapshot().getMoney();
        mElementBean = mPriceAdapter.getItem(position);
        if (Double.valueOf(mElementBean.getmPayPrice()) > currentMoney) {
            showNotSufficientFundsView();
            mIsCanExchange = false;
        }else {
            showSufficientFundsView();
            mIsCanExchange = true;
        }

    }

    /**
     * Records the new choice, redraws the grid so the choice is shown, then rechecks funds for the
     * new price.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPriceAdapter.setChoose(position);
            mPriceAdapter.notifyDataSetChanged();
            checkFunds();
        }
    };

    /**
     * Checks run in order: funds, empty account, empty name, account format, network. Each failure
     * returns with no request sent, and only when all pass is the confirm dialog shown.
     */
    private void exchangeAlipay () {
        if (!mIsCanExchange) {
            return;
        }
        final String payIdText = mAccountEditText.getText().toString();

        if (mAccountEditText.getText() == null || mAccountEditText.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_account_null), Toast.LENGTH_SHORT);
            return;
        }

        if (mEditTextName.getText() == null || mEditTextName.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_name_null), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(payIdText) || (payIdText.length() != 11 && !payIdText.contains("@"))){
            mAccountEditText.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mToast.showToast(getActivity(),getString(R.string.ssmm_exchange_alipay_account_err), Toast.LENGTH_SHORT);
            return;
        }

        // Network is checked before the dialog opens, so the user is not asked to confirm a
        // request that cannot be sent.
        if (!NetWorkManager.getInstance(getActivity()).isConnect()) {
            mToast.showToast(getActivity(),getString(R.string.network_connections_disconnection), Toast.LENGTH_SHORT);
            return;
        }

        OrderConfirmDialog dialog = new OrderConfirmDialog(getActivity()) {
            @Override
            public void onClickCancel(View view) {
                super.onClickCancel(view);
            }

            @Override
            public void onClickOK(View view) {
                super.onClickOK(view);
                // This wait dialog is closed by mBroadcastReceiver on either the success or the
                // failure broadcast of ExchangeLoader.
                WaitDialog.show(getActivity(),getString(R.string.data_load_loading), true);
                //发送兑换请求
                HashMap<String,String> postMap = new HashMap<>();
                postMap.put("codeversion","1");
                postMap.put("product_formatId",mElementBean.getmId());
                // The field values are read again at confirm time; "number" carries the Alipay
                // account while "num" is the quantity.
                postMap.put("number",mAccountEditText.getText().toString());
                postMap.put("pay_name",mEditTextName.getText().toString());
                postMap.put("num","1");
                postMap.put("product_id",mGoodsBean.getmId());
                postMap.put("appKey",getString(R.string.app_key));
                // The result is not returned here but arrives as an ExchangeLoader broadcast.
                ExchangeLoader.getInstance(getContext()).loadResource(new HashMap<String, String>(), postMap);
            }
        };

        OrderConfirmDialog.ConfirmData confirmData = new OrderConfirmDialog.ConfirmData();
        confirmData.setOneMsgName("兑换金额：");
        confirmData.setOneMsgValue(mElementBean.getmPrice());
        confirmData.setTwoMsgName("支付宝账号：");
        confirmData.setTwoMsgValue(mAccountEditText.getText().toString());
        confirmData.setThreeMsgValue(mEditTextName.getText().toString());
        // The fee is pay price minus price, e.g. 10.5 − 10 gives 0.5, which fills the fee row and
        // replaces the x in the explanation; a zero or negative difference leaves both unset.
        double vlaue = Double.parseDouble(mElementBean.getmPayPrice()) - Double.parseDouble(mElementBean.getmPrice());
        if (vlaue > 0 ) {
            confirmData.setFourMsgValue(vlaue + "");
            String explain = "说明：小额兑换需收取x元手续费，大额兑换无需收取";
            explain = explain.replace("x",vlaue + "");
            confirmData.setTxt_explain(explain);
        }

        // The dialog shows whatever data is set at this point; the OK handler above runs only
        // after the user confirms.
        dialog.setConfirmData(confirmData);
        dialog.show();

    }

    /**
     * Only the sure button triggers the exchange; clicks from any other view do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mSureButton) {
                exchangeAlipay();
            }
        }
    };

    /**
     * The button stays clickable in this state, but exchangeAlipay returns at once because
     * mIsCanExchange is false.
     */
    private void showNotSufficientFundsView() {
        mSureButton.setText(getResources().getString(R.string.ssmm_exchange_notsufficientfunds));
        mSureButton.setBackgroundResource(R.drawable.button_unclick_bg);
    }

    private void showSufficientFundsView() {
        mSureButton.setText(getResources().getString(R.string.ssmm_exchange_sure));
        mSureButton.setBackgroundResource(R.drawable.button_1_bg);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are told apart by action. A missing "baseloader_status" extra defaults to
            // false, so it is treated as a failure.
            if (ExchangeGoodsDetailLoader.getInstance(getContext()).getAction().equals(intent.getAction())){
                if (intent.getBooleanExtra("baseloader_status",false)){
                    GoodsDetailBean bean = (GoodsDetailBean)ExchangeGoodsDetailLoader.getInstance(getContext()).get();
                    initData(bean);
                }else {
                    loadFail();
                }
            } else if (ExchangeLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                if (intent.getBooleanExtra("baseloader_status",false)){
                    //加载成功
                    WaitDialog.cancel(getActivity());
                    //兑换成功
                    //更新余额数据
                    IncomeLoader.getInstance(getContext()).refreshResource();

                    // Shows the success dialog with its sure button labeled; dialogListener
                    // dismisses it by DIALOG_TAG.
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_dialog_exchange_success, null);
                    HashMap<Integer, String> map = new HashMap<>();
                    map.put(R.id.btn_sure, "返回");
                    DialogManager.getDialogManager().onShow(getActivity(), contentView,
                            map, DIALOG_TAG, dialogListener);

                } else {
                    //加载失败
                    WaitDialog.cancel(getActivity());
                    // The server message is appended as is; if the extra is absent, string
                    // concatenation shows "null".
                    Toast.makeText(getActivity(),"兑换失败:"+intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    /**
     * Any click inside the success dialog closes it through the shared tag.
     */
    DialogClickListener dialogListener=new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String dialogId) {
            DialogManager.getDialogManager().onCancel(getActivity(),DIALOG_TAG);
        }
    };

    /**
     * Unregistering here pairs with the registration in onStart, so broadcasts that arrive while
     * the fragment is stopped are not handled.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 反注册广播; onStart registers it again
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
