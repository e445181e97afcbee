/*
 * Passes each gesture drawn on the web fragment's gesture overlay to the shared GestureRecognizer,
 * which acts on it through the fragment's current command sender.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

class GestureListener implements GestureOverlayView.OnGesturePerformedListener {

    final WebFragment owner;

    GestureListener(WebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        GestureRecognizer gestureRecognizer = GestureRecognizer.getInstance(owner.getActivity());
        gestureRecognizer.handleGesture(gesture, owner.commandSender);
    }
}
