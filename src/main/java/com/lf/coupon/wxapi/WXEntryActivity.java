package com.lf.coupon.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享需要用到的Activity，在微信客户端分享完之后继续走自己的流程。
 */
public class WXEntryActivity extends WXCallbackActivity {

}
