/*
 * Passes each gesture drawn on a MediaPlayerFragment's overlay to
 * GestureRecognizer.handlePlayerGesture, together with the fragment's commandSender and the value
 * of selectedPlayerIndex() at the moment of the gesture.
 */
package com.melverix.wifimouse.HD.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.melverix.wifimouse.HD.util.GestureRecognizer;

class GesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {
    private final MediaPlayerFragment fragment;

    GesturePerformedListener(MediaPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        GestureRecognizer recognizer = GestureRecognizer.getInstance(fragment.getActivity());
        recognizer.handlePlayerGesture(gesture, fragment.commandSender, fragment.selectedPlayerIndex());
    }
}
