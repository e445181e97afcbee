/*
 * Opens a news item's link in whatever app handles ACTION_VIEW for that URI, started from the
 * adapter's context. Any exception from parsing the link or starting the activity is printed and
 * otherwise ignored, so a bad link just does nothing.
 */
package com.melverix.wifimouse.HD.news;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NewsItemClickListener implements View.OnClickListener {
    final NewsAdapter adapter;
    final NewsItem item;

    NewsItemClickListener(NewsAdapter adapter, NewsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String url = this.item.getLink();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
