/*
 * Reuses Umeng's WeChat callback activity unchanged and adds no behaviour of its own.
 */
package com.my.app;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
