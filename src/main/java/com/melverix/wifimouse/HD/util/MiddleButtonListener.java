/*
 * Turns touches on the middle-button view into scroll and middle-click commands sent through the
 * RemoteInputSender. A press records where and when the finger went down and shows the pressed
 * image. Each move measures the finger against a moving anchor and sends scroll steps for each
 * axis. A short, nearly still release sends a middle click and restores the normal image.
 */
package com.melverix.wifimouse.HD.util;

import android.view.MotionEvent;
import android.view.View;

import com.melverix.wifimouse.HD.R;

public class MiddleButtonListener implements View.OnTouchListener {
	/**
	 * startX and startY are the anchor that moves as scroll steps are sent, while downX and downY
	 * stay at the press point for the click test.
	 */
	public float startX = 0, startY = 0;
	public float downX = 0, downY = 0;
	private RemoteInputSender sender;
	private long downTime;
	private float upX, upY;
	private int fastMode = 0;

	/**
	 * A fastMode of 1 multiplies every scroll step count by 4; other values leave counts
	 * unchanged.
	 */
	public MiddleButtonListener(int fastMode) {
		this.fastMode = fastMode;
	}


	/**
	 * notifyChanged and onTouch use sender without a null check, so it must be set before either
	 * of them runs.
	 */
	public void setSender(RemoteInputSender sender) {
		this.sender = sender;
		notifyChanged();
	}

	public void notifyChanged() {
		this.sender.loadSettings();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				startX = downX;
				startY = downY;
				downTime = System.currentTimeMillis();
                view.setBackgroundResource(R.mipmap.ic_mouse_middle_sel);
				break;
			case MotionEvent.ACTION_MOVE: {
				float off_X = event.getX() - startX;
				float off_Y = event.getY() - startY;

				if (off_X < -3) {
					// One step per 3 pixels, truncated: an offset of -10 gives 10 / 3 = 3 steps
					// sent with false, or 12 in fast mode.
					int wheel = (int) Math.abs(off_X) / 3;
					if (fastMode == 1) {
						wheel *= 4;
					}
					sender.scrollHorizontal(false, wheel);
				} else if (off_X > 3) {
					int wheel = (int) Math.abs(off_X) / 3;
					if (fastMode == 1) {
						wheel *= 4;
					}
					sender.scrollHorizontal(true, wheel);
				}

				if (off_Y < -3) {
					int wheel = (int) Math.abs(off_Y) / 3;
					if (fastMode == 1) {
						wheel *= 4;
					}
					sender.scrollVertical(false, wheel);
				} else if (off_Y > 3) {
					int wheel = (int) Math.abs(off_Y) / 3;
					if (fastMode == 1) {
						wheel *= 4;
					}
					sender.scrollVertical(true, wheel);
				}

				// The anchor moves only once an axis offset reaches 3, so smaller moves add up
				// across events; an offset of exactly 3 moves the anchor without sending a scroll.
				if (Math.abs(off_X) >= 3) {
					startX = event.getX();
				}
				if (Math.abs(off_Y) >= 3) {
					startY = event.getY();
				}
			} break;
			case MotionEvent.ACTION_UP: {
				long mouseUpTime = System.currentTimeMillis();
				upX = event.getX();
				upY = event.getY();
				long t = mouseUpTime - downTime;
				// A click needs under 150 ms between down and up and less than 2 pixels of
				// combined x and y travel; a 100 ms tap that drifts 1 pixel qualifies.
				if (t < 150 && Math.abs(upX - downX) + Math.abs(upY - downY) < 2) {
					sender.clickMiddleButton();
				}
                view.setBackgroundResource(R.mipmap.ic_mouse_middle);
			} break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
}
