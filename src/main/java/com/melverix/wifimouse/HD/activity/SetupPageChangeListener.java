/*
 * Keeps the dot row in step with the ViewPager. On each page selection, the dot at the selected
 * index gets the selected image and every other dot gets the plain one.
 */
package com.melverix.wifimouse.HD.activity;

import android.support.v4.view.ViewPager;

import com.melverix.wifimouse.HD.R;

class SetupPageChangeListener implements ViewPager.OnPageChangeListener {

	SetupPageChangeListener(SetupActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The loop walks all focusIcons, so the dot count must match the page count. For example,
		// selecting position 2 of 5 highlights only focusIcons[2].
		for (int i = 0; i < setupActivity.focusIcons.length; i++) {
			if (i == position) {
					setupActivity.focusIcons[i].setBackgroundResource(R.mipmap.ic_setup_focus_sel);
				} else {
					setupActivity.focusIcons[i].setBackgroundResource(R.mipmap.ic_setup_focus);
				}
		}
		setupActivity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

    final SetupActivity setupActivity;
}
