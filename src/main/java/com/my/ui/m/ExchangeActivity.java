/*
 * Payout screen with one tab per payout platform. start() passes an optional platform and amount,
 * and onCreate builds a WeChat page (type 20) and an Alipay page (type 10). It shows both when no
 * platform is given, or only the requested one with the tab bar hidden. The Apply button routes
 * through commitApply to whichever ExchangeFragment is current, and the menu opens exchange
 * history after a login check, a chat screen or a help web page.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.ui.AliChatActivity;
import com.my.ui.TabActivity;
import com.my.ui.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TabActivity {

    public final static String PLATFORM_ALIPAY = "alipay";
    public final static String PLATFORM_WECHAT = "wechat";

    /**
     * @param platform 空: 显示全部兑现方式
     *                 PLATFORM_ALIPAY :兑现到支付宝
     *                 PLATFORM_WECHAT :兑现到微信
     * @param value 兑现的值
     */
    public static void start(Context context, String platform, int value) {
        // Extras are added only when meaningful: an empty platform or a value of zero or less
        // leaves them out, which onCreate reads as "show both tabs" and ExchangeFragment reads as
        // 0, meaning no prefill.
        Intent intent = new Intent();
        intent.setClass(context, ExchangeActivity.class);
        if (!TextUtils.isEmpty(platform)) {
            intent.putExtra("extra_platform", platform);
        }
        if (value > 0) {
            intent.putExtra("extra_value", value);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_tab_1);

        List<Page> pages = new ArrayList<>();
        String platform = getIntent().getStringExtra("extra_platform");

        // Both fragments are built on every launch, even when only one becomes a page.
        Bundle wechatArgs = new Bundle();
        wechatArgs.putInt("layout", R.layout.base_layout_exchange_wechat);
        wechatArgs.putInt("type", 20);
        ExchangeFragment wechatFragment = new ExchangeFragment();
        wechatFragment.setArguments(wechatArgs);

        Bundle alipayArgs = new Bundle();
        alipayArgs.putInt("layout", R.layout.base_layout_exchange_alipay);
        alipayArgs.putInt("type", 10);
        ExchangeFragment alipayFragment = new ExchangeFragment();
        alipayFragment.setArguments(alipayArgs);
        // For example, platform "wechat" gives a single WeChat page, while a value matching
        // neither constant adds no page and the tab bar is still hidden.
        if (TextUtils.isEmpty(platform)) {
            pages.add(new Page(getString(R.string.exchange_wechat), wechatFragment));
            pages.add(new Page(getString(R.string.exchange_alipay), alipayFragment));
        } else {
            if (PLATFORM_ALIPAY.equals(platform)) {
                pages.add(new Page(getString(R.string.exchange_alipay), alipayFragment));
            } else if (PLATFORM_WECHAT.equals(platform)) {
                pages.add(new Page(getString(R.string.exchange_wechat), wechatFragment));
            }
            findViewById(R.id.tabLayout).setVisibility(View.GONE);
        }

        setupViewPager(pages);

        FontHelper.applyFont(App.mContext, getTabLayout(), "app_font.ttf");
    }

    public void commitApply(View view) {
        // Forwards the click to the fragment at the pager's current item; anything that is not an
        // ExchangeFragment is ignored.
        Fragment fragment = getFragment(getViewPager().getCurrentItem());

        if (fragment instanceof ExchangeFragment) {
            ((ExchangeFragment) fragment).commitApply(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_3, menu);
        // Icons are set by position, so they depend on the item order in base_3.
        menu.getItem(0).setIcon(com.my.m.R.drawable.timeline_light);
        menu.getItem(1).setIcon(com.my.m.R.drawable.service_light);
        menu.getItem(2).setIcon(com.my.m.R.drawable.questions_light);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base1) {
            // If checkLogin returns false, no id below matches, so the item falls through to
            // super.onOptionsItemSelected.
            if (UserLoginActivity.checkLogin(this, "exchangeHistory")) {
                Intent intent = new Intent();
                intent.setClass(this, ExchangeListActivity.class);
                startActivity(intent);
                return true;
            }
        }

        if (item.getItemId() == R.id.base2) {
            AliChatActivity.start(this, "cf");
            return true;
        }

        if (item.getItemId() == R.id.base3) {
            // The help URL is the configured host, falling back to org_url, followed by the
            // exchange help path.
            String name = Config.getConfig().getString("host", getString(R.string.org_url));
            String showUri = name + getString(R.string.org_url_exchange_help);
            {
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("showUri", showUri);
                intent.putExtra("title", " ");
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
