/*
 * Shows or hides the keyboard page's gesture overlay on each click and swaps the gesture button's
 * icon to match.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class KeyboardGestureToggleListener implements View.OnClickListener {
    final KeyboardFragment owner;

    KeyboardGestureToggleListener(KeyboardFragment outer) {
        owner = outer;
    }

    /**
     * 手势
     * gesture
     */
    @Override
    public void onClick(View view) {
        // Only GONE counts as hidden; any other visibility, INVISIBLE included, is switched to
        // GONE.
        if (owner.gestureOverlay.getVisibility() == View.GONE) {
            owner.gestureOverlay.setVisibility(View.VISIBLE);
            owner.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_sel);
        } else {
            owner.gestureOverlay.setVisibility(View.GONE);
            owner.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_nor);
        }
    }
}
