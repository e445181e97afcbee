/*
 * Measures two widgets directly with exact specs, without placing them in an activity. The tab bar
 * must size each tab as a quarter of its width even when it holds a single tab. The auto-height
 * image must keep both given sizes when it has no background.
 */
package com.melverix.wifimouse.HD.widget;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;

import com.melverix.wifimouse.HD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The measuring rules of the tab bar and the height-from-width image. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tabsAreAQuarterOfTheBarFromTheFirstMeasure() {
		SlidingTabLayout bar = new SlidingTabLayout(context);
		// One tab only: its width must still come out as 1080 / 4 = 270.
		bar.addTabs(new int[] {R.mipmap.ic_tab_connect_bg}, new int[] {R.mipmap.ic_tab_connect_bg});
		bar.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(120, EXACTLY));
		// The bar's first child holds the tabs; its first child is the tab that is measured.
		assertEquals(270, ((ViewGroup) bar.getChildAt(0)).getChildAt(0).getMeasuredWidth());
	}

	@Test
	public void anImageWithoutBackgroundMeasuresAsAnImageView() {
		// No attributes and so no background: the exact 300 by 200 specs are kept as they are.
		AutoAdjustHeightImageView image = new AutoAdjustHeightImageView(context, null);
		image.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(200, EXACTLY));
		assertEquals(asList(300, 200), asList(image.getMeasuredWidth(), image.getMeasuredHeight()));
	}
}
