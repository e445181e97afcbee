/*
 * ServerProbe opens a connection to port 1978 of the given host, reads the greeting and reports a
 * success flag, a socket and an OS name to its listener. Each probe here is served by a real local
 * ServerSocket that writes one greeting, or nothing, then closes; the test then joins the probe
 * thread before reading the results.
 */
package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServerProbe's verdict on what answers on port 1978. */
@RunWith(RobolectricTestRunner.class)
public class ServerProbeTest {
	/**
	 * Filled by the listener on the probe thread and read only after the join.
	 */
	private final Object[] result = new Object[3];

	/** Serves one connection on 127.0.0.1:1978: the greeting (null: none), then closes it. */
	private void probeAgainst(String greeting) throws Exception {
		try (ServerSocket server = new ServerSocket()) {
			// Address reuse lets the loop below bind port 1978 again right after the previous
			// round closed it.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 1978));
			ServerProbe probe = new ServerProbe("127.0.0.1");
			probe.setListener((succeed, socket, osName) -> {
				result[0] = succeed;
				result[1] = socket;
				result[2] = osName;
			});
			probe.start();
			// Closing the client after the greeting ends the connection, so a probe that is still
			// reading sees end of stream.
			try (Socket client = server.accept()) {
				if (greeting != null) {
					OutputStream out = client.getOutputStream();
					out.write(greeting.getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
			probe.join(10000);
			assertFalse(probe.isAlive());
		}
	}

	@Test
	public void anUnknownGreetingOrAClosedConnectionFailsWithNoSocket() throws Exception {
		// A closed connection with no greeting, an unknown name, an empty line and a name without
		// a line end all fail with no socket.
		for (String greeting : new String[] {null, "beos\n", "\r\n", "windows"}) {
			result[0] = null;
			probeAgainst(greeting);
			assertEquals(greeting, false, result[0]);
			assertNull(result[1]);
			assertNull(result[2]);
		}

		// A "Mac ..." line gives "mac" and an open socket, which the test closes itself.
		probeAgainst("Mac 10.12 MyMac\r\nmore");
		assertEquals(true, result[0]);
		assertEquals("mac", result[2]);
		((Socket) result[1]).close();
	}
}
