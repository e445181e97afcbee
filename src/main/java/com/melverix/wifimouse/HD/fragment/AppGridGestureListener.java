/*
 * Passes each gesture drawn on the app grid's overlay to the shared GestureRecognizer, together
 * with the fragment's commandSender.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

class AppGridGestureListener implements GestureOverlayView.OnGesturePerformedListener {

    final AppGridFragment owner;

    AppGridGestureListener(AppGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGesturePerformed(
            GestureOverlayView overlay,
            Gesture gesture) {

        GestureRecognizer gr = GestureRecognizer.getInstance(owner.getActivity());
        gr.handleGlobalGesture(gesture, owner.commandSender);
    }
}
