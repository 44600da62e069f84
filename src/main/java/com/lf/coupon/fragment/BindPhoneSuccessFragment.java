/*
 * Shows the successful-binding result, with a button that closes the screen.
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
 * The phone is bound; the button closes the screen.
 */
public class BindPhoneSuccessFragment extends Fragment {

    public static BindPhoneSuccessFragment newInstance() {
        return new BindPhoneSuccessFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindphone_success, container, false);
        view.findViewById(R.id.bindphone_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
