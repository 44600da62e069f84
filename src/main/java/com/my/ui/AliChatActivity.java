/*
 * A pass-through screen: start launches it, and onCreate at once opens the IM kit's conversation
 * screen and finishes. Back from the chat therefore skips over it.
 */
package com.my.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.m.im.ImManager;

/**
 * Opens the customer-service chat of the IM kit.
 */
public class AliChatActivity extends Activity {

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AliChatActivity.class).putExtra("from", from);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
        finish();
    }
}
