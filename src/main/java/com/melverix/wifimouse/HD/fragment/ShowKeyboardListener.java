/*
 * Forwards a click on its view to the keyboard page's showKeyboard.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

class ShowKeyboardListener implements View.OnClickListener {
    final KeyboardFragment owner;

    ShowKeyboardListener(KeyboardFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        owner.showKeyboard();
    }
}
