/*
 * Checks FeedParser on one RSS document served by the ServedFolder rule and fetched through its
 * URL by parse(), covering which image URL each item gets and the fields of an item without one.
 */
package com.melverix.wifimouse.HD.rss;

import static org.junit.Assert.assertEquals;

import com.melverix.wifimouse.HD.util.ServedFolder;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed rules the news screen rests on: which picture an item gets, and items without one. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
	@Rule
	public ServedFolder web = new ServedFolder();

	@Test
	public void eachItemGetsItsPictureOrNone() throws Exception {
		web.put("www.pcworld.com", "feed.rss", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<channel><title>Feed</title><image><url>http://img.example/channel.png</url></image>"
				+ "<item><title>Enclosure</title><media:thumbnail url=\"http://img.example/t1.jpg\"/>"
				+ "<enclosure url=\"http://img.example/e1.png\" type=\"image/png\"/></item>"
				+ "<item><title>Media</title><media:content url=\"http://img.example/c2.mp4\" medium=\"video\"/>"
				+ "<media:content url=\"http://img.example/c2.jpg\" medium=\"image\"/><media:thumbnail url=\"http://img.example/t2.jpg\"/></item>"
				+ "<item><title><![CDATA[Description]]></title><enclosure url=\"http://img.example/a3.mp3\" type=\"audio/mpeg\"/>"
				+ "<description><![CDATA[<p>text <img alt='x' src='http://img.example/d3.gif'></p>]]></description></item>"
				+ "<item><title>Plain</title><link>http://www.pcworld.com/4.html</link><dc:creator>Someone</dc:creator>"
				+ "<pubDate>Tue, 10 May 2016 14:00:00 GMT</pubDate><description>no picture</description></item>"
				+ "</channel></rss>");
		// Traced choices: an image enclosure beats a thumbnail; with a video and an image
		// media:content plus a thumbnail, the thumbnail wins; an audio enclosure is passed over
		// for the img in the description's HTML; the channel image is not used for any item.
		List<FeedItem> items = new FeedParser("http://www.pcworld.com/feed.rss").parse();

		assertEquals(4, items.size());
		assertEquals("http://img.example/e1.png", items.get(0).getImageUrl());
		assertEquals("http://img.example/t2.jpg", items.get(1).getImageUrl());
		// A CDATA title is unwrapped to its text.
		assertEquals("Description", items.get(2).getTitle());
		assertEquals("http://img.example/d3.gif", items.get(2).getImageUrl());
		FeedItem plain = items.get(3);
		// An item with no picture gets an empty string, not null, and keeps its link, date text
		// and plain description.
		assertEquals("", plain.getImageUrl());
		assertEquals("http://www.pcworld.com/4.html", plain.getLink());
		assertEquals("Tue, 10 May 2016 14:00:00 GMT", plain.getPubDate());
		assertEquals("no picture", plain.getDescription());
	}
}
