/*
 * Plain data for one news entry: title, link and thumbnail URL. The image URL starts as an empty
 * string, which NewsAdapter treats as no image; title and link start null.
 */
package com.melverix.wifimouse.HD.news;

public class NewsItem {
    private String imageUrl = "";
    private String link;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
