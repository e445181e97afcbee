/*
 * Handles confirmation of the add-shortcut dialog. It puts the new name at the top of the grid,
 * stores the URL under that name, and prepends the name to the semicolon-separated urlnames list
 * so the stored order matches the display order.
 */
package com.melverix.wifimouse.HD.fragment;

import android.text.TextUtils;

import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.widget.AddItemDialog;

class AddUrlListener implements AddItemDialog.ConfirmListener {

    final WebFragment owner;

    AddUrlListener(WebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(String name, String url) {
        // A blank name or URL adds nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        WebFragment.Shortcut shortcut = owner.new Shortcut(name);
        owner.adapter.addShortcut(shortcut, 0);
        ConfigStore.getInstance(owner.getActivity()).putString(name, url);
        String urlnames = ConfigStore.getInstance(owner.getActivity()).getString("urlnames", "");
        // Example: urlnames "A;B" and name "C" give "C;A;B"; an empty list gives just "C" with no
        // separator.
        if (urlnames.length() > 0)
            urlnames = name + ";" + urlnames;
        else
            urlnames = name;
        ConfigStore.getInstance(owner.getActivity()).putString(name, url);
        ConfigStore.getInstance(owner.getActivity()).putString("urlnames", urlnames);
    }
}
