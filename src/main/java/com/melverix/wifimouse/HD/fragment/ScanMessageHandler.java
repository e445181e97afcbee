/*
 * Applies scan-screen changes on the thread that created it, keyed by msg.what. Code 0 clears the
 * list and restarts the animations, 1 appends a discovered device, 2 and 4 show a connected or
 * failed status with the device name, 3 goes back to the scanning text, and 5 stops the
 * animations. It works directly on ScanDeviceFragment's package-private views and adapter.
 */
package com.melverix.wifimouse.HD.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;

class ScanMessageHandler extends Handler {
  final ScanDeviceFragment fragment;

  ScanMessageHandler(ScanDeviceFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    Log.i("handleMessage", "start handdle");
    switch (msg.what) {
      case 0:
        // Code 0 can arrive before onViewCreated, so the adapter is checked for null; the
        // animation call after it still needs the views.
        if (this.fragment.adapter != null) {
          this.fragment.adapter.clear();
          this.fragment.adapter.notifyDataSetChanged();
        }
        this.fragment.startRadarAnimation();
        break;
      case 1:
        // obj holds "name,address"
        String[] parts = ((String) msg.obj).split(",");
        // A message without a comma gives a single part and is dropped. The name check below
        // repeats the one in onMessage, which catches duplicates that were queued before the first
        // copy was added.
        if (parts.length > 1) {
          boolean exists = false;
          for (int i = 0; i < this.fragment.adapter.getItemCount(); i++) {
            if (this.fragment.adapter.getName(i).equals(parts[0])) {
              exists = true;
              break;
            }
          }
          if (!exists) {
            int n = this.fragment.adapter.getItemCount();
            this.fragment.adapter.addDevice(parts[0], parts[1], n);
            this.fragment.adapter.notifyItemInserted(n);
          }
        }
        break;
      case 2:
        // The device name comes from the application object, where ConnectResultCallback stored it
        // before posting the label.
        rmapplication app = (rmapplication) this.fragment.getActivity().getApplication();
        String connectToDes = this.fragment.getString(R.string.scan_connected_to) + " " + app.getDeviceName();
        this.fragment.tvScanning.setTextColor(Color.parseColor("#09dee7"));
        // Long statuses are cut to 24 characters plus "...". For example, a 30-character string
        // shows as 27 characters, while one of exactly 26 is shown whole.
        if (connectToDes.length() > 26)
          this.fragment.tvScanning.setText(connectToDes.substring(0, 24) + "...");
        else this.fragment.tvScanning.setText(connectToDes);
        this.fragment.glShutdown.setVisibility(View.VISIBLE);
        break;
      case 3:
        this.fragment.tvScanning.setText(this.fragment.getString(R.string.scan_scanning));
        this.fragment.tvScanning.setTextColor(Color.parseColor("#ffffff"));
        // Hides the power-command grid, since those commands need a live connection.
        this.fragment.glShutdown.setVisibility(View.GONE);
        break;
      case 4:
        // ConnectResultCallback stores the name even on failure, so this names the host that was
        // just tried.
        rmapplication app2 = (rmapplication) this.fragment.getActivity().getApplication();
        String connectToDes2 = this.fragment.getString(R.string.scan_failed_connected) + " " + app2.getDeviceName();
        if (connectToDes2.length() > 26)
          this.fragment.tvScanning.setText(connectToDes2.substring(0, 24) + "...");
        else this.fragment.tvScanning.setText(connectToDes2);
        this.fragment.tvScanning.setTextColor(Color.parseColor("#00eeee"));
        this.fragment.glShutdown.setVisibility(View.GONE);
        break;
      case 5:
        // Only the animations stop here; the list and the status text stay as they are.
        this.fragment.stopRadarAnimation();
        break;
      default:
        break;
    }
  }
}
