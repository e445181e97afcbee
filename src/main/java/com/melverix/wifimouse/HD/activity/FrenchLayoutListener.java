/*
 * Click handler that marks the French layout button as selected and the Russian and English
 * buttons as unselected. It then swaps the keyboard picture to the French layout for the current
 * systemType.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class FrenchLayoutListener implements View.OnClickListener {

	FrenchLayoutListener(RussianActivity russianActivity) {
		this.russianActivity = russianActivity;
	}

	@Override
	public void onClick(View v) {
		russianActivity.russianButton.setBackgroundResource(R.mipmap.ic_russian_nor);
		russianActivity.frenchButton.setBackgroundResource(R.mipmap.ic_french_sel);
		russianActivity.englishButton.setBackgroundResource(R.mipmap.ic_english_nor);
		// systemType 1 picks the Mac picture; every other value, including 0, picks the Windows
		// one.
		if (russianActivity.systemType == 1) {
			russianActivity.touchKeyboardView.setBackgroundResource(R.mipmap.keyboard_french_mac);
		} else {
			russianActivity.touchKeyboardView.setBackgroundResource(R.mipmap.keyboard_french_win);
		}
	}

    final RussianActivity russianActivity;
}
