/*
 * Stand-in for the Alibaba IM kit (OpenIM), which is not served by any registry: its
 * conversation screen is ChatStandInActivity, a plain screen that says the chat is not available.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

public class YWIMKit {

    private final Context context;

    public YWIMKit(Context context) {
        this.context = context;
    }

    public Intent getConversationActivityIntent() {
        return new Intent(context, ChatStandInActivity.class);
    }
}
