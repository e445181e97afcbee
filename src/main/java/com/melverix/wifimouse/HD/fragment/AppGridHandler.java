/*
 * Acts on messages by code: 1 sets up the touchpad, 2 appends the AppInfo in obj at the adapter's
 * end, and 3 clears the list. Other codes are ignored, and each list change refreshes the whole
 * adapter.
 */
package com.melverix.wifimouse.HD.fragment;

import android.os.Handler;
import android.os.Message;

class AppGridHandler extends Handler {

    final AppGridFragment owner;

    AppGridHandler(AppGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.setupTouchpad();
        } else if (msg.what == 2) {
            owner.adapter.addApp((AppGridFragment.AppInfo) msg.obj, owner.adapter.getItemCount());
            owner.adapter.notifyDataSetChanged();
        } else if (msg.what == 3) {
            owner.adapter.clearApps();
            owner.adapter.notifyDataSetChanged();
        }
    }
}
