package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gesture.GestureOverlayView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.widget.CombineButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 11: the presentation tab of a connected app drives the slide show. */
@RunWith(RobolectricTestRunner.class)
public class PresentationTabTest {
	private static final int[] BUTTONS = {R.id.bt_prev, R.id.bt_play, R.id.bt_next, R.id.bt_close, R.id.bt_stop};
	private ConnectedApp app;

	@After
	public void tearDown() {
		app.close();
	}

	private View open(String os) throws Exception {
		app = new ConnectedApp(os);
		app.tab(4);
		return app.page(4).getView();
	}

	private List<String> clickAll(View page) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		for (int id : BUTTONS) {
			page.findViewById(id).performClick();
			got.addAll(app.next(1));
		}
		return got;
	}

	@Test
	public void buttonsAndGesturesOnWindows() throws Exception {
		View page = open("windows");
		assertEquals(Arrays.asList("ppt pgup", "ppt play", "ppt pgdn", "window close", "ppt stop"), clickAll(page));
		page.findViewById(R.id.bt_show_gesture).performClick();
		ConnectedApp.draw((GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test), "3");
		assertEquals(Arrays.asList("ppt play"), app.next(1));
	}

	@Test
	public void macSendsTheChosenProgramWhichIsKept() throws Exception {
		View page = open("mac");
		assertEquals(Arrays.asList("wppt prev 1", "wppt play 1", "wppt next 1", "wppt close 1", "wppt stop 1"),
				clickAll(page));
		page.findViewById(R.id.bt_keynote).findViewById(R.id.btn_function).performClick();
		assertEquals("Keynote", ConfigStore.getInstance(app.main).getString("defaultppt", ""));
		assertEquals(Arrays.asList("wppt prev 0", "wppt play 0", "wppt next 0", "wppt close 0", "wppt stop 0"),
				clickAll(page));
		page.findViewById(R.id.bt_show_gesture).performClick();
		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		ConnectedApp.draw(overlay, "e");
		ConnectedApp.draw(overlay, "d");
		assertEquals(Arrays.asList("wppt stop 0", "wppt close 0"), app.next(2));

		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		View pager = again.get().findViewById(R.id.viewpager);
		View reopened = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) pager).getAdapter())
				.getItem(4).getView();
		assertTrue(((CombineButton) reopened.findViewById(R.id.bt_keynote)).isChecked());
		assertFalse(((CombineButton) reopened.findViewById(R.id.bt_ppt)).isChecked());
		again.pause().stop().destroy();
	}
}
