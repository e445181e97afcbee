package com.melverix.wifimouse.HD.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends "mouse server search" as a UDP broadcast to port 2007. A fresh socket is opened and closed
 * on every round.
 */
public class ServerSearchThread extends Thread {

	private volatile boolean stopped = false;

	/**
	 * The loop only checks this flag between rounds, so stopping can take up to the one-second
	 * sleep.
	 */
	public void stopSearch() {
		stopped = true;
	}

	// Broadcasts a server discovery request once a second until stopped.
	@Override
	public void run() {
		byte[] buffer = new byte[128];
		while (!stopped) {
			DatagramSocket ds = null;
			try {
				ds = new DatagramSocket();
				ds.setBroadcast(true);
				DatagramPacket dp = new DatagramPacket(buffer, 128, InetAddress.getByName(System.getProperty("wifimouse.search.address", "255.255.255.255")), 2007);
				dp.setData("mouse server search".getBytes());
				ds.send(dp);
			} catch (Exception e) {
			}

			// Closed on every round, including when send fails.
			if (ds != null)	ds.close();
			// A failed round waits too, and an interrupt ends the search.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
