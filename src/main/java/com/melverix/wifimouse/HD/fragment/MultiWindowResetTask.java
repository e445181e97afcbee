/*
 * Ends the touchpad's multi-window slide. The Timer runs it 2000 ms after the last tap, and it
 * clears the flag and closes the slide.
 */
package com.melverix.wifimouse.HD.fragment;

import java.util.TimerTask;

class MultiWindowResetTask extends TimerTask {
    final MacTouchpadFragment owner;

    MultiWindowResetTask(MacTouchpadFragment outer) {
        owner = outer;
    }

    @Override
    public void run() {
        owner.multiWindowActive = false;
        owner.mouseSender.slideBeginEnd(false);
    }
}
