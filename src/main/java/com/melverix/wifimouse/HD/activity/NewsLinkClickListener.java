/*
 * Opens one news item's url in whatever app handles ACTION_VIEW, with a slide-left transition.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melverix.wifimouse.HD.R;

class NewsLinkClickListener implements View.OnClickListener {

	NewsLinkClickListener(NewsActivity newsActivity, String url) {
		this.newsActivity = newsActivity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// The literal text "null" marks an item with no link, and the click then does nothing. url
		// itself must be non-null because equals is called on it.
		if (!url.equals("null")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			newsActivity.startActivity(intent);
			newsActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

    final NewsActivity newsActivity;
    final String url;
}
