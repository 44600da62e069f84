/*
 * Shows how the shopping rebate works, with a button that opens the rebate application screen.
 */
package com.lf.coupon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.coupon.R;
import com.lf.coupon.activity.ApplyRebateActivity;

/**
 * How the shopping rebate works, with the way to apply for one.
 */
public class RebateFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rebate, container, false);
        view.findViewById(R.id.rebate_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens it as a new screen on top, so back returns here.
                startActivity(new Intent(getActivity(), ApplyRebateActivity.class));
            }
        });
        return view;
    }
}
