/*
 * Downloads the whole feed from the relay's expressfeed endpoint and parses it into a NewsFeed.
 * read() blocks until it finishes and returns null on failure, while cancel() can abort the
 * request in flight from another thread.
 */
package com.ixvavia.express.reader;

import android.util.Log;

import com.ixvavia.express.parser.JsonNewsFeedParser;
import com.ixvavia.express.parser.NewsFeed;
import com.ixvavia.express.parser.NewsFeedItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ExpressNewsFeedReader extends BaseReader implements NewsFeedReader{
	
	private final static String TAG = ExpressNewsFeedReader.class.getName();
	private final String FEED_URL =
			relayAddress() + "/expressfeed?e=e&client=android&ct=lite";
	/**
	 * Kept in a field so cancel() can abort the request in flight; volatile, as cancel() runs on
	 * another thread than read().
	 */
	private volatile HttpGet request = null;
	
	@Override
	public NewsFeed read() {
		return doRead();
	}
	
	private NewsFeed dummyData(){
		NewsFeed nf = new NewsFeed();
		List<NewsFeedItem> feed = new ArrayList<NewsFeedItem>();
		NewsFeedItem item = new NewsFeedItem("آخری اپ ڈیٹ کا وقت: ","dummy");
		item.setUrl("http://express.pk/urdu/");
		feed.add(item);
		nf.setNewsFeedItems(feed);
		return nf;
	}

	private NewsFeed doRead(){
		NewsFeed feed = null;
		try{
			HttpClient client = getDefaultClient();
			// The request is published before execute so that cancel() can see it. A cancel
			// arriving before this assignment finds null or the previous request and has no effect
			// on this one.
			request = new HttpGet(FEED_URL); 
			setHeadersForGzip(request);
			
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			// A non-200 response yields null, the same as any exception below.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				String payload = responseAsString(response);
				JsonNewsFeedParser parser = new JsonNewsFeedParser(payload);
				feed = parser.getFeed();
			}
		}catch(Exception e){
			// An aborted request also ends here, so a cancelled read returns null.
			Log.e(TAG, e.getMessage(), e);
		}
		return feed;
	}
	
	public void cancel(){
		if(request != null){
			request.abort();
		}
	}
}
