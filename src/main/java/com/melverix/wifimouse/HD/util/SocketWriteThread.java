/*
 * Writes one string to a stream on a separate thread so the caller does not wait; failures print a
 * stack trace.
 */
package com.melverix.wifimouse.HD.util;

import java.io.OutputStream;

public class SocketWriteThread extends Thread {

	private OutputStream out;
	private String text;

	public SocketWriteThread(OutputStream out, String text) {
		this.text = text;
		this.out = out;
	}
	
	@Override
	public void run() {
		try {
			out.write(text.getBytes());
			out.flush();		
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
