/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: the callback of AlibcLogin.showLogin.
 */
package com.alibaba.baichuan.android.trade.callback;

import java.io.Serializable;

public interface AlibcLoginCallback extends Serializable {

    void onSuccess();

    void onFailure(int code, String msg);
}
