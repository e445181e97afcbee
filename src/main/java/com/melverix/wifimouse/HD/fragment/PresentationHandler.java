/*
 * Runs on the looper of the thread that constructs it, which is the main thread when built from
 * onViewCreated, and maps message codes to fragment actions. Code 1 rebuilds the touchpad. Codes 2
 * to 5 click play, prev, next and close, so they take the same path as a tap.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class PresentationHandler extends Handler
{
    private final PresentationFragment fragment;

    PresentationHandler(PresentationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.setupTouchpad();
        }
        else if (msg.what == 2) {
            fragment.playButton.performClick();
        }
        else if (msg.what == 3) {
            fragment.prevButton.performClick();
        }
        else if (msg.what == 4) {
            fragment.nextButton.performClick();
        }
        else if (msg.what == 5) {
            fragment.closeButton.performClick();
        }
    }
}
