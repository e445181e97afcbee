/*
 * Handles a tap on a remote-application cell. While the owner fragment's networkProblem flag is
 * false, the tap asks the billing service for a purchase intent for the remoteapplications in-app
 * product and starts that flow. If the item is already owned, it enables the feature and sets the
 * flag instead. Once the flag is set, a tap sends a launch command with the app's bundle id to the
 * remote computer and notifies the adapter's item listener.
 */
package com.melverix.wifimouse.HD.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melverix.wifimouse.HD.util.FeatureFlags;

class BuyClickListener implements View.OnClickListener {

    /**
     * These are response codes that the billing bundle reports under RESPONSE_CODE; any other code
     * falls through with no action.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    final AppGridFragment.AppAdapter adapter;
    final int position;
    final AppGridFragment.AppAdapter.AppViewHolder shortcut;

    BuyClickListener(AppGridFragment.AppAdapter adapter, int position, AppGridFragment.AppAdapter.AppViewHolder shortcut) {
        this.adapter = adapter;
        this.position = position;
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.owner.networkProblem) {
            try {

                // This calls billing API version 3. Any exception, including one from an unbound
                // (null) service, is printed and the tap does nothing more.
                Bundle buyIntentBundle = adapter.owner.billingService.getBuyIntent(
                        3,
                        adapter.owner.getActivity().getPackageName(),
                        "remoteapplications",
                        "inapp",
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

                int code = buyIntentBundle.getInt("RESPONSE_CODE");

                if (code == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // The purchase result comes back to the activity with request code 1002, not
                    // to this listener.
                    adapter.owner.getActivity().startIntentSenderForResult(
                            buyIntent.getIntentSender(),
                            1002,
                            new Intent(),
                            Integer.valueOf(0),
                            Integer.valueOf(0),
                            Integer.valueOf(0));
                } else if (code == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    (new FeatureFlags(adapter.owner.getActivity())).enableRemoteApps();
                    // Setting the flag makes later taps take the launch branch below.
                    adapter.owner.networkProblem = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String getTag = adapter.apps.get(position).getBundleId();
            // The command is plain text: "launch " followed by the bundle id of the app at this
            // cell's position.
            adapter.owner.commandSender.sendText("launch " + getTag);
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(shortcut.itemView, position);
            }
        }
    }
}
