/*
 * Click handler that shows or hides FullMouseActivity's touch keyboard and flips hideButton's
 * drawable to match. The button shows the up image while the keyboard is visible and the down
 * image while it is hidden.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class FullMouseKeyboardToggleListener implements View.OnClickListener {

	FullMouseKeyboardToggleListener(FullMouseActivity fullMouseActivity) {
		this.fullMouseActivity = fullMouseActivity;
	}

	@Override
	public void onClick(View view) {
		// Only INVISIBLE counts as hidden; any other state, including GONE, takes the else branch
		// and becomes INVISIBLE.
		if (fullMouseActivity.touchKeyboardView.getVisibility() == View.INVISIBLE) {
			fullMouseActivity.touchKeyboardView.setVisibility(View.VISIBLE);
			fullMouseActivity.hideButton.setBackgroundResource(R.drawable.selector_fullkeyboard_up);
		} else {
			fullMouseActivity.touchKeyboardView.setVisibility(View.INVISIBLE);
			fullMouseActivity.hideButton.setBackgroundResource(R.drawable.selector_fullkeyboard_down);
		}
    }

	final FullMouseActivity fullMouseActivity;
}
