/*
 * Shows the failed-binding result, with a button back to the bind form.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.coupon.R;

/**
 * The phone was not bound; the button goes back to the bind form.
 */
public class BindPhoneFailFragment extends Fragment {

    public static BindPhoneFailFragment newInstance() {
        return new BindPhoneFailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindphone_fail, container, false);
        view.findViewById(R.id.bindphone_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind form replaces this fragment in R.id.layout_content, so the host must
                // hold that container; commit applies asynchronously.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_content, BindPhoneFragment.newInstance()).commit();
            }
        });
        return view;
    }
}
