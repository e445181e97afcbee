/*
 * Shows a list of news items fetched from an RSS feed. onCreate creates the item list, wires it to
 * a NewsAdapter, makes a NewsHandler and then starts loading. It must do so in that order, because
 * the loader fills that same list and posts to that handler. Loading runs on an RssLoader thread
 * while a spinner rotates. When the thread finishes it sends a message, and NewsHandler, created
 * on the main thread, hides the spinner, shows the list and refreshes the adapter.
 */
package com.melverix.wifimouse.HD.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.rss.FeedItem;
import com.melverix.wifimouse.HD.rss.FeedParser;

import java.util.ArrayList;
import java.util.List;

public class news extends Activity implements View.OnClickListener {
    private Context context;
    private Handler handler;
    NewsAdapter adapter;
    ImageView progressView;
    ListView newsList;
    private RelativeLayout container;
    private List<NewsItem> newsItems;

    /**
     * Parses a fixed feed off the main thread, then clears the shared list and copies each
     * FeedItem's title, link and image URL into a new NewsItem. If parse() throws, the list is
     * left as it was, which is empty on the first load.
     */
    public class RssLoader extends Thread {
        @Override
        public void run() {
            try {
                List<FeedItem> items = new FeedParser("http://www.pcworld.com/video/index.rss").parse();
                news.this.newsItems.clear();
                int i=0;
                for (int size = items.size(); i < size; i++) {
                    FeedItem item = items.get(i);
                    NewsItem newsItem = new NewsItem();
                    // Strips &quot; entities from titles rather than turning them into quote
                    // marks.
                    newsItem.setTitle(item.getTitle().replace("&quot;", ""));
                    newsItem.setLink(item.getLink());
                    newsItem.setImageUrl(item.getImageUrl());
                    news.this.newsItems.add(newsItem);
                    Log.i("RSS.............", item.getPubDate() + "/////" + item.getTitle() + "///////" + item.getLink() + "////////"
                            + item.getDescription() + "//////////" + item.getImageUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after the try block, so the spinner stops even when fetching or parsing threw
            // an exception.
            Message message = news.this.handler.obtainMessage();
            message.what = 1;
            news.this.handler.sendMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);
        this.context = this;
        // Must exist before initViews, which hands this same list to the adapter.
        this.newsItems = new ArrayList<>();
        initViews();
        initHandler();
        startLoading();
    }

    /**
     * Shows the spinner and hides the list until NewsHandler reverses both.
     */
    private void startLoading() {
        this.progressView.setVisibility(View.VISIBLE);
        this.newsList.setVisibility(View.GONE);
        // One full turn about the view's centre (at 0.5 of its width and height), every 2000 ms,
        // repeated without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(2000);
        this.progressView.startAnimation(anim);
        new RssLoader().start();
    }

    @Override
    public void onClick(View v) {
    }

    private void initHandler() {
        this.handler = new NewsHandler(this);
    }

    private void initViews() {
        this.container = (RelativeLayout) findViewById(R.id.news_layout_container);
        this.progressView = (ImageView) findViewById(R.id.iv_progress);
        this.newsList = (ListView) findViewById(R.id.lv_news);
        // The adapter gets this activity as its context, which satisfies NewsAdapter's need for an
        // Activity.
        this.adapter = new NewsAdapter(this.context, R.layout.news_item, this.newsItems);
        this.newsList.setAdapter(this.adapter);
    }
}
