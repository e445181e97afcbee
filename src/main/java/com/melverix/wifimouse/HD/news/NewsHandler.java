package com.melverix.wifimouse.HD.news;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main thread when RssLoader finishes. It stops the spinner, hides it (8 is GONE),
 * shows the list (0 is VISIBLE) and refreshes it. It never reads msg.what.
 */
class NewsHandler extends Handler {
    final news activity;

    NewsHandler(news $activity) {
        this.activity = $activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.progressView.clearAnimation();
        this.activity.progressView.setVisibility(8);
        this.activity.newsList.setVisibility(0);
        this.activity.adapter.notifyDataSetChanged();
    }
}
