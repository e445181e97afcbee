package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.gesture.GestureOverlayView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the web tab of a connected app drives the computer's browser. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
	private ConnectedApp app;

	@After
	public void tearDown() {
		app.close();
	}

	private static RecyclerView grid(View page) {
		RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_web_grid);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		return grid;
	}

	/** The shortcut names shown, then the add cell. */
	private static List<String> names(RecyclerView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount() - 1; i++) {
			names.add(button(grid, i).getText().toString());
		}
		return names;
	}

	private static Button button(RecyclerView grid, int index) {
		return (Button) grid.getChildAt(index).findViewById(R.id.btn_function);
	}

	private static void add(RecyclerView grid, String name, String url) {
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog_input_name)).setText(name);
		((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText(url);
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		ConnectedApp.idle();
	}

	@Test
	public void browserCommandsShortcutsAndGestures() throws Exception {
		app = new ConnectedApp("windows");
		app.tab(5);
		View page = app.page(5).getView();
		int[] ids = {R.id.bt_back, R.id.bt_home, R.id.bt_forward, R.id.bt_refresh, R.id.bt_zoomin,
				R.id.bt_zoomout, R.id.bt_newpage, R.id.bt_close};
		List<String> got = new ArrayList<String>();
		for (int id : ids) {
			page.findViewById(id).performClick();
			got.addAll(app.next(1));
		}
		assertEquals(Arrays.asList("browser back", "browser home", "browser forward", "browser refresh",
				"zoom out", "zoom in", "browser newtab", "browser closetab"), got);

		RecyclerView grid = grid(page);
		assertEquals(Arrays.asList("Youtube", "Facebook", "Netflix"), names(grid));
		button(grid, 2).performClick();
		assertEquals(Arrays.asList("browser openurl http://www.netflix.com"), app.next(1));

		add(grid, "Wiki", "http://wiki.example");
		add(grid, "Empty", "");
		grid = grid(page);
		assertEquals(Arrays.asList("Wiki", "Youtube", "Facebook", "Netflix"), names(grid));
		button(grid, 0).performClick();
		assertEquals(Arrays.asList("browser openurl http://wiki.example"), app.next(1));

		button(grid, 1).performLongClick();
		grid.getChildAt(1).findViewById(R.id.iv_function_delete).performClick();
		ConnectedApp.idle();
		assertEquals(Arrays.asList("Wiki", "Facebook", "Netflix"), names(grid(page)));

		page.findViewById(R.id.bt_show_gesture).performClick();
		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		for (String gesture : new String[] {"3", "6", "s", "dui"}) {
			ConnectedApp.draw(overlay, gesture);
		}
		assertEquals(new HashSet<String>(Arrays.asList("browser home", "browser refresh", "zoom out",
				"browser newtab")), new HashSet<String>(app.next(4)));

		// The screen made again shows the same shortcuts.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = (ViewPager) again.get().findViewById(R.id.viewpager);
		View reopened = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
		assertEquals(Arrays.asList("Wiki", "Facebook", "Netflix"), names(grid(reopened)));
		again.pause().stop().destroy();
	}
}
