/*
 * Sends each gesture drawn on the presentation overlay to
 * GestureRecognizer.handlePresentationGesture, with the fragment's commandSender and the current
 * getPptMode() value, so gestures carry the same PowerPoint/Keynote mode as the buttons.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

class PresentationGesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {
    private final PresentationFragment fragment;

    PresentationGesturePerformedListener(PresentationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        GestureRecognizer recognizer = GestureRecognizer.getInstance(fragment.getActivity());
        recognizer.handlePresentationGesture(gesture, fragment.commandSender, fragment.getPptMode());
    }
}
