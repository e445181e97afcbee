package com.melverix.wifimouse.HD.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.melverix.wifimouse.HD.R;

/**
 * Keeps the link button's look in step with the IP field, as onViewCreated sets it first: the
 * link style while the field holds text, the plain input image while it is empty.
 */
class IpTextWatcher implements TextWatcher {
  final ScanDeviceFragment fragment;

  IpTextWatcher(ScanDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Runs for the restored address too, since the watcher is added before it is set.
    if (editable.length() > 0) {
      this.fragment.btManLink.setBackgroundResource(R.drawable.selector_scan_link);
    } else {
      this.fragment.btManLink.setBackgroundResource(R.mipmap.input_dic);
    }
  }
}
