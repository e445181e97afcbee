/*
 * Handles clicks on a MediaPlayerFragment's gesture button. While the fragment is not unlocked, a
 * click calls purchase(). Once unlocked, each click flips the overlay between GONE and VISIBLE and
 * swaps the button background to match, and any state other than GONE counts as shown.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class GestureToggleListener implements View.OnClickListener {
    private final MediaPlayerFragment fragment;

    GestureToggleListener(MediaPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.unlocked) {
            fragment.purchase();
        } else {
            if (fragment.gestureOverlay.getVisibility() == View.GONE) {
                fragment.gestureOverlay.setVisibility(View.VISIBLE);
                fragment.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_sel);
            } else {
                fragment.gestureOverlay.setVisibility(View.GONE);
                fragment.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_nor);
            }
        }
    }
}
