/*
 * Shows the Taobao cart inside a child AliWebFragment that is declared in this fragment's layout.
 * The cart is loaded when a "login_success" broadcast arrives. onViewCreated registers the
 * receiver on the host activity and adds a message icon and a search hint to the toolbar.
 * onDestroyView unregisters the receiver, so each registration is paired with one removal per
 * view. The receiver calls init only while getView() is non-null, because init looks up the child
 * fragment.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.UnitConvert;
import com.my.app.R;

public class CartFragment extends Fragment {


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");

        // This registration must stay paired with the unregisterReceiver in onDestroyView; a
        // second unregister without a new registration throws.
        getActivity().registerReceiver(mAccountBr, intentFilter);

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        toolbar.inflateMenu(R.menu.base);

        // Assumes R.menu.base has at least one item; its first item gets the message icon.
        MenuItem menuItem = toolbar.getMenu().getItem(0);

        menuItem.setIcon(R.drawable.ic_message_black_24dp);


        // Full width and 32 dp tall, converted to pixels so the search hint keeps its size on
        // every screen density.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32.0F));

        lp.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(), com.yhq.sq.R.layout.qq_layout_search_hint, null), lp);

        // setPadding takes raw pixels, so this 66 px top gap is not scaled by screen density.
        toolbar.setPadding(0, 66, 0, 0);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(com.yhq.sq.R.layout.qq_activity_cart, null);

        return view;
    }

    public void init() {

        // The cast assumes the layout places an AliWebFragment under cart_layout_web; any other
        // fragment there throws ClassCastException.
        AliWebFragment fragment = (AliWebFragment) getChildFragmentManager().findFragmentById(com.yhq.sq.R.id.cart_layout_web);

        fragment.showWeb("https://h5.m.taobao.com/mlapp/cart.html");
    }


    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The getView() check keeps init from looking up the child fragment when there is no
            // view to hold it.
            if (intent.getAction().equals("login_success") && getView() != null) {

                init();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mAccountBr);
    }
}
