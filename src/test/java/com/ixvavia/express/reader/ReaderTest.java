package com.ixvavia.express.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixvavia.express.AppHost;
import com.ixvavia.express.AppTestRunner;
import com.ixvavia.express.parser.NewsFeedItemDetail;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(AppTestRunner.class)
public class ReaderTest {

    private static final String FEED = "{\"publishedOnDateAsString\":\"today\",\"entries\":[{\"title\":\"t\","
            + "\"group\":\"g\",\"url\":\"u\",\"lastUpdated\":\"l\",\"id\":\"i\",\"image\":\"\"}]}";
    private HttpServer server;
    private String relay;
    private String askedEncoding;

    /** Points the readers at a server that answers every feed read with this status and body. */
    private void serve(int status, String body, boolean gzip) throws Exception {
        AppHost.startRelay();
        relay = System.getProperty("feed.relay");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/expressfeed", exchange -> {
            askedEncoding = exchange.getRequestHeaders().getFirst("X-Accept-Encoding");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(bytes);
                }
                bytes = zipped.toByteArray();
                exchange.getResponseHeaders().set("X-Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("feed.relay", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
            System.setProperty("feed.relay", relay);
        }
    }

    @Test
    public void gzipIsAskedForAndUnpacked() throws Exception {
        serve(200, FEED, true);
        assertEquals("today", new ExpressNewsFeedReader().read().getPublishedOnDateAsString());
        assertEquals("gzip", askedEncoding);
    }

    @Test
    public void plainBodyIsReadAsItIs() throws Exception {
        serve(200, FEED, false);
        assertEquals("i", new ExpressNewsFeedReader().read().getNewsFeedItems().get(0).getId());
    }

    @Test
    public void statusOtherThan200GivesNoFeed() throws Exception {
        serve(500, FEED, false);
        assertNull(new ExpressNewsFeedReader().read());
    }

    @Test
    public void jsonWithoutTheFeedsKeysGivesNoFeed() throws Exception {
        serve(200, "{\"entries\":[]}", false);
        assertNull(new ExpressNewsFeedReader().read());
    }

    @Test
    public void articleCacheServesAHitAndRefreshReadsAgain() throws Exception {
        AppHost.startRelay();
        CachingNewsFeedItemDetailReader reader = CachingNewsFeedItemDetailReader.getInstance();
        reader.clear();
        NewsFeedItemDetail first = reader.read("http://news.example/urdu/1006/");
        assertEquals("قومی ٹیم نے سیریز جیت لی", first.getTitle());
        assertSame(first, reader.read("http://news.example/urdu/1006/"));
        assertNotSame(first, reader.read("http://news.example/urdu/1006/", true));
        assertNull(reader.read("http://news.example/urdu/none/"));
    }
}
