/*
 * Handles a long click on a CombineButton's function button by putting it into delete mode: the
 * delete icon is shown and the button is disabled.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class DeleteModeLongClickListener implements View.OnLongClickListener {
final CombineButton button;
	
	DeleteModeLongClickListener(CombineButton button) {
		this.button = button;
	}

	@Override
	public boolean onLongClick(View v) {
		button.deleteIcon.setVisibility(View.VISIBLE);
		button.functionButton.setEnabled(false);
		button.inDeleteMode = true;
		// Returns false, so the long click is reported as not consumed, unlike
		// ResetLongClickListener, which returns true.
		return false;
	}
}
