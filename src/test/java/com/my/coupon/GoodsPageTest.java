/*
 * Covers the goods detail page and the cart tab; both tests sign in with
 * CouponAccountManager.loginTaoBao and wait for one login_success broadcast caught by listen. The
 * detail test hands AliSdkWebViewProxyActivity a GoodsBean as JSON, then checks the title, the
 * loaded promote link and the newest browse entry. It then calls the fragment's trade callback
 * with a paid result and waits for both orders to be bound on the server. The cart test shows the
 * tab loads nothing until the sign-in arrives.
 */
package com.my.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.lf.coupon.R;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.HistoryManager;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest extends AppTest {

    @Test
    public void goodsPageShowsTheGoodsKeepsTheBrowseAndBindsAPaidOrder() throws Exception {
        // Listening starts before loginTaoBao is called, so the broadcast cannot be missed.
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);

        GoodsBean goods = new GoodsBean();
        goods.setId("7");
        goods.setGoods_id("g6007");
        goods.setPromote_links("http://localhost:18600/item/7.html");
        goods.setFrom_where("main");
        Intent intent = new Intent(app, AliSdkWebViewProxyActivity.class).putExtra("title", "商品详情")
                .putExtra("goods", JSON.toJSONString(goods));
        ActivityController<AliSdkWebViewProxyActivity> controller = Robolectric.buildActivity(AliSdkWebViewProxyActivity.class, intent).setup();
        AliSdkWebViewProxyActivity page = controller.get();
        assertEquals("商品详情", page.getSupportActionBar().getTitle().toString());
        WebView web = (WebView) page.findViewById(com.yhq.sq.R.id.aliweb_webview);
        assertEquals("http://localhost:18600/item/7.html", shadowOf(web).getLastLoadedUrl());
        // Opening the page makes it the newest browse entry, found at index 0 by its id.
        assertEquals("7", HistoryManager.getInstance(app).initBrowseCouponHistory().get(0).getId());

        // the trade stand-in answers unpaid; here the test pays
        TradeResult paid = new TradeResult();
        paid.payResult.paySuccessOrders.addAll(Arrays.asList("T100", "T101"));
        AliWebFragment web1 = (AliWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.ali_web_fragment);
        // The callback is reached directly as a field of the fragment; onTradeSuccess with two
        // paid order numbers plays the part of a finished payment.
        web1.mAlibcTradeCallback.onTradeSuccess(paid);
        // A row counts only if it has user 1001 and an order number starting with T10, so rows
        // from other orders are left out.
        waitFor(() -> server.rows("bound_order").stream()
                .filter(row -> "1001".equals(row.get("user_id")) && String.valueOf(row.get("order_num")).startsWith("T10")).count() == 2);

        page.onBackPressed();
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void cartTabShowsTheCartPageOnceSignedIn() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.selectTab(2);
        WebView web = (WebView) main.findViewById(com.yhq.sq.R.id.aliweb_webview);
        // Before sign-in the cart WebView has loaded nothing, which ties the cart load to the
        // login_success broadcast.
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", shadowOf(web).getLastLoadedUrl());
    }
}
