/*
 * Handles the manual-connect button. An address that passes isValidIp is saved under "manip", so
 * it pre-fills the field next time, and is then probed with the address also used as the device
 * name. Any other input only shows a short invalid-IP toast.
 */
package com.melverix.wifimouse.HD.fragment;

import android.view.View;
import android.widget.Toast;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;

class IpScanClickListener implements View.OnClickListener {
  final ScanDeviceFragment fragment;

  IpScanClickListener(ScanDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    String ip = this.fragment.ipInput.getText().toString();
    if (ip.length() > 1 && ScanDeviceFragment.isValidIp(ip)) {
      ConfigStore.getInstance(this.fragment.getActivity()).putString("manip", ip);
      this.fragment.connectTo(ip, ip);
    } else {
      Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.scan_invalid_ip), Toast.LENGTH_SHORT).show();
    }
  }
}
