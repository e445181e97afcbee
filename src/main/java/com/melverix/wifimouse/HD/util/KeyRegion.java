package com.melverix.wifimouse.HD.util;

/**
 * One key on a touch keyboard or game pad: a rectangle in screen pixels and the key name sent for
 * it. The rectangle starts at (x, y) and spans width by height.
 */
public class KeyRegion {
	private int x;
	private int y;
	private int width;
	private int height;
	private String label;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Both edges count as inside, so a key from x 1562 with width 110 takes points up to 1672.
	 * Neighbouring keys that touch therefore share their edge, and the caller's search order
	 * decides which one gets it.
	 */
	public boolean contains(int px, int py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
