/*
 * Click handler that shows or hides RussianActivity's touch keyboard and flips hideButton's
 * drawable to match. The button shows the up image while the keyboard is visible and the down
 * image while it is hidden.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class RussianKeyboardToggleListener implements View.OnClickListener {

	RussianKeyboardToggleListener(RussianActivity russianActivity) {
		this.russianActivity = russianActivity;
	}

	@Override
	public void onClick(View view) {
		// Only INVISIBLE counts as hidden; any other state, including GONE, takes the else branch
		// and becomes INVISIBLE.
		if (russianActivity.touchKeyboardView.getVisibility() == View.INVISIBLE) {
			russianActivity.touchKeyboardView.setVisibility(View.VISIBLE);
			russianActivity.hideButton.setBackgroundResource(R.drawable.selector_fullkeyboard_up);
		} else {
			russianActivity.touchKeyboardView.setVisibility(View.INVISIBLE);
			russianActivity.hideButton.setBackgroundResource(R.drawable.selector_fullkeyboard_down);
		}
    }

	final RussianActivity russianActivity;
}
