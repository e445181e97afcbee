/*
 * Handles OK in AddItemDialog: it passes the name and content inputs to the dialog's
 * ConfirmListener, if one is set, and closes the dialog either way.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
final AddItemDialog dialog;
	
	ConfirmClickListener(AddItemDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.confirmListener != null){
			dialog.confirmListener.onConfirm(dialog.nameInput.getText().toString(), dialog.contentInput.getText().toString());
		}
		dialog.dismiss();
	}
}
