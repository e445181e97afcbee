/*
 * Handles a long click on a CombineButton's delete icon: it leaves delete mode through
 * hideDeleteButton and consumes the event.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class ResetLongClickListener implements View.OnLongClickListener {
final CombineButton button;
	
	ResetLongClickListener(CombineButton button) {
		this.button = button;
	}
	
	@Override
	public boolean onLongClick(View v) {
		button.hideDeleteButton();
		return true;
	}
}
