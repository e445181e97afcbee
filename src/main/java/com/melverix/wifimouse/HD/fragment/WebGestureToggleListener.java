/*
 * A click shows WebFragment's gesture overlay when it is GONE and hides it otherwise. The button
 * switches between the selected and normal gesture icons to match.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class WebGestureToggleListener implements View.OnClickListener {

    final WebFragment owner;

    WebGestureToggleListener(WebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.gestureOverlay.getVisibility() == View.GONE) {
            owner.gestureOverlay.setVisibility(View.VISIBLE);
            owner.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_sel);
        } else {
            owner.gestureOverlay.setVisibility(View.GONE);
            owner.gestureButton.setBackgroundResource(R.mipmap.ic_gesture_nor);
        }
    }
}
