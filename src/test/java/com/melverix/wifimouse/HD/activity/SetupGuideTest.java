/*
 * Covers the setup guide pager and the FAQ screen, and supplies the static idle, next and back
 * helpers that other tests import. The guide test turns all five pages and checks that exactly one
 * indicator dot follows the page. It then checks that the FAQ button leaves the guide open with
 * the setupguide flag unset. Last, the exit button must set the flag, start the main screen and
 * finish the guide.
 */
package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The setup guide and the FAQ screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupGuideTest {
	private ConfigStore config;

	@Before
	public void setUp() {
		config = Fresh.config();
	}

	/**
	 * Runs the tasks queued on the main looper so that posted UI updates, such as a page-change
	 * callback, take effect before assertions.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next recorded start from the activity's shadow and returns its target class name,
	 * or null when nothing was started; each call consumes one intent.
	 */
	public static String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The Back key as the phone delivers it. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The one dot showing ic_setup_focus_sel, or -1 when not exactly one does. */
	private static int selectedDot(SetupActivity guide) {
		// Scans every dot instead of stopping at the first match, so two highlighted dots give -1;
		// with dots 1 and 3 both selected it returns -1 on reaching 3.
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll_pager_num);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.ic_setup_focus_sel) {
				if (selected != -1) return -1;
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void guideTurnsFivePagesThenItsLastPageOpensFaqAndExitsToMain() {
		SetupActivity guide = Robolectric.buildActivity(SetupActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, ((ViewGroup) guide.findViewById(R.id.ll_pager_num)).getChildCount());
		assertEquals(0, selectedDot(guide));
		// Pages 1 to 4 only, since page 0 was checked as the starting state.
		for (int page = 1; page < 5; page++) {
			pager.setCurrentItem(page);
			idle();
			assertEquals(page, selectedDot(guide));
		}

		guide.findViewById(R.id.bt_check_guide).performClick();
		assertEquals(FAQActivity.class.getName(), next(guide));
		assertFalse(guide.isFinishing());
		// The FAQ route must not mark the guide done; only the exit button does.
		assertFalse(config.getBoolean("setupguide", false));

		guide.findViewById(R.id.bt_setup_exit).performClick();
		assertTrue(config.getBoolean("setupguide", false));
		assertEquals(MainActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backKeyClosesTheGuideAndTheFaqAsDoesTheFaqBackButton() {
		Activity guide = Robolectric.buildActivity(SetupActivity.class).setup().get();
		back(guide);
		assertTrue(guide.isFinishing());

		Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		String text = ((TextView) faq.findViewById(R.id.tv_content)).getText().toString();
		// Passing text as the message prints the whole FAQ content if the check fails.
		assertTrue(text, text.contains("1978"));
		faq.findViewById(R.id.iv_back).performClick();
		assertTrue(faq.isFinishing());

		faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		back(faq);
		assertTrue(faq.isFinishing());
	}
}
