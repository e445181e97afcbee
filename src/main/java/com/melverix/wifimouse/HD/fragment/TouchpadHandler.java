/*
 * Calls setupTouchpad for message 1 unless the fragment is destroyed; other codes are ignored.
 * Created without a Looper, it runs on the thread that built it, which is the main thread in
 * onViewCreated.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class TouchpadHandler extends Handler {
    final MacTouchpadFragment owner;

    TouchpadHandler(MacTouchpadFragment outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message message) {
        if (!owner.destroyed) {
            if (message.what == 1) {
                owner.setupTouchpad();
            }
        }
    }
}
