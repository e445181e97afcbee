/*
 * Watches an open connection by running a separate heartbeat socket while the service is alive.
 * The service subscribes to Label events on the default EventBus. "connected" replaces any running
 * ConnectionChecker with a new one for the application's host address, and "disconnect" or
 * "connectfailed" stop it. The checker connects to port 1978, discards the greeting, then
 * repeatedly sends "ping" and expects a reply starting with "echo". Any failure posts a
 * "disconnect" Label, which this registered service also receives and which stops the checker.
 */
package com.melverix.wifimouse.HD.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melverix.wifimouse.HD.globalapplication.rmapplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class checkService extends Service {
    private ConnectionChecker checker = null;

    private class ConnectionChecker extends Thread {
        private String host;
        /**
         * Volatile, so a stop requested from another thread is seen by the loop. The loop checks
         * it only after each ping and pause, so stopping can take up to a 5 s read timeout plus
         * the 1.5 s sleep.
         */
        private volatile boolean stopRequested = false;
        private Socket socket;
        private boolean firstRun = true;

        public ConnectionChecker(String host) {
            this.host = host;
        }

        public void requestStop() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            byte[] buffer;
            try {
                InetSocketAddress remoteAddr = new InetSocketAddress(this.host, 1978);
                this.socket = new Socket();
                try {
                    // A connect timeout after 6 s, like any other setup failure below, ends the
                    // thread quietly without posting "disconnect".
                    this.socket.connect(remoteAddr, 6000);
                } catch (SocketTimeoutException stex) {
                    this.socket.close();
                    return;
                }
                this.socket.setKeepAlive(true);
                this.socket.setTcpNoDelay(true);
                // Reads now fail after 5 s without data instead of blocking forever, and the ping
                // loop treats that as a lost connection.
                this.socket.setSoTimeout(5000);
            } catch (Exception e) {
                close();
                return;
            }
            // Discard the data the server sends right after connecting
            try {
                InputStream is = this.socket.getInputStream();
                if (this.firstRun) {
                    this.firstRun = false;
                    buffer = new byte[128];
                    // Two reads of up to 128 bytes, 2 s apart, each waiting up to 5 s; errors and
                    // timeouts here are ignored.
                    is.read(buffer);
                    Thread.sleep(2000);
                    is.read(buffer);
                }
            } catch (Exception e) {
            }
            do {
                try {
                    OutputStream os = this.socket.getOutputStream();
                    os.write("ping\n".getBytes());
                    os.flush();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                    EventBus.getDefault().post(new Label("disconnect"));
                    this.stopRequested = true;
                    break;
                }
                try {
                    InputStream is = this.socket.getInputStream();
                    buffer = new byte[12];
                    // A reply shorter than 12 bytes leaves zeros after it, which startsWith
                    // ignores. At end of stream nothing is read and the buffer stays all zeros, so
                    // the check fails and a disconnect is posted.
                    is.read(buffer);
                    if (!new String(buffer).startsWith("echo")) {
                        EventBus.getDefault().post(new Label("disconnect"));
                        this.stopRequested = true;
                        break;
                    }
                } catch (Exception e2) {
                    EventBus.getDefault().post(new Label("disconnect"));
                    this.stopRequested = true;
                    break;
                }
                try {
                    Thread.sleep(1500);
                } catch (Exception e3) {
                }
            } while (!this.stopRequested);
            close();
            Log.i("checkService", "Stopped");
        }

        private void close() {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.checker != null) {
            this.checker.requestStop();
        }
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        if (label.getText().equals("connected")) {
            if (this.checker != null) {
                this.checker.requestStop();
            }
            rmapplication app = (rmapplication) getApplication();
            // A checker runs only when the OS name is not "linux" (a null name counts as not
            // linux) and ConfigStore's "detect" value is true. Otherwise any previous checker has
            // just been stopped and none replaces it.
            if ((app.getOsName() == null || !app.getOsName().equals("linux")) && ConfigStore.getInstance(this).getBoolean("detect", false)) {
                this.checker = new ConnectionChecker(app.getHostAddress());
                this.checker.start();
            }
        } else if (label.getText().equals("disconnect")) {
            if (this.checker != null) {
                this.checker.requestStop();
            }
        } else if (label.getText().equals("connectfailed") && this.checker != null) {
            this.checker.requestStop();
        }
    }
}
