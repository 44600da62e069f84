/*
 * Hosts a pull-to-refresh WebView in which Alibaba Baichuan trade pages are shown as H5 pages, and
 * reacts to what happens inside it. A showWeb overload must be called only after onCreateView has
 * created mWebView. showWeb hands that view, fresh MyWebViewClient and MyWebChromeClient
 * instances, and mAlibcTradeCallback to AlibcTrade.show. The web client routes navigation (login,
 * coupon-click statistics, outside schemes), the chrome client reports titles and drives the
 * refresh spinner, and a successful payment records statistics and reports the order through
 * GoodsTradeLoader.
 */
package com.my.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.lf.app.App;
import com.lf.coupon.JavaScriptObject;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsTradeLoader;
import com.lf.tools.datacollect.DataCollect;
import com.my.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliWebFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;

    /**
     * Taoke pid placed in the AlibcTaokeParams built by both showWeb overloads.
     */
    private String PID = "YOUR_TAOKE_PID";

    /**
     * Receives every page title from MyWebChromeClient; titles are dropped while no listener is
     * set.
     */
    public interface TitleRefreshListener {

        void onRefresh(String title);
    }

    public TitleRefreshListener mTitleRefreshListener;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout root is cast to SwipeRefreshLayout here, and onProgressChanged casts
        // getView() the same way, so the root must stay a SwipeRefreshLayout.
        View view = inflater.inflate(com.yhq.sq.R.layout.qq_layout_aliweb, null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view;
        swipe.setOnRefreshListener(this);

        mWebView = (WebView) view.findViewById(com.yhq.sq.R.id.aliweb_webview);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Below API 17 every public method of a bridge object is open to page script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge name "myObject" is the one the script injected in onPageFinished calls.
            // Below API 17 no bridge is added, so that script finds no object to call.
            mWebView.addJavascriptInterface(new JavaScriptObject(getContext(), false), "myObject");
        }
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);

        return view;
    }

    /**
     * With the "istaoke" extra set to true, the url argument is ignored and a goods detail page is
     * opened for the id from getData. Otherwise the given url is opened as a plain page.
     */
    public void showWeb(Intent intent, String url) {

        boolean isTaoke = intent.getBooleanExtra("istaoke", false);
        AlibcBasePage alibcBasePage;
        if (isTaoke) {
            alibcBasePage = new AlibcDetailPage(getData(intent, "goods_id"));
        } else {
            alibcBasePage = new AlibcPage(url);
        }

        // 以H5方式在当前webview中展示电商页面
        AlibcTradeSDK.setForceH5(true);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);

        // New client objects are passed on every call, so the routing and spinner logic below
        // covers every page shown this way.
        AlibcTrade.show(getActivity(), mWebView, new MyWebViewClient(), new MyWebChromeClient(),
                alibcBasePage, alibcShowParams, alibcTaokeParams, null, mAlibcTradeCallback);
    }

    /**
     * Always opens the url as a plain page and ignores any intent; CartFragment uses this overload
     * for the cart page.
     */
    public void showWeb(String url) {


        AlibcTradeSDK.setForceH5(true);
        AlibcBasePage alibcBasePage = new AlibcPage(url);

        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);

        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);

        AlibcTrade.show(getActivity(), mWebView, new MyWebViewClient(), new MyWebChromeClient(),
                alibcBasePage, alibcShowParams, alibcTaokeParams, null, mAlibcTradeCallback);
    }

    // 从intent的extra或链接中的json数据里取参数，解析失败时返回参数名本身
    private String getData(Intent intent, String key) {
        Uri data = intent.getData();
        if (data == null)
            return intent.getStringExtra(key);
        else {
            //根据 uri 对象来解析 url
            try {
                JSONObject jsonObject = new JSONObject(data.toString().replace(data.getScheme() + "://", ""));
                JSONArray jsonArray = (JSONArray) jsonObject.get("data");
                JSONObject json = (JSONObject) jsonArray.get(0);
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return key;
    }

    public void login() {


        // Both callbacks only show a toast; the page in the WebView is not reloaded here after
        // login.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSuccess() {
                //登录成功
                Toast.makeText(getContext(), App.string("me_login_success"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                Toast.makeText(getContext(), App.string("me_login_failed"), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull gesture is cleared later by onProgressChanged, once
        // progress passes 98.
        mWebView.reload();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * After a payment succeeds, the callback logs which flow the payment came from, using "unknow"
     * when the "from" extra is missing or empty. It also logs whether the page was a taoke page or
     * a coupon page. It then reports the paid orders for the current coupon user. Because it reads
     * the host activity's intent, the fragment must still be attached.
     */
    AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(TradeResult tradeResult) {
            Toast.makeText(getContext(), getString(R.string.taobao_paysuccess_toast), Toast.LENGTH_SHORT).show();

            String from = getActivity().getIntent().getStringExtra("from");

            if (from == null || from.length() == 0) {

                from = "unknow";
            }

            boolean isTaoke = getActivity().getIntent().getBooleanExtra("istaoke", false);

            String payBy = "quan";

            if (isTaoke) {

                payBy = "taoke";
            }

            //为统计支付成功从哪个流程来
            DataCollect.getInstance(App.mContext).addEvent(getActivity(), "pay_success_from", from);
            //为统计支付成功从哪种方式来 即 淘客 还是 券
            DataCollect.getInstance(App.mContext).addEvent(getActivity(), "pay_success_by", payBy);

            HashMap<String, String> goodsTradeParams = new HashMap<>();

            goodsTradeParams.put("user_id", CouponAccountManager.getInstance(App.mContext).getCouponUser().getUser_id());
            goodsTradeParams.put("taobao_id", CouponAccountManager.getInstance(App.mContext).getCouponUser().getTaobao_id());
            // The list of successful orders is sent as its toString text, not as separate values.
            goodsTradeParams.put("order_num", tradeResult.payResult.paySuccessOrders.toString());

            GoodsTradeLoader.getInstance(getActivity()).loadWithParams(goodsTradeParams);
        }

        @Override
        public void onFailure(int code, String msg) {
            // 交易失败回调
        }
    };

    public void setTitleRefreshListener(TitleRefreshListener titleRefreshListener) {

        mTitleRefreshListener = titleRefreshListener;
    }

    /**
     * Decides for each navigation whether it stays in the WebView, goes to login, goes to another
     * app, or is dropped.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //检测到需要登录且用户没有登录，立刻调用登录
            if (url.contains("https://login.m.taobao.com/login.htm") && !AlibcLogin.getInstance().isLogin()) {
                // Returning true cancels loading the Taobao login page and shows the SDK login
                // screen instead. When the user is already logged in, the same URL falls through
                // to the http branch and loads normally.
                login();
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {

                // Only Taobao coupon-click links are counted, keyed by the activity's "from"
                // extra.
                if (url.startsWith("https://s.click.taobao.com/t?e=")) {

                    String from = getActivity().getIntent().getStringExtra("from");

                    if (from == null || from.length() == 0) {

                        from = "unknow";
                    }

                    //为统计优惠券领取从哪个流程来
                    DataCollect.getInstance(App.mContext).addEvent(getActivity(), "receive_coupon_from", from);
                }

                view.loadUrl(url);
                return false;
            } else {
                // Links starting with "tbopen" are dropped: the method returns true and nothing
                // opens. Other non-http schemes go to an outside app, and if none can handle them,
                // the page stays where it is.
                if (!url.startsWith("tbopen")) {
                    try {
                        //其他scheme的链接交给外部app打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 无法打开其他app时忽略
                    }
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes loading, the script sends the page's html innerHTML,
            // wrapped in head tags, to the bridge's showHtmlSource.
            view.loadUrl("javascript:window.myObject.showHtmlSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

        }
    }

    //获取网页标题
    public class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onReceivedTitle(WebView view, String title) {

            if (mTitleRefreshListener != null) {

                mTitleRefreshListener.onRefresh(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Example: progress 50 shows the spinner, and 99 or 100 hides it. Once the view is
            // gone, getView() is null and nothing happens, not even the super call.
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) getView();
            if (swipe != null) {
                if (newProgress > 98) {

                    if (swipe.isRefreshing()) {

                        swipe.setRefreshing(false);
                    }
                } else {

                    swipe.setRefreshing(true);
                }

                super.onProgressChanged(view, newProgress);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity results are handed to the login SDK's CallbackContext rather than handled here.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
