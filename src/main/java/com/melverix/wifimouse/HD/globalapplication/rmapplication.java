/*
 * Keeps connection details in the Application object so any component can reach them through
 * getApplication(). These are the connected device's name, its host address, its OS name and a
 * socket. All fields start null and have only plain getters and setters. checkService reads the
 * host address and OS name from here.
 */
package com.melverix.wifimouse.HD.globalapplication;

import android.app.Application;
import android.content.Context;

import java.net.Socket;

public class rmapplication extends Application {
    private String deviceName;
    private String hostAddress;
    private String osName;
    private Socket socket;

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public Socket getSocket() {
        return this.socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsName() {
        return this.osName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
