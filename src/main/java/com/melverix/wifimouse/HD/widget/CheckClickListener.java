/*
 * Handles a click on a CombineButton's function button: it makes that button the one checked among
 * its siblings and reports its text to the ItemListener.
 */
package com.melverix.wifimouse.HD.widget;

import android.view.View;
import android.view.ViewGroup;

class CheckClickListener implements View.OnClickListener {
final CombineButton button;
	
	CheckClickListener(CombineButton button) {
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		// Unchecks every CombineButton child of the same parent, including this one, and then
		// checks this one, so exactly one sibling ends checked; other child types are skipped.
		int viewCount = ((ViewGroup)button.getParent()).getChildCount();
		for(int i = 0 ; i < viewCount ; i++){
			View view = ((ViewGroup)button.getParent()).getChildAt(i);
			if(view instanceof CombineButton){
				CombineButton item = (CombineButton) view;
				if(item.isChecked()){
					item.setCombineBtnChecked(false);
				}
			}
		}
		button.setCombineBtnChecked(true);
		if(button.listener != null){
			button.listener.onCheck(button.functionButton.getText().toString());
		}
	}
}
