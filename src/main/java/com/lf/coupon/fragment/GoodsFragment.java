/*
 * Shows a paged grid of goods backed by two paged loaders, and binds, opens and reports each row.
 * The base TwoLoaderFenYeFragment drives the loading; this class supplies the two loaders, a
 * CouponModule that picks a row layout by the bean's class and binds it, and a scroll hook that
 * tells a GoodsListener which item is first on screen. Rows whose from_where is "main" report show
 * and click actions through UploadManager. The receiver registered in onActivityCreated is
 * unregistered in onDestroy.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.daguan.UploadManager;
import com.lf.daguan.UserAction;
import com.lf.view.tools.RVModule;
import com.my.m.im.ImManager;
import com.my.ui.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 首页
 */
public class GoodsFragment extends TwoLoaderFenYeFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Told about the item at the first visible grid position on each scroll; the object may be a
     * GoodsBean or a TaoKeBean.
     */
    public interface GoodsListener {
        public void currentShowGoods(Object goodsBean);//当前显示的物品发生变化
    }

    /**
     * Optional; while null, scroll callbacks report nothing.
     */
    private GoodsListener mGoodsListener;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // Paired with the unregister in onDestroy; both use this class's private receiver field,
        // which is separate from the one HomeFragment declares.
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, as in the tab host.
        return inflater.inflate(R.layout.base_layout_simple_fenye_3, null);
    }

    public void setGoodsListener(GoodsListener goodsListener) {
        this.mGoodsListener = goodsListener;
    }

    @Override
    public void recyclerViewOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast requires the recycler to use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (mGoodsListener != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            // The check skips positions past the loaded items, e.g. position 20 when 20 items are
            // loaded.
            if (getItemCounts() > position) {
                mGoodsListener.currentShowGoods(getItem(position));
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected FenYeMapLoader2 getLoader() {
        // First loader handed to the base class; getLoader2 supplies the second.
        return GoodsSortFenyeLoader.getInstance(getContext());
    }

    @Override
    protected FenYeMapLoader2 getLoader2() {
        return SearchRecommendLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // A new module is built for each LoadParam the base passes in.
        return new CouponModule(loadParam);
    }

    public void changeSort(String sort) {
    }

    /**
     * View types are the bean classes' hash codes, so getItemType and getViewHolder must list the
     * same classes for a row to get a layout.
     */
    public class CouponModule extends BaseFenYeModule {

        public CouponModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
            // Delegates so both holder entry points build the same rows.
            return getViewHolder(parent, context, viewType);
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
            View view = null;
            // Matches the values returned by getItemType; any other view type gets a null holder.
            if (viewType == GoodsBean.class.hashCode()) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_goods_listitem, parent, false);
            } else if (viewType == TaoKeBean.class.hashCode()) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_listitem, parent, false);
            } else {
                return null;
            }
            RVModule.RVBaseViewHolder rvBaseViewHolder = new RVModule.RVBaseViewHolder(view) {
                @Override
                public void onBindViewHolder(Object data) {
                    // Runs on every bind, so a GoodsBean row that scrolls back into view triggers
                    // another show report below.
                    if (data instanceof GoodsBean) {
                        final GoodsBean goodsBean = (GoodsBean) data;
                        // The platform badge depends only on whether shop_type equals the literal
                        // compared here; every other value gets the second drawable.
                        if ("天猫".equals(goodsBean.getShop_type())) {
                            ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                        } else {
                            ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                        }
                        Glide.with(context).load(goodsBean.getGoods_image()).into(((ImageView) mView.findViewById(R.id.activity_classification_listitem_image)));
                        ((TextView) mView.findViewById(R.id.activity_classification_listitem_name)).setText(goodsBean.getGoods_name());
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText(goodsBean.getCut_money() + "元券");
                        // No grouping and optional fraction digits, so trailing zeros are dropped:
                        // 19.90 shows as "19.9", 20.0 as "20" and 5.25 as "5.25".
                        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + decimalFormat.format(goodsBean.getCoupons_money()));
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("月销" + goodsBean.getGoods_insales());
                        TextView priceTextView = ((TextView) mView.findViewById(R.id.text_goods_price));
                        priceTextView.setText("¥" + decimalFormat.format(goodsBean.getGoods_price()));
                        // Strikes through the original price shown beside the after-coupon price.
                        priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        String couponBateText = goodsBean.getCoupons_denomination();
                        // Text containing the character compared here is cut before its first
                        // occurrence and a fixed suffix is appended, e.g. "A减B" becomes "A" plus
                        // that suffix.
                        if (couponBateText.contains("减")) {
                            couponBateText = (couponBateText.substring(0, couponBateText.indexOf("减"))) + "全店通用";
                        }
                        // For the package name compared here, the coupon text is replaced outright
                        // by the rebate amount, whatever the step above produced.
                        if (context.getPackageName().equals("com.lf.fanli")) {
                            couponBateText = "收货返" + goodsBean.getRebate_money() + "元";
                        }

                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(couponBateText);

                        //店铺名称
                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(goodsBean.getShop_name());

                        // from_where must be non-null here. With a non-empty rec_requestid the
                        // action is "rec_show" tagged with that id; otherwise it is "show" with an
                        // empty id.
                        if (goodsBean.getFrom_where().equals("main")) {
                            UserAction userAction;
                            if(goodsBean.getRec_requestid()!=null&&goodsBean.getRec_requestid().length()>0){
                                userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), goodsBean.getGoods_id(), "rec_show", goodsBean.getRec_requestid());
                            }else {
                                userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), goodsBean.getGoods_id(), "show", "");
                            }
                            UploadManager.getInstance(getContext()).upload(getContext(), userAction);

                        }
                    } else if (data instanceof TaoKeBean) {
                        final TaoKeBean taoKeBean = (TaoKeBean) data;
                        // Recommendation rows show raw values by string concatenation, without the
                        // DecimalFormat used for goods rows.
                        Glide.with(context).load(taoKeBean.getPict_url()).into(((ImageView) mView.findViewById(R.id.layout_search_recommend_listitem_image)));
                        ((TextView) mView.findViewById(R.id.layout_search_recommend_listitem_name)).setText(taoKeBean.getTitle());
                        ((TextView) mView.findViewById(R.id.layout_search_recommend_listitem_afterconpon)).setText(taoKeBean.getZk_final_price() + "");
                        ((TextView) mView.findViewById(R.id.layout_search_recommend_listitem_conpourebate)).setText(taoKeBean.getTkRate() + "元");
                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(taoKeBean.getNick());
                    }
                }
            };
            return rvBaseViewHolder;
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        @Override
        public void setSpan(int span) {
            // The requested span is ignored; the base always receives 10.
            super.setSpan(10);
        }

        @Override
        public void onItemClick(View view, Object data) {
            if (data instanceof GoodsBean) {
                GoodsBean goodsBean = (GoodsBean) data;
                // The analytics event fires only when getUserDays reports 2 or more.
                if (SoftwareData.getUserDays(getActivity()) >= 2) {
                    MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.statistics_click_coupon), goodsBean.getFrom_where());
                }
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
                // The whole bean is serialized with fastjson into a single string extra.
                bundle.putString("goods", JSON.toJSONString(goodsBean));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

                // Same rule as the show report: "rec_click" with the request id when one is
                // present, else "click" with an empty id.
                if (goodsBean.getFrom_where().equals("main")) {
                    UserAction userAction;
                    if(goodsBean.getRec_requestid()!=null&&goodsBean.getRec_requestid().length()>0){
                        userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), goodsBean.getGoods_id(), "rec_click", goodsBean.getRec_requestid());
                    }else {
                        userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), goodsBean.getGoods_id(), "click", "");
                    }
                    UploadManager.getInstance(getContext()).upload(getContext(), userAction);

                }
            } else if (data instanceof TaoKeBean) {
                TaoKeBean taokeBean = (TaoKeBean) data;
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
                // Fields travel as separate string extras; coupons_money and zk_final_price both
                // carry the final price, and istk and need_share are fixed at "0".
                bundle.putString("url", taokeBean.getItem_url());
                bundle.putString("goods_image", taokeBean.getPict_url());
                bundle.putString("goods_id", taokeBean.getNum_iid()+"");
                bundle.putString("goods_name", taokeBean.getTitle());
                bundle.putString("tkRate", taokeBean.getTkRate());
                bundle.putString("share_money", taokeBean.getShare_money()+"");
                bundle.putString("from_where", taokeBean.getFrom_where());
                bundle.putString("coupons_money", taokeBean.getZk_final_price());
                bundle.putString("zk_final_price", taokeBean.getZk_final_price());
                bundle.putString("istk", "0");
                bundle.putString("need_share", "0");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        }

        @Override
        public int getItemType(Object data) {
            // Null data and any other class fall back to the base type.
            if (data == null) {
                return super.getItemType(data);
            } else {
                if (data instanceof GoodsBean) {
                    return GoodsBean.class.hashCode();
                } else if (data instanceof TaoKeBean) {
                    return TaoKeBean.class.hashCode();
                }
            }
            return super.getItemType(data);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // HomeFragment's onDestroy calls this first, then unregisters its own receiver.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unlike the tab host, login goes through checkLogin; the conversation screen opens, and
        // true is returned, only when it passes.
        boolean status = false;
        int i = item.getItemId();
        if (i == R.id.base) {
            if (UserLoginActivity.checkLogin(getContext(), "home")) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                status = true;
            }
        }
        return status;
    }

}
