package com.melverix.wifimouse.HD.fragment;

import android.view.MotionEvent;
import android.view.View;

class EditIpHideTouchListener implements View.OnTouchListener {
  final ScanDeviceFragment fragment;

  EditIpHideTouchListener(ScanDeviceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent motionEvent) {
    // Returning false leaves the touch unconsumed, so the layout's own handling still runs.
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      this.fragment.llEditIp.setVisibility(View.GONE);
      this.fragment.btShowEditIp.setVisibility(View.VISIBLE);
    }
    return false;
  }
}
