/*
 * Turns touch and key actions into text commands written to the stream from setOutputStream, which
 * must be set before any send. Key, scroll, click and move commands are framed as a tag, the
 * payload length and the payload. Drag, slide, zoom, presentation and window commands are single
 * newline-terminated lines. Scroll and move amounts pass through a speed curve and a factor from
 * the settings loaded out of ConfigStore. Write errors are caught and dropped, so most methods
 * return true whether or not anything was sent.
 */
package com.melverix.wifimouse.HD.util;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;

public class RemoteInputSender implements MouseControl {

	/**
	 * Mode 1 makes the key methods swap ALT and WIN.
	 */
	private int mode = -1;
	/**
	 * Moves and scrolls are multiplied by (speed+50)/100 with integer division, so the default 60
	 * gives a factor of 1.1.
	 */
	private int progressSpeed = 60;
	private int scrollSpeed = 60;
	/**
	 * Time of the last sent move; the pending values below hold motion held back since then, which
	 * moveCursor adds into its next send.
	 */
	private long lastMoveTime=0;
	private boolean invertScroll;
	private int pendingDx = 0;
	private int pendingDy = 0;


	private OutputStream out ;
	private Activity activity;


	public RemoteInputSender(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
		loadSettings();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Defaults are 60, 60 and false; call again after the settings change so later sends use the
	 * new values.
	 */
	public void loadSettings() {
		progressSpeed = ConfigStore.getInstance(activity).getInt("progress", 60);
		scrollSpeed = ConfigStore.getInstance(activity).getInt("scroll",60);
		invertScroll = ConfigStore.getInstance(activity).getBoolean("scrolldirection",false);
	}

	public void setOutputStream(OutputStream o) {
		out = o;
	}

	/**
	 * use this method to send key
     */
	public boolean sendKeyDown(String k) {
		if (k.equals("ALT") && mode==1) {
			k="WIN";
		} else if (k.equals("WIN") && mode ==1) {
			k="ALT";
		}
		// The frame is "key", a two-character length and the payload. "[R] A d" has 7 characters
		// and goes out as "key  7[R] A d". A 12-character payload gets "key 12", and one of 100 or
		// more characters returns false unsent.
		String s = "[R] " + k + " d";
		try {
			if (s.length()<10) {
				s = "key  "+ s.length() + s;
			} else if (s.length()<100) {
				s = "key "+ s.length() + s;
			} else {
				return false;
			}
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean sendKeyUp(String k)	{
		if (k.equals("ALT") && mode==1) {
			k="WIN";
		} else if (k.equals("WIN") && mode ==1) {
			k="ALT";
		}
		// Same ALT/WIN swap and framing as sendKeyDown, with the release flag u.
		String s = "[R] " + k + " u";
		try {
			if (s.length()<10) {
				s = "key  "+ s.length() + s;
			} else if (s.length()<100) {
				s = "key "+ s.length() + s;
			} else {
				return false;
			}
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean sendKeyCommand(String s) {
		try {
			if (s.length()<10) {
				s = "key  "+ s.length() + s;
			} else if (s.length()<100) {
				s = "key "+ s.length() + s;
			} else {
				return false;
			}
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean scrollHorizontal(boolean right,int s) {
		boolean toRight = right;
		if (invertScroll) {
			toRight = !toRight;
		}
		try {
			// Piecewise curve whose pieces meet at 8, 12 and 16 (values 12, 28 and 52); inputs up
			// to 4 pass unchanged. For s=10: 4*10-20=20, then 20*110/100=22 at scrollSpeed 60.
			// That gives "h 22", framed as "mos  4h 22".
			if (s>4) {
				if (s<=8)	s = 2*s-4;
				else if (s<=12)	s = 4*s-20;
				else if (s<=16) s = 6*s-44;
				else 	s = 8*s-76;
			}
			s = s*(scrollSpeed+50)/100;
			String str;
			if (toRight)	str= "h "+String.valueOf(s);
			else str= "h "+String.valueOf(-s);
			int size = str.length();
			// A payload longer than 9 characters is dropped with false, which keeps the length to
			// the single digit the two-space tag expects.
			if (size > 9) return false;
			str = "mos  "+size+str;
			out.write(str.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean scrollVertical(boolean up,int s) {
		boolean toUp = up;
		if (invertScroll) {
			toUp = !toUp;
		}
		try {
			// Same curve and scaling as scrollHorizontal, sent as "w", with up positive unless
			// invertScroll is set.
			if (s>4) {
				if (s<=8)	s = 2*s-4;
				else if (s<=12)	s = 4*s-20;
				else if (s<=16) s = 6*s-44;
				else 	s = 8*s-76;
			}
			s = s*(scrollSpeed+50)/100;
			String str;
			if (toUp)	str= "w "+String.valueOf(s);
			else str= "w "+String.valueOf(-s);
			int size = str.length();
			if (size > 9) return false;
			str = "mos  "+size+str;
			out.write(str.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean pressRightButton() {
		try {
			// Fixed frame whose 5-character payload names the button, then d for press or u for
			// release.
			out.write("mos  5R r d".getBytes());
			out.flush();
			Log.i("righ down","ok");
		} catch (Exception e) {

		}
		return true;
	}

	public boolean releaseRightButton() {
		try {
			out.write("mos  5R r u".getBytes());
			out.flush();
			Log.i("righ up","ok");
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean clickMiddleButton() {
		try {
			// Down and up are sent back to back. Unlike the other button methods, this returns
			// false if a write throws.
			out.write("mos  5R m d".getBytes());
			out.flush();
			out.write("mos  5R m u".getBytes());
			out.flush();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean slideHorizontal(boolean right,int n) {
		// Writes one line per step, so an n of 0 or less sends nothing.
		for (int i=0; i<n; i++) {
			try {
				String s = "slideright\n";
				if (!right) s="slideleft\n";
				out.write(s.getBytes());
				out.flush();
			} catch (Exception e) {
			}
		}
		return true;
	}

	public boolean slideVertical(boolean up) {
		try {
			String s ;
			if (up)	{
				s = "slideup\n";
			} else {
				s = "slidedown\n";
			}
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean pressLeftButton() {
		try {
			out.write("mos  5R l d".getBytes());
			out.flush();
			Log.i("left down","ok");
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean releaseLeftButton() {
		try {
			out.write("mos  5R l u".getBytes());
			out.flush();
			Log.i("left up","ok");
		} catch (Exception e)	{
		}
		return true;
	}

	/**
	 * Prefixes "utf8 " and ends with a newline; sendText sends the same line without the prefix.
	 */
	public void sendUtf8Text(String s) {
		try {
			byte[] b =  ("utf8 "+s+"\n").getBytes("UTF8");
			s = new String(b);
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {

		}
	}

	public void sendText(String s) {
		try {
			byte[] b =  (s+"\n").getBytes("UTF8");
			s = new String(b);
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e) {

		}
	}

	// Movements arriving within 8 ms of the last send are accumulated and sent with the next one.
	public boolean moveCursor(int x, int y) {
		if (System.currentTimeMillis()-lastMoveTime<8) 	{
			pendingDx += x;
			pendingDy += y;
			return false;
		}
		x = x+pendingDx;
		y = y+pendingDy;
		pendingDx = 0;
		pendingDy = 0;
		lastMoveTime = System.currentTimeMillis();
		// The batched sum can cancel out. Then nothing is sent, though lastMoveTime has already
		// been reset.
		if (x==0 && y==0)	return true;
		// The larger axis picks the curve, and its offset goes against each value's sign, so left
		// and up move as far as right and down. For example, x=12 gives round(12.2)=12, then
		// 12*110/100=13 at progressSpeed 60, and x=-12 gives -13.
		int speed = Math.abs(x)>Math.abs(y)? Math.abs(x):Math.abs(y);
		if (speed<=10) {
			x=Math.round(x*1.f);
			y=Math.round(y*1.f);
		} else if (speed<=20) {
			x=Math.round(x*1.1f-Math.signum(x));
			y=Math.round(y*1.1f-Math.signum(y));
		} else {
			x=Math.round(x*1.3f-5*Math.signum(x));
			y=Math.round(y*1.3f-5*Math.signum(y));
		}
		x= x*(progressSpeed+50)/100;
		y= y*(progressSpeed+50)/100;
		try {
				String s = "m "+String.valueOf(x)+' '+ String.valueOf(y);
				// "m 5 3" has 5 characters and goes out as "mos  5m 5 3"; a payload of 10 or more
				// characters gets one space.
				if (s.length()>=10)	s= "mos " +s.length()+s;
				else s= "mos  " +s.length()+s;
				out.write(s.getBytes());
				out.flush();
			} catch (Exception e)	{
			}
		return true;
	}

	public boolean zoomOut() {
		try {
			// The write runs on a new thread so the caller does not wait; an error there is
			// printed by that thread, not caught here.
			new SocketWriteThread(out, "zoomout\n").start();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean zoomIn() {
		try {
			new SocketWriteThread(out, "zoomin\n").start();
		} catch (Exception e) {
		}
		return true;
	}

	public boolean dragMove(int x, int y) {
		if (x==0&&y==0)	return true;
		int speed = Math.abs(x)>Math.abs(y)? Math.abs(x):Math.abs(y);
		int dx;
		int dy;
		// Scales the dominant axis and keeps the direction through dy=dx*y/x. The divisor is never
		// zero because the dominant axis is nonzero once (0,0) has returned. The offset goes against
		// the sign, so (8,4) gives dx=19 and dy=9, and (-8,-4) gives -19 and -9.
		if (speed<=5) {
			// Small drags are only doubled, so (3,-2) sends "drag 6 -4".
			dx=2*x;
			dy=2*y;
		} else if (speed<=10) {
			if (Math.abs(x)>Math.abs(y))	{
				dx=3*x-5*Integer.signum(x);
				dy=dx*y/x;
			}
			else {
				dy=3*y-5*Integer.signum(y);
				dx=dy*x/y;
			}
		} else {
			if (Math.abs(x)>Math.abs(y))	{
				dx=4*x-15*Integer.signum(x);
				dy=dx*y/x;
			}
			else {
				dy=4*y-15*Integer.signum(y);
				dx=dy*x/y;
			}
		}
		try {
			String s ="drag "+dx+" "+dy+"\n";
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean dragStart() {
		try {
			out.write("drag start\n".getBytes());
			out.flush();
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean dragEnd() {
		try {
			out.write("drag end\n".getBytes());
			out.flush();
		} catch (Exception e)	{
		}
		return true;
	}
	
	public boolean slideBeginEnd(boolean begin) {
		try {
			String s;
			if (begin) s= "slide begin\n";
			else s= "slide end\n";
			out.write(s.getBytes());
			out.flush();
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean pptPageTurn(boolean previous) {
		try {
			String s;
			if (previous) s= "ppt pgup\n";
			else s= "ppt pgdn\n";
			new SocketWriteThread(out, s).start();
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean pptPlayStop(boolean play) {
		try {
			String s;
			if (play) s= "ppt play\n";
			else s= "ppt stop\n";
			new SocketWriteThread(out, s).start();
		} catch (Exception e)	{
		}
		return true;
	}

	public boolean  closeWindow() {
		try {
			out.write("window close\n".getBytes());
			out.flush();
		} catch (Exception e)	{
		}
		return true;
	}

}
