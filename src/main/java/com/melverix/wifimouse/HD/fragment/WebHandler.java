/*
 * Runs WebFragment's touchpad and sender rebuild for message code 1, posted by its "connected"
 * subscriber; other codes are ignored.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class WebHandler extends Handler {

    final WebFragment owner;

    WebHandler(WebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.setupTouchpad();
        }
    }
}
