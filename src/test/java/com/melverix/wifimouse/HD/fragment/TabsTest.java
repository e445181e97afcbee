/*
 * Drives the tabs of a MainActivity connected through ConnectedApp and checks the exact command
 * strings the computer's server receives. Input comes from performClick, synthetic MotionEvents
 * from ConnectedApp.touch, stored gestures drawn by ConnectedApp.draw and edits to the keyboard
 * tab's Editable. Commands are read back with app.next, which waits for a count, or app.rest,
 * which reads until a quiet spell. Settings go through ConfigStore, and a second MainActivity is
 * built to check what survives reopening.
 */
package com.melverix.wifimouse.HD.fragment;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.widget.CombineButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The input tabs of a connected app send what they mean to the computer. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	/**
	 * Action codes for extra fingers going down or up, passed to touch with as many x,y pairs as
	 * fingers: DOWN_2 and UP_2 with two pairs, DOWN_3 with three, DOWN_4 with four.
	 */
	private static final int DOWN_2 = 261, UP_2 = 262, DOWN_3 = 517, DOWN_4 = 773;
	/**
	 * Kept in a field so tearDown closes the activity and stops the server even after a failed
	 * assertion; it stays null if the constructor throws.
	 */
	private ConnectedApp app;

	@After
	public void tearDown() {
		if (app != null) {
			app.close();
		}
	}

	private static HashSet<String> set(List<String> items) {
		return new HashSet<String>(items);
	}

	/**
	 * Waits for exactly one command per click, so a button that sends nothing fails after next's 5
	 * s wait, and one that sends two shifts every later result.
	 */
	private List<String> click(View page, int... ids) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		for (int id : ids) {
			page.findViewById(id).performClick();
			got.addAll(app.next(1));
		}
		return got;
	}

	@Test
	public void touchpadFingers() throws Exception {
		app = new ConnectedApp("windows");
		View pad = app.clickTab(1).findViewById(R.id.mac_touchpad_view);
		long t = SystemClock.uptimeMillis();
		// At the default speed this 10 px move arrives as move 11 0.
		touch(pad, t, ACTION_DOWN, 100, 100);
		touch(pad, t, ACTION_MOVE, 110, 100);
		touch(pad, t, ACTION_UP, 110, 100);
		// The tap gives left down and left up; the next touch-down on the same spot, held 350 ms
		// before moving, becomes a drag sent as left down, move 5 0, left up.
		touch(pad, t = SystemClock.uptimeMillis(), ACTION_DOWN, 200, 200);
		touch(pad, t, ACTION_UP, 200, 200);
		touch(pad, t, ACTION_DOWN, 200, 200);
		Thread.sleep(350);
		touch(pad, t, ACTION_MOVE, 205, 200);
		touch(pad, t, ACTION_UP, 205, 200);
		// Two fingers down 60 px, back up 30, then right 30 (the first move only enters scrolling).
		touch(pad, t, ACTION_DOWN, 100, 100);
		touch(pad, t, DOWN_2, 100, 100, 200, 100);
		// This 60 px move gives scroll 0 92 while the 30 px moves give 22 in either axis, so
		// scroll amounts grow faster than the distance.
		touch(pad, t, ACTION_MOVE, 100, 160, 200, 160);
		touch(pad, t, ACTION_MOVE, 100, 130, 200, 130);
		touch(pad, t, UP_2, 100, 130, 200, 130);
		touch(pad, t, ACTION_UP, 100, 130);
		touch(pad, t, ACTION_DOWN, 300, 300);
		touch(pad, t, ACTION_MOVE, 300, 300, 340, 300);
		touch(pad, t, ACTION_MOVE, 330, 300, 370, 300);
		touch(pad, t, ACTION_UP, 330, 300);
		touch(pad, t = SystemClock.uptimeMillis(), ACTION_DOWN, 100, 100);
		touch(pad, t, DOWN_2, 100, 100, 200, 100);
		touch(pad, t, ACTION_UP, 100, 100);
		// rest(300) reads until 300 ms pass with no command, so the list must be the entire output
		// of the gestures above.
		assertEquals(asList("move 11 0", "left down", "left up", "left down", "move 5 0", "left up",
				"scroll 0 92", "scroll 0 -22", "scroll 22 0", "right down", "right up"), app.rest(300));

		// A fast scroll up goes on by itself once the fingers lift, slowing down.
		touch(pad, t, ACTION_DOWN, 100, 400);
		touch(pad, t, DOWN_2, 100, 400, 200, 400);
		for (int y = 340; y >= 220; y -= 60) {
			touch(pad, t, ACTION_MOVE, 100, y, 200, y);
		}
		touch(pad, t, ACTION_UP, 100, 220);
		// Items 0 and 1 are left unchecked and the coasting tail varies in length, so the check
		// takes items 2 and 3 and the last, which must be the slowest step, scroll 0 -1.
		List<String> fling = app.rest(300);
		assertEquals(asList("scroll 0 -92", "scroll 0 -22", "scroll 0 -1"),
				asList(fling.get(2), fling.get(3), fling.get(fling.size() - 1)));

		touch(pad, t, ACTION_DOWN, 100, 100);
		touch(pad, t, DOWN_2, 100, 100, 200, 100);
		// Three fingers moved 8 px right and 4 down give drag 19 9 between drag start and drag
		// end, compared as a set so their order is not checked.
		touch(pad, t, DOWN_3, 100, 100, 200, 100, 300, 100);
		touch(pad, t, ACTION_MOVE, 100, 100, 200, 100, 300, 100);
		touch(pad, t, ACTION_MOVE, 108, 104, 208, 104, 308, 104);
		touch(pad, t, ACTION_UP, 108, 104);
		assertEquals(set(asList("drag start", "drag 19 9", "drag end")), set(app.next(3)));

		touch(pad, t, ACTION_DOWN, 100, 100);
		touch(pad, t, DOWN_4, 100, 100, 200, 100, 300, 100, 400, 100);
		// The first move repeats the down positions; the 100 px move right yields three slide
		// right commands and the 60 px move down one slide down.
		touch(pad, t, ACTION_MOVE, 100, 100, 200, 100, 300, 100, 400, 100);
		touch(pad, t, ACTION_MOVE, 200, 100, 300, 100, 400, 100, 500, 100);
		touch(pad, t, ACTION_MOVE, 200, 160, 300, 160, 400, 160, 500, 160);
		touch(pad, t, ACTION_UP, 200, 160);
		assertEquals(asList("slide begin", "slide right", "slide right", "slide right", "slide down", "slide end"),
				app.next(6));
	}

	@Test
	public void touchpadButtonsGesturesAndSettings() throws Exception {
		app = new ConnectedApp("windows");
		View page = app.clickTab(1);
		ConfigStore config = ConfigStore.getInstance(app.main);
		// The left-hand setting is read at click time, without a resume: the second round sends
		// right for the left button and left for the right one.
		for (boolean leftHanded : new boolean[] {false, true}) {
			config.putBoolean("lefthand", leftHanded);
			page.findViewById(R.id.iv_mouse_left).performClick();
			page.findViewById(R.id.iv_mouse_right).performClick();
		}
		assertEquals(asList("left down", "left up", "right down", "right up", "right down", "right up",
				"left down", "left up"), app.next(8));

		View middle = page.findViewById(R.id.iv_mouse_middle);
		long t = SystemClock.uptimeMillis();
		// Dragging the middle button scrolls at about a third of the distance: 12 px down gives
		// scroll 0 4, then 9 px left gives scroll -3 0; a touch without movement is a middle
		// click.
		touch(middle, t, ACTION_DOWN, 10, 10);
		touch(middle, t, ACTION_MOVE, 10, 22);
		touch(middle, t, ACTION_MOVE, 1, 22);
		touch(middle, t, ACTION_UP, 1, 22);
		touch(middle, t = SystemClock.uptimeMillis(), ACTION_DOWN, 10, 10);
		touch(middle, t, ACTION_UP, 10, 10);
		assertEquals(asList("scroll 0 4", "scroll -3 0", "middle down", "middle up"), app.next(4));

		assertEquals(asList("slide down"), click(page, R.id.iv_mac_show_desktop));
		View multi = page.findViewById(R.id.iv_mac_multi_window);
		multi.performClick();
		assertEquals(asList("slide begin", "slide right"), app.next(2));
		// The second click continues the same slide with one slide right and no new begin; slide
		// end comes only after more than 1.5 s without clicks, as rest(1500) returns before it.
		Thread.sleep(1000);
		multi.performClick();
		assertEquals(asList("slide right"), app.rest(1500));
		assertEquals(asList("slide end"), app.next(1));

		// General settings: mouse speed 100, scroll speed 0, scroll direction reversed.
		config.putInt("progress", 100);
		config.putInt("scroll", 0);
		config.putBoolean("scrolldirection", true);
		// After resume the page uses the new values: the same 10 px move now gives move 15 0, and
		// a 30 px two-finger move down gives scroll 0 -10, negative because the direction is
		// reversed.
		app.resume();
		View pad = page.findViewById(R.id.mac_touchpad_view);
		touch(pad, t, ACTION_DOWN, 100, 100);
		touch(pad, t, ACTION_MOVE, 110, 100);
		touch(pad, t, DOWN_2, 110, 100, 200, 100);
		touch(pad, t, ACTION_MOVE, 110, 130, 200, 130);
		touch(pad, t, ACTION_UP, 110, 130);
		assertEquals(asList("move 15 0", "scroll 0 -10"), app.next(2));

		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		View help = page.findViewById(R.id.bt_handwriting_help);
		page.findViewById(R.id.bt_show_gesture).performClick();
		// VISIBLE is 0, so the OR of both visibilities equals it only when both views are visible.
		assertEquals(View.VISIBLE, overlay.getVisibility() | help.getVisibility());
		ConnectedApp.draw(overlay, "o");
		ConnectedApp.draw(overlay, "w");
		ConnectedApp.draw(overlay, "q");
		// On this tab gesture o sends slide down, w closes the window and q becomes a WIN+q key
		// press.
		assertEquals(asList("slide down", "window close", "key press WIN[+]q"), app.next(3));
		help.performClick();
		assertEquals("com.melverix.wifimouse.HD.activity.HandwritingActivity",
				shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.bt_show_gesture).performClick();
		// The AND equals GONE only when both views are GONE, since INVISIBLE shares no bit with
		// GONE.
		assertEquals(View.GONE, overlay.getVisibility() & help.getVisibility());

		// A main screen opened again while connected: its touchpad works before a tab is clicked.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		ConnectedApp.tab(again.get(), 1).getView().findViewById(R.id.iv_mouse_left).performClick();
		assertEquals(asList("right down", "right up"), app.next(2)); // still left-handed
		again.pause().stop().destroy();
	}

	@Test
	public void keyboardTab() throws Exception {
		app = new ConnectedApp("windows");
		InputMethodManager ime = (InputMethodManager) app.main.getSystemService("input_method");
		View page = app.clickTab(2);
		assertTrue(shadowOf(ime).isSoftInputVisible());
		EditText input = (EditText) page.findViewById(R.id.et_input);
		Editable text = input.getText();
		// Each edit is sent as it happens: hi as text hi; replacing i by o as a backspace and text
		// o; deleting o as a backspace and an empty text; appending at as text at; inserting e
		// turns hat into heat, sent as two backspaces and text eat.
		text.append("hi");
		text.replace(1, 2, "o");
		text.delete(1, 2);
		text.append("at");
		text.insert(1, "e");
		for (int code : new int[] {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL}) {
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		View pad = page.findViewById(R.id.mac_touchpad_view);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, ACTION_DOWN, 50, 50);
		touch(pad, t, ACTION_UP, 50, 50);
		page.findViewById(R.id.bt_show_gesture).performClick();
		ConnectedApp.draw((GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test), "w");
		assertEquals(asList("text hi", "key press BAS", "text o", "key press BAS", "text ", "text at",
				"key press BAS", "key press BAS", "text eat", "key press RTN", "key press BAS",
				"left down", "left up", "window close"), app.next(14));

		page.findViewById(R.id.bt_show_fullkeyboard).performClick();
		assertEquals("com.melverix.wifimouse.HD.activity.RussianActivity",
				shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
		app.clickTab(1);
		assertFalse(shadowOf(ime).isSoftInputVisible());
	}

	@Test
	public void onAMacShowDesktopIsF11AndPresentationSendsTheChosenProgramWhichIsKept() throws Exception {
		app = new ConnectedApp("mac");
		app.clickTab(1).findViewById(R.id.iv_mac_show_desktop).performClick();
		assertEquals(asList("key down F11", "key up F11"), app.next(2));
		View page = app.clickTab(4);
		// While the first program is chosen each button sends a wppt command ending in 1; clicking
		// the keynote button's inner btn_function switches that number to 0 for the buttons and
		// for the e and d gestures.
		int[] buttons = {R.id.bt_prev, R.id.bt_play, R.id.bt_next, R.id.bt_close, R.id.bt_stop};
		assertEquals(asList("wppt prev 1", "wppt play 1", "wppt next 1", "wppt close 1", "wppt stop 1"),
				click(page, buttons));
		page.findViewById(R.id.bt_keynote).findViewById(R.id.btn_function).performClick();
		assertEquals(asList("wppt prev 0", "wppt play 0", "wppt next 0", "wppt close 0", "wppt stop 0"),
				click(page, buttons));
		page.findViewById(R.id.bt_show_gesture).performClick();
		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		ConnectedApp.draw(overlay, "e");
		ConnectedApp.draw(overlay, "d");
		assertEquals(asList("wppt stop 0", "wppt close 0"), app.next(2));

		// A new MainActivity shows keynote still checked and ppt not, so the choice outlives the
		// first activity.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		View reopened = ConnectedApp.tab(again.get(), 4).getView();
		assertTrue(((CombineButton) reopened.findViewById(R.id.bt_keynote)).isChecked());
		assertFalse(((CombineButton) reopened.findViewById(R.id.bt_ppt)).isChecked());
		again.pause().stop().destroy();
	}

	private static List<String> shortcuts(View page) {
		// Measures and lays out the grid at 1080 by 1920 so the RecyclerView creates its rows,
		// then reads each button's text; the last child is skipped, as it is the tile addShortcut
		// clicks to add one.
		RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_web_grid);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount() - 1; i++) {
			names.add(((Button) grid.getChildAt(i).findViewById(R.id.btn_function)).getText().toString());
		}
		return names;
	}

	private static View shortcut(View page, int index) {
		return ((RecyclerView) page.findViewById(R.id.rv_web_grid)).getChildAt(index);
	}

	private static void addShortcut(View page, String name, String url) {
		// Clicks the tile right after the named shortcuts, fills and confirms the newest dialog,
		// then runs the looper so the grid's update is applied.
		shortcut(page, shortcuts(page).size()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog_input_name)).setText(name);
		((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText(url);
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		ConnectedApp.idle();
	}

	@Test
	public void presentationAndWebTabsOnWindows() throws Exception {
		app = new ConnectedApp("windows");
		View page = app.clickTab(4);
		assertEquals(asList("ppt pgup", "ppt play", "ppt pgdn", "window close", "ppt stop"),
				click(page, R.id.bt_prev, R.id.bt_play, R.id.bt_next, R.id.bt_close, R.id.bt_stop));
		page.findViewById(R.id.bt_show_gesture).performClick();
		ConnectedApp.draw((GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test), "3");
		assertEquals(asList("ppt play"), app.next(1));

		page = app.clickTab(5);
		assertEquals(asList("browser back", "browser home", "browser forward", "browser refresh", "zoom in",
				"zoom out", "browser newtab", "browser closetab"), click(page, R.id.bt_back, R.id.bt_home,
				R.id.bt_forward, R.id.bt_refresh, R.id.bt_zoomin, R.id.bt_zoomout, R.id.bt_newpage, R.id.bt_close));

		assertEquals(asList("Youtube", "Facebook", "Netflix"), shortcuts(page));
		shortcut(page, 2).findViewById(R.id.btn_function).performClick();
		addShortcut(page, "Wiki", "http://wiki.example");
		addShortcut(page, "Empty", "");
		// Wiki goes to the front and the shortcut with an empty address is not added; the openurl
		// commands for the Netflix click and the Wiki click are read together afterwards.
		assertEquals(asList("Wiki", "Youtube", "Facebook", "Netflix"), shortcuts(page));
		shortcut(page, 0).findViewById(R.id.btn_function).performClick();
		assertEquals(asList("browser openurl http://www.netflix.com", "browser openurl http://wiki.example"),
				app.next(2));
		// A long click shows the delete icon of the second shortcut, Youtube, and clicking it
		// removes that shortcut.
		shortcut(page, 1).findViewById(R.id.btn_function).performLongClick();
		shortcut(page, 1).findViewById(R.id.iv_function_delete).performClick();
		ConnectedApp.idle();
		assertEquals(asList("Wiki", "Facebook", "Netflix"), shortcuts(page));

		page.findViewById(R.id.bt_show_gesture).performClick();
		for (String gesture : new String[] {"3", "6", "s", "dui"}) {
			ConnectedApp.draw((GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test), gesture);
		}
		assertEquals(set(asList("browser home", "browser refresh", "zoom out", "browser newtab")),
				set(app.next(4)));

		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// A new activity shows the same three shortcuts, so additions and deletions are kept
		// beyond the first activity.
		assertEquals(asList("Wiki", "Facebook", "Netflix"), shortcuts(ConnectedApp.tab(again.get(), 5).getView()));
		again.pause().stop().destroy();
	}
}
