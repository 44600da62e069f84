/*
 * Lets the user bind or change a phone number with an SMS code, inside a host that implements
 * BindPhoneFragmentListener. The code-request label doubles as a 60-second countdown driven by
 * mHandler, and mCountDownTime at 60 marks that no countdown is running. Code and bind requests go
 * through two loaders whose result broadcasts reach one receiver. It is registered on the activity
 * in onViewCreated and removed in onDestroy, and it passes bind results to the listener.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.account.BindPhoneLoader;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.VerifyGetLoader;
import com.lf.tool.RegularMatchTool;

import java.util.HashMap;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends Fragment {
    private EditText mPhoneNumber, mVerifyNumber;
    private BindPhoneLoader mBindPhoneLoader;
    private VerifyGetLoader mVerifyGetLoader;
    TextView mTimeLeft;
    /**
     * Seconds left in the countdown. 60 is both the start value and the idle marker that allows a
     * new code request.
     */
    private int mCountDownTime = 60;
    private BindPhoneFragmentListener mBindPhoneFragmentListener;
    /**
     * Each message is one tick. While time remains, countDown shows it and schedules the next
     * tick. At 0 the label returns to its request text and the counter resets to 60.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCountDownTime > 0) {
                countDown();
            } else {
                showGetVerify();
                mCountDownTime = 60;
            }
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTimeLeft) {
                // The phone check runs first, so an invalid number still shows its toast during a
                // countdown. The equals-60 test blocks a second request until the countdown ends
                // or a failed request resets it.
                if (isPhoneNumberLegal() && mCountDownTime == 60) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", mPhoneNumber.getText().toString());
                    mVerifyGetLoader.loadWithParams(map);
                    // Trace: this first call shows 60 and leaves 59. The ticks then show 59 down
                    // to 1, and the tick that finds 0 restores the label about 60 seconds after
                    // the click.
                    countDown();
                }
            } else if (R.id.activity_bindphone_commit == view.getId()) {
                // Commit needs a valid number and a non-empty code. Nothing is sent otherwise, and
                // an invalid number also shows a toast.
                if (isPhoneNumberLegal() && mVerifyNumber.getText().toString().length() > 0) {
                    LoadParam loadParam = new LoadParam();
                    loadParam.addPostParams("phone", mPhoneNumber.getText().toString());
                    // obtain carries the code the user typed.
                    loadParam.addPostParams("obtain", mVerifyNumber.getText().toString());
                    loadParam.addPostParams("user_id", CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
                    String isChangePhone = getActivity().getIntent().getStringExtra("change");
                    // The host activity's intent picks the flow. A change extra of change_phone
                    // adds method=changephone, while any other value or no extra sends a plain
                    // bind.
                    if (isChangePhone != null&&isChangePhone.equals("change_phone")) {
                        loadParam.addPostParams("method", "changephone");
                    }
                    mBindPhoneLoader.addLoadParam(loadParam);
                    mBindPhoneLoader.loadResource();
                }
            }
        }
    };
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mVerifyGetLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    Log.d("BindPhoneFragment", "VerifyPhoneNumber---Success");
                } else {
                    // A failed code request stops the countdown, restores the label and resets
                    // the counter to 60, so another request is accepted.
                    mHandler.removeCallbacksAndMessages(null);
                    showGetVerify();
                    mCountDownTime = 60;
                }
            } else if (intent.getAction().equals(mBindPhoneLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    // Only bind results reach the listener; a successful code request is just
                    // logged.
                    mBindPhoneFragmentListener.bindPhoneSuccess();
                } else {
                    mBindPhoneFragmentListener.bindPhoneFail();
                }
            }
        }
    };

    public BindPhoneFragment() {

    }

    /**
     * The arguments bundle is empty and only gives the fragment a non-null getArguments().
     */
    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bindphone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimeLeft = (TextView) view.findViewById(R.id.activity_bindphone_verify_get);
        mTimeLeft.setOnClickListener(mOnClickListener);
        mPhoneNumber = (EditText) view.findViewById(R.id.activity_bindphone_number_tip);
        mVerifyNumber = (EditText) view.findViewById(R.id.activity_bindphone_verify_tip);
        view.findViewById(R.id.activity_bindphone_commit).setOnClickListener(mOnClickListener);
        mVerifyGetLoader = new VerifyGetLoader(getActivity());
        mBindPhoneLoader = new BindPhoneLoader(getActivity(), CouponAccountManager.getInstance(getActivity()).getCouponUser());
        IntentFilter intentFilter = new IntentFilter(mVerifyGetLoader.getAction());
        intentFilter.addAction(mBindPhoneLoader.getAction());
        // The receiver is registered on the host activity, so it keeps receiving until onDestroy
        // unregisters it there, not only while the view exists.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException.
        if (context instanceof BindPhoneFragmentListener) {
            mBindPhoneFragmentListener = (BindPhoneFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBindPhoneFragmentListener = null;
        // Dropping pending ticks stops countDown from touching the label or string resources after
        // the fragment leaves its activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void countDown() {
        String format = getString(R.string.activity_bindphone_countdown);
        mTimeLeft.setText(String.format(format, mCountDownTime));
        // The decrement follows the display, so the label shows the value from before this tick.
        mCountDownTime--;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void showGetVerify() {
        mTimeLeft.setText(getString(R.string.activity_bindphone_verify_get));
    }

    private boolean isPhoneNumberLegal() {
        boolean isPhoneLegal = false;
        // Validation is delegated to RegularMatchTool.isChinaPhoneLegal on the raw text. Failing
        // input also shows a toast as a side effect.
        if (RegularMatchTool.isChinaPhoneLegal(mPhoneNumber.getText().toString())) {
            isPhoneLegal = true;
        } else {
            Toast.makeText(getActivity(), R.string.activity_bindphone_number_error,Toast.LENGTH_SHORT).show();
        }
        return isPhoneLegal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    public interface BindPhoneFragmentListener {
        void bindPhoneSuccess();

        void bindPhoneFail();
    }
}
