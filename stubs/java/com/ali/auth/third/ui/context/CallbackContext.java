/*
 * Stand-in for the Alibaba account SDK, which is not served by any registry: no sign-in screen
 * hands results back here, so an activity result is ignored.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
