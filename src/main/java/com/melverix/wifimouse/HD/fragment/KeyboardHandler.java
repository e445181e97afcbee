/*
 * Runs KeyboardFragment work for the codes its EventBus subscriber posts: 1 rebuilds the touchpad
 * and sender, 2 shows the soft keyboard and reloads the touch listener's settings, and 3 hides the
 * keyboard. Other codes do nothing.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class KeyboardHandler extends Handler {

    final KeyboardFragment owner;

    KeyboardHandler(KeyboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.setupTouchpad();
        } else if (msg.what == 2) {
            owner.showKeyboard();
            owner.touchListener.reloadSettings();
        } else if (msg.what == 3) {
            owner.hideKeyboard();
        }
    }
}
