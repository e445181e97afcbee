/*
 * Handles Cancel in AddItemDialog by closing it without calling the ConfirmListener.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final AddItemDialog dialog;
	DismissClickListener(AddItemDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
