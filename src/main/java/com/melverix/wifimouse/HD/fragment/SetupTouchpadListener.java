package com.melverix.wifimouse.HD.fragment;

import android.view.View;

class SetupTouchpadListener implements View.OnClickListener {
    final KeyboardFragment owner;

    SetupTouchpadListener(KeyboardFragment outer) {
        owner = outer;
    }

    /**
     * A click only asks the owning KeyboardFragment to show its keyboard.
     */
    @Override
    public void onClick(View v) {
        owner.showKeyboard();
    }
}
