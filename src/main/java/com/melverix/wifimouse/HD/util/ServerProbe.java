package com.melverix.wifimouse.HD.util;

import android.util.Log;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Opens the command connection to the computer's server on TCP port 1978 and learns which OS the
 * computer runs. The connected socket is handed to the listener, which keeps it for every later
 * command (RemoteInputSender and the fragments write on it).
 *
 * Greeting: right after accepting a connection the server sends one line, ended by '\n' (a '\r'
 * before it is dropped), before anything else. Its first word, in any case, names the OS:
 * "windows" (or any word starting with "win"), "mac" (or "macos", "osx", "darwin") or "linux".
 * Words after the first are ignored, so "windows 10" and "mac 10.12 MyMac" are both fine. Nothing
 * is sent to the server first. The same greeting on every connection is what checkService reads
 * and discards on its own connection before it starts its "ping"/"echo" rounds.
 *
 * The result goes to the listener on this thread: onResult(true, socket, "windows" | "mac" |
 * "linux") once the greeting names a known OS, otherwise onResult(false, null, null), with the
 * socket closed. Failure covers a refused connection, no connection within CONNECT_TIMEOUT, no
 * full greeting line within GREETING_TIMEOUT, the connection closing first, and a greeting that
 * names no known OS.
 */
public class ServerProbe extends Thread {
    private static final int PORT = 1978;
    private static final int CONNECT_TIMEOUT = 6000;
    private static final int GREETING_TIMEOUT = 5000;
    // A longer line is not a greeting.
    private static final int MAX_GREETING_LENGTH = 256;

    private final String hostAddress;
    private ProbeListener listener;

    public interface ProbeListener {
        void onResult(boolean succeed, Socket socket, String osName);
    }

    public ServerProbe(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * Must be called before start().
     */
    public void setListener(ProbeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Socket socket = new Socket();
        String osName = null;
        try {
            socket.connect(new InetSocketAddress(this.hostAddress, PORT), CONNECT_TIMEOUT);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(GREETING_TIMEOUT);
            osName = parseOsName(readGreeting(socket.getInputStream()));
            // Later readers set their own timeouts.
            socket.setSoTimeout(0);
        } catch (Exception e) {
            Log.i("ServerProbe", "connect to " + this.hostAddress + " failed: " + e);
            osName = null;
        }
        if (osName == null) {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
            report(false, null, null);
        } else {
            report(true, socket, osName);
        }
    }

    private void report(boolean succeed, Socket socket, String osName) {
        if (this.listener != null) {
            this.listener.onResult(succeed, socket, osName);
        }
    }

    /**
     * Reads byte by byte up to the '\n', so nothing after the greeting is taken from the stream.
     * Returns null when the stream ends first or the line is too long.
     */
    private static String readGreeting(InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        while (line.length() <= MAX_GREETING_LENGTH) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b == '\n') {
                return line.toString();
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return null;
    }

    /**
     * Maps the greeting's first word to "windows", "mac" or "linux", or null for anything else.
     */
    private static String parseOsName(String greeting) {
        if (greeting == null) {
            return null;
        }
        String trimmed = greeting.trim().toLowerCase(Locale.US);
        if (trimmed.length() == 0) {
            return null;
        }
        String word = trimmed.split("\\s+")[0];
        if (word.startsWith("mac") || word.equals("osx") || word.equals("darwin")) {
            return "mac";
        } else if (word.startsWith("win")) {
            return "windows";
        } else if (word.startsWith("linux")) {
            return "linux";
        }
        return null;
    }
}
