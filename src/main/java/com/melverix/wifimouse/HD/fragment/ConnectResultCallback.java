/*
 * Receives the outcome of a server probe started from the scan screen. It stores the socket, OS
 * name, address and device name on the application object, then posts a "connected" or
 * "connectfailed" Label on EventBus so the fragment's handler can update the status line.
 */
package com.melverix.wifimouse.HD.fragment;

import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.ServerProbe;

import org.greenrobot.eventbus.EventBus;

import java.net.Socket;

class ConnectResultCallback implements ServerProbe.ProbeListener {
  final ScanDeviceFragment fragment;
  final String hostAddress;
  final String deviceName;

  ConnectResultCallback(ScanDeviceFragment fragment, String hostAddress, String deviceName) {
    this.fragment = fragment;
    this.hostAddress = hostAddress;
    this.deviceName = deviceName;
  }

  @Override
  public void onResult(boolean succeed, Socket socket, String osName) {
    try {
      // The values are stored even when the probe failed, so the application always holds the last
      // host that was tried. Any exception, such as getActivity() returning null after the
      // fragment detaches, is swallowed and no label is posted.
      rmapplication app = (rmapplication) this.fragment.getActivity().getApplication();
      app.setOsName(osName);
      app.setSocket(socket);
      app.setHostAddress(this.hostAddress);
      app.setDeviceName(this.deviceName);
      if (!succeed) {
        EventBus.getDefault().post(new Label("connectfailed"));
      } else {
        EventBus.getDefault().post(new Label("connected"));
      }
    } catch (Exception ignore) {
    }
  }
}
