package com.melverix.wifimouse.HD.rss;

/**
 * One <item> of an RSS feed. Every field is "" when the item lacks it, never null.
 */
public class FeedItem {
    private String title = "";
    private String link = "";
    private String description = "";
    private String pubDate = "";
    private String imageUrl = "";

    public String getTitle() {
        return this.title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return this.link;
    }

    void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return this.description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /**
     * As written in the feed, for example "Tue, 10 May 2016 14:00:00 GMT".
     */
    public String getPubDate() {
        return this.pubDate;
    }

    void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * The item's picture: its image enclosure or media:thumbnail / media:content, else the first
     * <img> in its description, else "".
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
