/*
 * Click handler for one device row. It forwards the tap to the adapter's item listener, passing
 * the row view and the position captured when the row was bound. It does nothing if no listener
 * has been set.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

class DeviceClickListener implements View.OnClickListener {
  final ScanDeviceFragment.DeviceListAdapter adapter;
  final ScanDeviceFragment.DeviceListAdapter.DeviceViewHolder holder;
  final int position;

  DeviceClickListener(ScanDeviceFragment.DeviceListAdapter adapter, ScanDeviceFragment.DeviceListAdapter.DeviceViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (this.adapter.itemClickListener != null) {
      this.adapter.itemClickListener.onItemClick(holder.itemView, this.position);
    }
  }
}
