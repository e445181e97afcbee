/*
 * Saves the name of the player a user checks on a CombineButton under "defaultplayer", which
 * MediaPlayerFragment.onViewCreated reads back to restore the checked button. Deletions are
 * ignored.
 */
package com.melverix.wifimouse.HD.fragment;

import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.widget.CombineButton;

class PlayerSelectListener implements CombineButton.ItemListener {
    final MediaPlayerFragment owner;

    PlayerSelectListener(MediaPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCheck(String name) {
        ConfigStore.getInstance(owner.getActivity()).putString("defaultplayer", name);
    }

    @Override
    public void onDelete(String name) {
    }
}
