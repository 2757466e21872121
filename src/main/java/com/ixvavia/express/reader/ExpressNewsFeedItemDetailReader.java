/*
 * Fetches one news item's detail from the relay's expressitem endpoint and parses it with
 * JsonNewsFeedDetailParser. It returns null instead of throwing on any failure.
 */
package com.ixvavia.express.reader;

import android.util.Log;

import com.ixvavia.express.parser.JsonNewsFeedDetailParser;
import com.ixvavia.express.parser.NewsFeedItemDetail;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ExpressNewsFeedItemDetailReader extends BaseReader implements NewsFeedItemDetailReader{
	private final static String TAG = ExpressNewsFeedItemDetailReader.class.getName();
	
	private final String FEED_DETAIL_BASE_URL = 
			relayAddress() + "/expressitem?e=e&ct=lite&client=android&url=";
	protected String url;
	
	public ExpressNewsFeedItemDetailReader(String url){
		this.url = url;
	}
	
	@Override
	public NewsFeedItemDetail read() {
		return doRead();
	}
	
	private NewsFeedItemDetail dummyData(){
		NewsFeedItemDetail item = new NewsFeedItemDetail("آخری اپ ڈیٹ کا وقت: ","dummy");
		item.setDetail("آخری اپ ڈیٹ کا وقت: ");
		return item;
	}
	
	private NewsFeedItemDetail doRead(){
		 
		NewsFeedItemDetail detail = null;
		try{
			HttpClient client = getDefaultClient();
			HttpGet request = new HttpGet(FEED_DETAIL_BASE_URL+url);
			setHeadersForGzip(request);
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 leaves detail null without reading the body.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				String payload = responseAsString(response);
				JsonNewsFeedDetailParser parser = new JsonNewsFeedDetailParser(payload);
				detail = parser.getNewsFeedItemDetail();
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
		}
		return detail;
	}
}
