/*
 * Click handler that passes control to NewsActivity.returnToMain to leave the news screen.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

class NewsFinishClickListener implements View.OnClickListener {

	NewsFinishClickListener(NewsActivity newsActivity) {
		this.newsActivity = newsActivity;
	}

	@Override
	public void onClick(View v) {
		newsActivity.returnToMain();
	}

    final NewsActivity newsActivity;
}
