/*
 * Opens the dialog for adding a URL shortcut when the grid's add cell is tapped.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

import com.melverix.wifimouse.HD.widget.AddItemDialog;

class AddShortcutListener implements View.OnClickListener {

    final WebFragment.ShortcutAdapter adapter;

    AddShortcutListener(WebFragment.ShortcutAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a fresh dialog and stores it on the fragment, so its confirmation is
        // handled by the fragment's shared AddUrlListener.
        adapter.owner.addDialog = new AddItemDialog(adapter.owner.getActivity());
        adapter.owner.addDialog.setConfirmListener(adapter.owner.addUrlListener);
        adapter.owner.addDialog.show();
    }
}
