/*
 * Buy-button handler for RedragonActivity that records the click and sends the user to an external
 * product page in whatever app handles ACTION_VIEW.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melverix.wifimouse.HD.R;

/**
 * Starts UpdateClicksTask, then opens a fixed product page through an ACTION_VIEW intent.
 */
class RedragonBuyClickListener implements View.OnClickListener {

	RedragonBuyClickListener(RedragonActivity redragonActivity) {
        this.redragonActivity = redragonActivity;
    }

	@Override
	public void onClick(View view) {
        // UpdateClicksTask is an inner class of RedragonActivity, so it is created through that
        // instance. It is started before the page is opened.
        redragonActivity.new UpdateClicksTask().start();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The product address is fixed in code, so pointing the button elsewhere means editing
        // this string.
        intent.setData(Uri.parse("http://www.amazon.com/Redragon-CENTROPHORUS-2000-Gaming-Buttons-Weight-Tuning/dp/B00HTK1NCS/ref=sr_1_3?ie=UTF8&qid=1463111854&sr=8-3"));
        redragonActivity.startActivity(intent);
        redragonActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

	final RedragonActivity redragonActivity;
}
