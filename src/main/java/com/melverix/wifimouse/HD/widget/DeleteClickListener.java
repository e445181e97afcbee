/*
 * Handles a click on a CombineButton's delete icon by reporting the button's current text through
 * onDelete; it does not remove or hide anything itself.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
final CombineButton button;
	
	DeleteClickListener(CombineButton button) {
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		if(button.listener != null){
			button.listener.onDelete(button.functionButton.getText().toString());
		}
	}
}
