/*
 * Back-button handler for RedragonActivity that finishes it and then replaces the default closing
 * transition with the slide-right animation pair.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class RedragonBackClickListener implements View.OnClickListener {

    RedragonBackClickListener(RedragonActivity redragonActivity) {
        this.redragonActivity = redragonActivity;
    }

    @Override
    public void onClick(View v) {
        redragonActivity.finish();
        redragonActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    final RedragonActivity redragonActivity;
}
