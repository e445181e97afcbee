/*
 * Saves GeneralActivity's seek bar positions into the app-wide ConfigStore as they change. The
 * mouse bar writes its progress under "progress" and the scroll bar writes under "scroll".
 */
package com.melverix.wifimouse.HD.activity;

import android.widget.SeekBar;

import com.melverix.wifimouse.HD.util.ConfigStore;

class GeneralSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	GeneralSeekBarListener(GeneralActivity generalActivity) {
		this.generalActivity = generalActivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The bar is matched by identity. Any other bar is ignored, and every change is saved,
		// whether from the user or from code, because fromUser is not checked.
		if (seekBar == generalActivity.mouseSeekBar) {
			ConfigStore.getInstance(generalActivity.getApplication()).putInt("progress", progress);
		} else if (seekBar == generalActivity.scrollSeekBar) {
			ConfigStore.getInstance(generalActivity.getApplication()).putInt("scroll", progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

    final GeneralActivity generalActivity;
}
