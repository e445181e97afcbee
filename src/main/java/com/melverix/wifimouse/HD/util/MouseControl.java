package com.melverix.wifimouse.HD.util;

/**
 * The pointer commands TouchpadListener drives. RemoteInputSender writes each of them to the
 * computer's command connection.
 */
public interface MouseControl {

	void loadSettings();

	boolean moveCursor(int x, int y);

	boolean pressLeftButton();

	boolean releaseLeftButton();

	boolean pressRightButton();

	boolean releaseRightButton();

	boolean scrollHorizontal(boolean right, int s);

	boolean scrollVertical(boolean up, int s);

	boolean dragStart();

	boolean dragMove(int x, int y);

	boolean dragEnd();

	boolean slideBeginEnd(boolean begin);

	boolean slideHorizontal(boolean right, int n);

	boolean slideVertical(boolean up);
}
