/*
 * Binds NewsItem objects to ListView rows. Each row shows the title and a Picasso-loaded
 * thumbnail, and opens the item's link when tapped. The list passed in is kept by reference, so
 * the owning activity can refill it and call notifyDataSetChanged to show new items.
 */
package com.melverix.wifimouse.HD.news;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melverix.wifimouse.HD.R;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsItem> {
    Context context;
    private LayoutInflater inflater;
    private List<NewsItem> items;

    private static class ViewHolder {
        LinearLayout container;
        boolean highlighted = false;
        String link;
        TextView title;
        ImageView thumb;

        private ViewHolder() {
        }
    }

    /**
     * The context must be an Activity, because its layout inflater is taken through a cast; any
     * other Context throws ClassCastException here.
     */
    public NewsAdapter(Context context, int resource, List<NewsItem> items) {
        super(context, resource, items);
        this.context = context;
        this.inflater = ((Activity) context).getLayoutInflater();
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Log.i("getview ", "pos=" + position);
        NewsItem item = this.items.get(position);
        // Rows are recycled. A row is inflated and its views cached in a ViewHolder stored as its
        // tag only when no view is passed in; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.news_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_news_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.getTitle());
        // A null or empty image URL, such as that of a NewsItem whose URL was never set, shows the
        // launcher icon instead.
        if (item.getImageUrl() == null || item.getImageUrl().length() <= 0) {
            Picasso.with(this.context).load(R.mipmap.ic_launcher).into(holder.thumb);
        } else {
            Picasso.with(this.context).load(item.getImageUrl()).into(holder.thumb);
        }
        holder.link = item.getLink();
        // A fresh listener is attached on every bind, so a recycled row opens the link of the item
        // it now shows, not the one it showed before.
        holder.container.setOnClickListener(new NewsItemClickListener(this, item));
        return convertView;
    }
}
