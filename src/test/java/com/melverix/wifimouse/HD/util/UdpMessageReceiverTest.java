package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search and announcement rules the device list rests on: a search round a second, and
 * announcements of "BC", a 3-column length, then the name.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpMessageReceiverTest {
	private final List<String> names = new ArrayList<String>();

	private static void send(DatagramSocket out, String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		out.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 2008));
	}

	private boolean waitForName(String name, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (names) {
			while (!names.contains(name) && System.currentTimeMillis() < end) {
				names.wait(100);
			}
			return names.contains(name);
		}
	}

	@Test
	public void theLengthFieldCutsTheNameAndBadPacketsDeliverNothing() throws Exception {
		UdpMessageReceiver receiver = new UdpMessageReceiver();
		receiver.setListener(new UdpMessageReceiver.MessageListener() {
			public void onSocketError() {
				throw new AssertionError("port 2008 not bound");
			}

			public void onMessage(String host, String message) {
				assertEquals("127.0.0.1", host);
				synchronized (names) {
					names.add(message);
					names.notifyAll();
				}
			}
		});
		receiver.start();
		try (DatagramSocket out = new DatagramSocket()) {
			// Announce until the receiver's socket is bound and answering.
			for (int i = 0; i < 50 && !waitForName("ready", 200); i++) {
				send(out, "BC005ready");
			}
			assertTrue(waitForName("ready", 2000));

			send(out, "XY004Desk");      // not an announcement
			send(out, "BC000Desk");      // empty name
			send(out, "BCzzzDesk");      // length past the buffer
			send(out, "BC004Desk-2");    // the length cuts the name
			send(out, "BC  6Laptop");    // spaces in the length field are skipped
			send(out, "BC005B\u00fcro");  // the length counts UTF-8 bytes
			assertTrue(names.toString(), waitForName("B\u00fcro", 10000));
		} finally {
			receiver.stop();
		}
		synchronized (names) {
			names.removeIf("ready"::equals);
			assertEquals(Arrays.asList("Desk", "Laptop", "B\u00fcro"), names);
		}
	}

	@Test
	public void aFailedSearchRoundWaitsItsSecondAndAnInterruptEndsTheSearch() throws Exception {
		String address = System.getProperty("wifimouse.search.address");
		System.setProperty("wifimouse.search.address", "[");  // no address, so every send fails
		ServerSearchThread search = new ServerSearchThread();
		try {
			search.start();
			for (int i = 0; i < 100 && search.getState() != Thread.State.TIMED_WAITING; i++) {
				Thread.sleep(20);
			}
			assertEquals(Thread.State.TIMED_WAITING, search.getState());
			search.interrupt();
			search.join(2000);
			assertFalse(search.isAlive());
		} finally {
			search.stopSearch();
			if (address == null) {
				System.clearProperty("wifimouse.search.address");
			} else {
				System.setProperty("wifimouse.search.address", address);
			}
		}
	}
}
