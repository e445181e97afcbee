/*
 * Acts on one URL shortcut button in the web grid, using the position the cell had when it was
 * last bound.
 */
package com.melverix.wifimouse.HD.fragment;

import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.widget.CombineButton;

class ShortcutClickListener implements CombineButton.ItemListener {

    final WebFragment.ShortcutAdapter adapter;
    final int position;

    ShortcutClickListener(WebFragment.ShortcutAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onCheck(String text) {
        // The stored URL is keyed by the shortcut's name; a missing entry sends an empty URL.
        String shortcutUrl = ConfigStore.getInstance(adapter.owner.getActivity()).getString(text, "");
        adapter.owner.commandSender.sendText("browser openurl " + shortcutUrl);
    }

    @Override
    public void onDelete(String text) {
        // Removes the cell, drops its stored URL, then rewrites urlnames from the remaining list
        // so the saved order matches the grid.
        adapter.removeShortcut(position);
        ConfigStore.getInstance(adapter.owner.getActivity()).remove(text);
        adapter.saveUrlNames();
    }
}
