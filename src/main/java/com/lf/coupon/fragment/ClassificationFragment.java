/*
 * Shows product categories in a grid under a toolbar that carries a search hint and a message
 * button. initData shows a wait dialog and asks GoodsManager for categories. The result listener
 * forwards the outcome to mInitHandler, which cancels the dialog and either fills the grid or
 * shows a retry view. Tapping a category opens GoodsActivity with its name, tapping the retry view
 * hides it and requests again, and the toolbar button opens the IM conversation screen for a
 * logged-in user.
 */
package com.lf.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.coupon.R;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.logic.goods.ClassificationBean;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类menu fragment
 */
public class ClassificationFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    ClassificationAdapter mAdapter;
    GridView mGridView;
    private View mNodataView;
    private boolean mIsInit;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.base);

        // Item 0 is the first entry inflated from R.menu.base, and its icon is swapped for the
        // message icon.
        toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_message_black_24dp);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32.0F));
        lp.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);
        // The search hint view fills the width at a fixed 32dp height, centred, with the start
        // inset next to any navigation button set to zero.
        toolbar.addView(View.inflate(getContext(), R.layout.base_layout_search_hint, null), lp);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification, null);
        mGridView = (GridView) view.findViewById(R.id.activity_classification_contentview);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mNodataView = view.findViewById(R.id.fragment_classification_notice);
        mNodataView.setOnClickListener(mOnClickListener);
        TextView textView = (TextView) mNodataView.findViewById(R.id.text_nodata);
        textView.setText(getString(R.string.load_failed));
        // Loading starts while the view is being created, so the wait dialog appears before the
        // view is returned.
        initData();
        return view;
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs the fragment.
     * The dialog and grid are therefore updated on that thread, whatever thread GoodsManager calls
     * back on.
     */
    Handler mInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WaitDialog.cancel(getActivity());
            // arg1 carries the outcome: 1, with the category list in obj, fills the grid, and 0
            // reveals the retry view. The dialog is cancelled in both cases.
            if (msg.arg1 == 1) {
                mAdapter = new ClassificationAdapter(getActivity(), (List<ClassificationBean>) msg.obj);
                mGridView.setAdapter(mAdapter);
            } else if (msg.arg1 == 0) {
                mNodataView.setVisibility(View.VISIBLE);
            }
        }
    };
    GoodsManager.ClassificationResultListener mGoodsResultListener = new GoodsManager.ClassificationResultListener() {
        @Override
        public void loadClassificationFail() {
            loadClassification(0, null);
        }

        @Override
        public void loadClassification(int msgType, ArrayList<ClassificationBean> classifications) {
            // Only DownloadCenter.RESULT_SUCCESS counts as success. Any other value takes the failure path.
            if (msgType == DownloadCenter.RESULT_SUCCESS) {
                Message msg = mInitHandler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = classifications;
                mInitHandler.sendMessage(msg);
            } else {
                Message msg = mInitHandler.obtainMessage();
                msg.arg1 = 0;
                mInitHandler.sendMessage(msg);
            }

        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter is only created after a successful load and clicks come from its rows,
            // so position indexes the loaded list.
            ClassificationBean classificationBean = mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            // The category name is sent as both the search word and the title, and fromwhere marks
            // this screen as the source.
            intent.putExtra("word", classificationBean.getName());
            Log.i("ccc", "classificationBean words  " + classificationBean.getName());
            intent.putExtra("title", classificationBean.getName());
            intent.putExtra("fromwhere", "classification");
            getActivity().startActivity(intent);
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mNodataView) {//加载失败
                // The retry view is hidden before reloading, so a second failure shows it again
                // through mInitHandler.
                mNodataView.setVisibility(View.GONE);
                initData();
            }
        }
    };

    public void initData() {
        WaitDialog.show(getActivity(), getString(R.string.data_load_loading), true);
        GoodsManager.getInstance(getActivity()).requestClassification(mGoodsResultListener);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.base) {
            // Only a logged-in user reaches the conversation screen. Otherwise a toast asks for
            // login and false is returned, as for any other item.
            if (UserManager.getInstance().isLogin()) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                result = true;
            } else {
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    public class ClassificationAdapter extends ArrayAdapter<ClassificationBean> {
        public ClassificationAdapter(Context context, List<ClassificationBean> list) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses a
            // default one.
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated, with its ViewHolder stored as the tag,
            // only when convertView is null. Otherwise the stored holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_classification_listitem, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_classification_listitem_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ClassificationBean item = getItem(position);
            // Only the icon is bound, so each cell shows the category's image loaded by Glide from
            // getIcon().
            Glide.with(getContext()).load(item.getIcon()).into(viewHolder.imageView);
            return convertView;
        }

        class ViewHolder {
            TextView nametext, destext;
            ImageView imageView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the wait dialog from outliving the fragment when it is destroyed
        // before a result arrives.
        WaitDialog.cancel(getActivity());
    }
}
