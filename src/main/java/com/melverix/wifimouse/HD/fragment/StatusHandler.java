/*
 * Applies connection status codes to MainFragment's tab bar. Code 1 marks the connect tab as
 * connected and, when the "automouse" setting is on, moves to tab 1. Code 10 returns to tab 0 and
 * marks it as failed. Code 20 swaps the settings icon to its message variant.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Label;

import org.greenrobot.eventbus.EventBus;

class StatusHandler extends Handler {
    final MainFragment owner;

    StatusHandler(MainFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // The codes are tested one after another rather than as alternatives, though only one can
        // match a given message.
        if (message.what == 1) {
            owner.tabLayout.setTabBackground(0, owner.getResources().getDrawable(R.mipmap.ic_tab_connect_bg));
            if (ConfigStore.getInstance(owner.getActivity()).getBoolean("automouse", false)) {
                owner.tabLayout.setCurrentTab(1);
                owner.viewPager.setCurrentItem(1, false);
                // Posting "start1" mirrors what TabChangeListener sends for a click on tab 1, so
                // listeners react the same way to an automatic switch.
                EventBus.getDefault().post(new Label("start" + 1));
            }
        }

        if (message.what == 10) {
            owner.tabLayout.setCurrentTab(0);
            owner.viewPager.setCurrentItem(0, false);
            EventBus.getDefault().post(new Label("start" + 0));
            owner.tabLayout.setTabBackground(0, owner.getResources().getDrawable(R.mipmap.ic_tab_connect_error_bg));
        }

        if (message.what == 20) {
            owner.settingsIcon.setImageResource(R.mipmap.ic_tab_setting_message);
        }
    }
}
