package com.melverix.wifimouse.HD.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row that holds SlidingTabLayout's tabs. Besides laying them out side by side it draws a
 * vertical divider between neighbouring tabs and a bar along the bottom of the selected tab. The
 * colours come from a TabColorizer, by default one that cycles through the colours given to
 * setSelectedIndicatorColors and setDividerColors.
 */
class TabStrip extends LinearLayout {
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
	private static final int DIVIDER_THICKNESS_DIPS = 1;
	// Dividers are half as tall as the strip.
	private static final float DIVIDER_HEIGHT_RATIO = 0.5f;
	private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;
	private final Paint dividerPaint;

	private int selectedPosition;
	private float selectionOffset;

	private SlidingTabLayout.TabColorizer customTabColorizer;
	private final SimpleTabColorizer defaultTabColorizer;

	TabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw unless told otherwise.
		setWillNotDraw(false);
		setOrientation(HORIZONTAL);

		final float density = getResources().getDisplayMetrics().density;

		defaultTabColorizer = new SimpleTabColorizer();
		defaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
		defaultTabColorizer.setDividerColors(DEFAULT_DIVIDER_COLOR);

		selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		selectedIndicatorPaint = new Paint();

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
	}

	/**
	 * Takes over from the colour lists until it is set back to null.
	 */
	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}

	/**
	 * Tab n gets colors[n % colors.length]. Also drops a custom colorizer.
	 */
	void setSelectedIndicatorColors(int... colors) {
		customTabColorizer = null;
		defaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	/**
	 * The divider after tab n gets colors[n % colors.length]. Also drops a custom colorizer.
	 */
	void setDividerColors(int... colors) {
		customTabColorizer = null;
		defaultTabColorizer.setDividerColors(colors);
		invalidate();
	}

	/**
	 * Puts the indicator under the tab at position, moved by offset (0 to 1) of the way towards
	 * the next tab. Offset 0 places it exactly on the tab.
	 */
	void moveIndicator(int position, float offset) {
		selectedPosition = position;
		selectionOffset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final int dividerHeight = (int) (DIVIDER_HEIGHT_RATIO * height);
		final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
				? customTabColorizer
				: defaultTabColorizer;

		// The indicator goes under the selected tab, sliding and blending towards the next one
		// while the offset is between 0 and 1.
		if (selectedPosition >= 0 && selectedPosition < childCount) {
			View selectedTab = getChildAt(selectedPosition);
			float left = selectedTab.getLeft();
			float right = selectedTab.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);
			if (selectionOffset > 0f && selectedPosition + 1 < childCount) {
				View nextTab = getChildAt(selectedPosition + 1);
				left += (nextTab.getLeft() - left) * selectionOffset;
				right += (nextTab.getRight() - right) * selectionOffset;
				color = mixColors(color, tabColorizer.getIndicatorColor(selectedPosition + 1), selectionOffset);
			}
			selectedIndicatorPaint.setColor(color);
			canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
		}

		// One divider between each pair of neighbouring tabs, centred vertically.
		final int dividerTop = (height - dividerHeight) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			int x = getChildAt(i).getRight();
			dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(x, dividerTop, x, dividerTop + dividerHeight, dividerPaint);
		}
	}

	/**
	 * Mixes two colours channel by channel: amount 0 gives from, 1 gives to.
	 */
	private static int mixColors(int from, int to, float amount) {
		float keep = 1f - amount;
		return Color.argb(
				(int) (Color.alpha(from) * keep + Color.alpha(to) * amount),
				(int) (Color.red(from) * keep + Color.red(to) * amount),
				(int) (Color.green(from) * keep + Color.green(to) * amount),
				(int) (Color.blue(from) * keep + Color.blue(to) * amount));
	}

	/**
	 * Cycles through fixed colour lists by tab position. An empty list gives transparent.
	 */
	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] indicatorColors;
		private int[] dividerColors;

		@Override
		public int getIndicatorColor(int position) {
			return pick(indicatorColors, position);
		}

		@Override
		public int getDividerColor(int position) {
			return pick(dividerColors, position);
		}

		private static int pick(int[] colors, int position) {
			if (colors == null || colors.length == 0) {
				return Color.TRANSPARENT;
			}
			return colors[position % colors.length];
		}

		void setIndicatorColors(int... colors) {
			indicatorColors = colors;
		}

		void setDividerColors(int... colors) {
			dividerColors = colors;
		}
	}
}
