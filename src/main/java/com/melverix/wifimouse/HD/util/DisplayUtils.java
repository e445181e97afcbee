package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels with the metrics of the given context.
 */
public class DisplayUtils {

	/**
	 * Rounded to the nearest whole pixel. For example, 30 dp at density 1.5 gives 45.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Like dpToPx, but unrounded.
	 */
	public static float dipToPx(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}

	/**
	 * Follows the user's font scale as well as the density.
	 */
	public static float spToPx(Context context, float sp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
	}

	/**
	 * Width of the display in pixels, in the current orientation.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
