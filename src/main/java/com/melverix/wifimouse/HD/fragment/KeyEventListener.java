/*
 * Turns Enter and Delete key presses in the keyboard field into RTN and BAS commands, sending
 * once, on key release.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * 正在输入回调监听类
 * Is entered callback class
 */
class KeyEventListener implements View.OnKeyListener {
    final KeyboardFragment owner;

    KeyEventListener(KeyboardFragment outer) {
        owner = outer;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Both press and release of Enter and Delete are reported as handled, so the field does
        // not act on them itself. Any other key returns false and gets default handling.
        boolean ret = true;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                owner.commandSender.sendKeyCommand("RTN");
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                owner.commandSender.sendKeyCommand("BAS");
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
