/*
 * Passes each gesture drawn on the touchpad overlay to the shared GestureRecognizer with the
 * fragment's current mouseSender. The sender is read at gesture time, so one rebuilt by
 * setupTouchpad is picked up.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

/**
 * 设置手势控制监听类
 * GesturePerformedListener class settings
 */
class TouchpadGestureListener implements GestureOverlayView.OnGesturePerformedListener {
    final MacTouchpadFragment owner;

    TouchpadGestureListener(MacTouchpadFragment outer) {
        owner = outer;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        GestureRecognizer.getInstance(owner.getActivity()).handleGlobalGesture(gesture, owner.mouseSender);
    }
}
