/*
 * Flips the presentation fragment's gesture overlay between GONE and VISIBLE on each click and
 * sets the toggle button's background to the selected or normal gesture icon to match. Any state
 * other than GONE is treated as shown.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class PresentationGestureToggleListener implements View.OnClickListener {
    private final PresentationFragment fragment;

    PresentationGestureToggleListener(PresentationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
            if (fragment.gestureOverlay.getVisibility() == View.GONE) {
                fragment.gestureOverlay.setVisibility(View.VISIBLE);
                fragment.gestureToggleButton.setBackgroundResource(R.mipmap.ic_gesture_sel);
            } else {
                fragment.gestureOverlay.setVisibility(View.GONE);
                fragment.gestureToggleButton.setBackgroundResource(R.mipmap.ic_gesture_nor);
            }
    }
}
