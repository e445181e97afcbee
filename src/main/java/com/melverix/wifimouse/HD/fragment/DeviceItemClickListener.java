/*
 * Turns a tapped device row into a connection attempt by looking up that row's address and name in
 * the fragment's adapter and passing both to connectTo.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;

class DeviceItemClickListener implements ScanDeviceFragment.ItemClickListener {
  final ScanDeviceFragment fragment;

  DeviceItemClickListener(ScanDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(View view, int position) {
    this.fragment.connectTo(this.fragment.adapter.getAddress(position), this.fragment.adapter.getName(position));
  }
}
