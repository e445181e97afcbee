package com.melverix.wifimouse.HD.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads an RSS 2.0 feed and reads its items. parse() blocks on the network, so it must run off
 * the main thread. Elements in other namespaces, such as atom:link or dc:creator, are skipped,
 * except Media RSS pictures.
 */
public class FeedParser {
    private static final int TIMEOUT = 15000;
    private static final int MAX_REDIRECTS = 5;
    // Media RSS, where media:thumbnail and media:content come from.
    private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final String feedUrl;

    public FeedParser(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    /**
     * Returns the items in feed order. A network or XML error throws, with no partial list.
     */
    public List<FeedItem> parse() throws IOException, XmlPullParserException {
        HttpURLConnection connection = open(this.feedUrl);
        InputStream in = null;
        try {
            in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // The declared encoding, or UTF-8 without one.
            parser.setInput(in, null);
            return readItems(parser);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Connects and follows up to MAX_REDIRECTS redirects, including between http and https, which
     * HttpURLConnection does not follow by itself. Any final status but 200 throws.
     */
    private static HttpURLConnection open(String address) throws IOException {
        URL url = new URL(address);
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return connection;
            }
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            boolean redirect = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
            if (!redirect || location == null || redirects >= MAX_REDIRECTS) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            url = new URL(url, location);
        }
    }

    /**
     * Collects every <item> under the channel; the channel's own title, link and image are not
     * read.
     */
    private List<FeedItem> readItems(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<FeedItem> items = new ArrayList<FeedItem>();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                items.add(readItem(parser));
            }
            event = parser.next();
        }
        return items;
    }

    /**
     * Starts on <item> and ends on its </item>.
     */
    private FeedItem readItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        FeedItem item = new FeedItem();
        String enclosureImage = null;
        String mediaImage = null;
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                String namespace = parser.getNamespace();
                if (MEDIA_NAMESPACE.equals(namespace)) {
                    // A thumbnail wins over other media; the first of each kind is kept.
                    String url = parser.getAttributeValue(null, "url");
                    if ("thumbnail".equals(name) && url != null) {
                        mediaImage = url;
                    } else if ("content".equals(name) && url != null && mediaImage == null
                            && isImage(parser.getAttributeValue(null, "medium"), parser.getAttributeValue(null, "type"), url)) {
                        mediaImage = url;
                    }
                    skip(parser);
                } else if (namespace == null || namespace.length() == 0) {
                    if ("title".equals(name)) {
                        item.setTitle(readText(parser));
                    } else if ("link".equals(name)) {
                        item.setLink(readText(parser));
                    } else if ("description".equals(name)) {
                        item.setDescription(readText(parser));
                    } else if ("pubDate".equals(name)) {
                        item.setPubDate(readText(parser));
                    } else if ("enclosure".equals(name)) {
                        String url = parser.getAttributeValue(null, "url");
                        if (url != null && enclosureImage == null
                                && isImage(null, parser.getAttributeValue(null, "type"), url)) {
                            enclosureImage = url;
                        }
                        skip(parser);
                    } else {
                        skip(parser);
                    }
                } else {
                    skip(parser);
                }
            }
            event = parser.next();
        }
        if (enclosureImage != null) {
            item.setImageUrl(enclosureImage);
        } else if (mediaImage != null) {
            item.setImageUrl(mediaImage);
        } else {
            Matcher m = IMG_SRC.matcher(item.getDescription());
            if (m.find()) {
                item.setImageUrl(m.group(1));
            }
        }
        return item;
    }

    /**
     * An explicit medium or MIME type decides; without either, the file extension does.
     */
    private static boolean isImage(String medium, String type, String url) {
        if (medium != null) {
            return medium.equals("image");
        }
        if (type != null) {
            return type.startsWith("image/");
        }
        String lower = url.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
    }

    /**
     * Starts on a start tag and ends on its end tag. Returns all text inside, CDATA included, with
     * any nested markup left out, trimmed.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        return text.toString().trim();
    }

    /**
     * Starts on a start tag and ends on its end tag, ignoring everything between.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
