package com.melverix.wifimouse.HD.util;

/**
 * EventBus event carrying one command word, such as "connected", "disconnect" or "stopscan".
 * Subscribers compare getText() with the words they handle and ignore the rest.
 */
public class Label {
	private final String text;

	public Label(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
