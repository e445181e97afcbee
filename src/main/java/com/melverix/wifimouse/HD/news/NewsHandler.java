package com.melverix.wifimouse.HD.news;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the main thread when RssLoader finishes. It stops the spinner, hides it (GONE),
 * shows the list (VISIBLE) and refreshes it. It never reads msg.what.
 */
class NewsHandler extends Handler {
    final news activity;

    NewsHandler(news activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.progressView.clearAnimation();
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.newsList.setVisibility(View.VISIBLE);
        this.activity.adapter.notifyDataSetChanged();
    }
}
