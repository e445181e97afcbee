/*
 * On each screen-on broadcast, restarts the owning service's message fetch task if 24 or more
 * hours have passed since the stored last message time, or if none is stored; any running task is
 * cancelled first.
 */
package com.melverix.wifimouse.HD.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenOnReceiver extends BroadcastReceiver {
    final messageService service;
    ScreenOnReceiver(messageService service) {
        this.service = service;
    }
    @Override
    public void onReceive(android.content.Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_SCREEN_ON)) {
            // This counts whole hours since the epoch, and the stored value is compared in the
            // same unit, so hour 500020 against a stored 500000 gives a 20-hour gap and no fetch.
            long hour = System.currentTimeMillis()/1000/60/60;
            long lasthour = ConfigStore.getInstance(service.context).getLong("lastmessagetime", 0L);
            Log.i("message service", "" + hour + " " + lasthour);
            if(hour >= 24 + lasthour || lasthour == 0) {
                if(service.fetchTask != null)service.fetchTask.cancel();
                service.fetchTask = service.new MessageFetchTask();
                service.fetchTask.start();
            }
        }
    }

}
