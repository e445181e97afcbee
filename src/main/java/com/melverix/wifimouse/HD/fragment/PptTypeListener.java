/*
 * Saves the id of whichever presentation-type button is checked under "defaultppt" in ConfigStore,
 * where PresentationFragment reads it back when its view is created. Deletes are ignored.
 */
package com.melverix.wifimouse.HD.fragment;

import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.widget.CombineButton;

class PptTypeListener implements CombineButton.ItemListener {
    private final PresentationFragment fragment;

    PptTypeListener(PresentationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheck(String id) {
        ConfigStore.getInstance(fragment.getActivity()).putString("defaultppt", id);
    }

    @Override
    public void onDelete(String id) {

    }
}
