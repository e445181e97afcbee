/*
 * Tests the news activity against feeds put on the ServedFolder rule, which also records requests.
 * open() builds the activity, runs the main looper until the spinner is gone and checks the list
 * shows. The first test checks titles, thumbnails loaded or replaced by the launcher icon, and
 * that a row click starts a VIEW intent for the item's link; the second puts no feed and checks
 * that the spinner still stops on an empty list.
 */
package com.melverix.wifimouse.HD.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.ServedFolder;

import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news screen loads the feed, lists titles and thumbnails, and opens an item's link. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
	private static final String HOST = "www.pcworld.com";

	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	@Rule
	public ServedFolder web = new ServedFolder();

	@Before
	public void setUp() {
		Fresh.config();
	}

	/** Opens the news screen and waits up to 10 s for the loader to stop the spinner. */
	private ActivityController<news> open() throws InterruptedException {
		ActivityController<news> controller = Robolectric.buildActivity(news.class).setup();
		// Each round sleeps 100 ms to give background loading time, then runs the main looper, so
		// 100 rounds make the 10 s; the asserts after it fail if time ran out.
		for (int i = 0; i < 100 && controller.get().progressView.getVisibility() != View.GONE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, controller.get().progressView.getVisibility());
		assertEquals(View.VISIBLE, controller.get().newsList.getVisibility());
		return controller;
	}

	private static int resourceOf(ImageView view) {
		// Robolectric records the resource a bitmap was decoded from, which tells the launcher
		// icon apart from a downloaded picture.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void feedItemsAreListedWithThumbnailsAndOpenTheirLink() throws Exception {
		// The title's &amp;quot; reads &quot; after XML parsing, and the expected title has no
		// quotes, so the app drops that entity as well.
		web.put(HOST, "video/index.rss", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
				+ "<title>Feed</title><link>http://www.pcworld.com/</link>"
				+ "<item><title>The &amp;quot;best&amp;quot; mouse</title><link>http://www.pcworld.com/a.html</link>"
				+ "<enclosure url=\"http://www.pcworld.com/a.png\" type=\"image/png\" length=\"1\"/></item>"
				+ "<item><title>No picture</title><link>http://www.pcworld.com/b.html</link></item>"
				+ "</channel></rss>");
		web.put(HOST, "a.png", PNG);
		ActivityController<news> controller = open();
		assertTrue(web.requests().contains("GET http://" + HOST + "/video/index.rss"));
		ListView list = controller.get().newsList;
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		assertEquals("The best mouse", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
		assertEquals("No picture", ((TextView) second.findViewById(R.id.tv_news_title)).getText().toString());

		// Picasso fetches the item's image through the stand-in; the row without one gets the icon.
		assertTrue(web.awaitRequest("GET http://" + HOST + "/a.png"));
		ImageView picture = (ImageView) first.findViewById(R.id.iv_thumb);
		ImageView icon = (ImageView) second.findViewById(R.id.iv_thumb);
		// Picasso delivers images on the main thread, so each round sleeps and advances the looper
		// 100 ms until both rows have a drawable.
		for (int i = 0; i < 100 && (picture.getDrawable() == null || icon.getDrawable() == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotEquals(R.mipmap.ic_launcher, resourceOf(picture));
		assertEquals(R.mipmap.ic_launcher, resourceOf(icon));

		first.findViewById(R.id.ll_news_item).performClick();
		Intent link = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.pcworld.com/a.html", link.getDataString());
		controller.pause().stop().destroy();
	}

	@Test
	public void aFeedThatFailsToLoadStillStopsTheSpinner() throws Exception {
		// No feed is put, so loading fails; the spinner must still stop and the list have no rows.
		ActivityController<news> controller = open();
		assertTrue(web.requests().contains("GET http://" + HOST + "/video/index.rss"));
		assertEquals(0, controller.get().newsList.getAdapter().getCount());
		controller.pause().stop().destroy();
	}
}
