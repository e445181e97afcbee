/*
 * Mirrors edits in the keyboard page's text field to the desktop. beforeTextChanged saves the old
 * text in the owner's lastText, then afterTextChanged compares it with the new text and sends
 * backspaces plus replacement text through the owner's commandSender. Nothing is sent when the
 * text is unchanged.
 */
package com.melverix.wifimouse.HD.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 事件回调类
 * Callback class
 */
class InputTextWatcher implements TextWatcher {
    final KeyboardFragment owner;

    InputTextWatcher(KeyboardFragment outer) {
        owner = outer;
    }

    /**
     * 监听虚拟键盘输入
     * 根据虚拟键盘输入发送命令到桌面端
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int length = text.length();
        int beforeLength = owner.lastText.length();
        int samePos = 0;
        if (!text.equals(owner.lastText)) {
            // The two branches differ only in the order of arguments to commonPrefixLength. Either
            // way, samePos marks where old and new text part, and the loop erases the old tail
            // with one BAS per character.
            if (length >= beforeLength) {
                samePos = owner.commonPrefixLength(text, owner.lastText);
                for (int i = samePos; i < beforeLength; i++) {
                    owner.commandSender.sendKeyCommand("BAS");
                }
            } else {
                samePos = owner.commonPrefixLength(owner.lastText, text);
                for (int i = samePos; i < beforeLength; i++) {
                    owner.commandSender.sendKeyCommand("BAS");
                }
            }
            // Only the new text from samePos on is sent. For example, old "hello", new "help" and
            // samePos 3 give two BAS, then "p".
            String addon = text.substring(samePos);
            if (addon != null) {
                if (owner.commandSender != null)
                    owner.commandSender.sendUtf8Text(addon);
            }
        }
    }

    /**
     * 记录变化前的文本
     * Remembers the text before the change
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        owner.lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
