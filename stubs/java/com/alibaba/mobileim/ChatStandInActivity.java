/*
 * Stand-in for the Alibaba IM kit's conversation screen (the kit is not served by any registry):
 * it only says that the chat is not available here.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatStandInActivity extends Activity {

    public static final String TEXT = "客服聊天暂不可用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(TEXT);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
