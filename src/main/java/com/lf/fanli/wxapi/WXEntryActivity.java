/*
 * Empty activity that takes all its behaviour from WXCallbackActivity.
 */
package com.lf.fanli.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
