/*
 * Turns the numeric codes posted by MediaPlayerFragment's event subscriber into actions on that
 * fragment. Code 1 reruns configurePlatform. Codes 11 to 16 simulate clicks on play, previous,
 * next, mute, maximize and close, so they go through the fragment's onClick and its unlock check.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class MediaHandler extends Handler {
    final MediaPlayerFragment owner;

    MediaHandler(MediaPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other code is ignored.
        if (message.what == 1) {
            owner.configurePlatform();

        } else if (message.what == 11) {
            owner.playButton.performClick();

        } else if (message.what == 12) {
            owner.prevButton.performClick();

        } else if (message.what == 13) {
            owner.nextButton.performClick();

        } else if (message.what == 14) {
            owner.muteButton.performClick();

        } else if (message.what == 15) {
            owner.maxButton.performClick();

        } else if (message.what == 16) {
            owner.closeButton.performClick();

        }
    }
}
