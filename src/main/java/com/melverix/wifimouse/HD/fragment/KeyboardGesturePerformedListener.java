/*
 * Passes each gesture drawn on the keyboard page's overlay to the shared GestureRecognizer,
 * together with the owner's commandSender, which is read when the gesture completes rather than
 * stored here.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

/**
 * 设置手势控制监听类
 * GesturePerformedListener class settings
 */
class KeyboardGesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {
    final KeyboardFragment owner;

    KeyboardGesturePerformedListener(KeyboardFragment outer) {
        owner = outer;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        GestureRecognizer.getInstance(owner.getActivity()).handleGlobalGesture(gesture, owner.commandSender);
    }
}
