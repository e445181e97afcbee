/*
 * Opens SettingsActivity from MainFragment's settings control, then applies the push-left enter
 * and exit animations through the static MainActivity.instance, which must be non-null when the
 * click happens.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Intent;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.activity.SettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    final MainFragment owner;

    SettingsClickListener(MainFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.getActivity().startActivity(new Intent(owner.getActivity(), SettingsActivity.class));
        MainActivity.instance.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
