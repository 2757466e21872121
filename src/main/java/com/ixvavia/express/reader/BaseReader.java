/*
 * Shared HTTP plumbing for the feed readers. A subclass builds a client with two-minute timeouts,
 * marks the GET as accepting gzip, executes it, and passes the response to responseAsString. That
 * method decompresses the body when the relay says it is gzipped and returns it as one string.
 */
package com.ixvavia.express.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseReader {
	/**
	 * The feed relay's address comes from the system property "feed.relay", so that it can point
	 * at another host; by default it is the relay's own.
	 */
	protected static String relayAddress() {
		return System.getProperty("feed.relay", "http://feed-relay.example");
	}

	protected HttpClient getDefaultClient(){
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// 2*60*1000 = 120000 ms, so connecting and waiting for data may each take up to two
		// minutes before a timeout exception is thrown.
		HttpConnectionParams.setConnectionTimeout(params, 2*60*1000);
		HttpConnectionParams.setSoTimeout(params, 2*60*1000);
		
		return client;
	}

	protected void setHeadersForGzip(HttpGet request) {
		// This is a custom X- header rather than Accept-Encoding. responseAsString looks for the
		// matching X-Content-Encoding reply, so the two names must change together.
		request.setHeader("X-Accept-Encoding", "gzip");
	}
	
	protected String responseAsString(HttpResponse response) throws IOException {
		BufferedReader bufferedReader = null;
		Header contentEncoding = response.getFirstHeader("X-Content-Encoding");
		// Only an exact, case-sensitive "gzip" value switches to decompression; any other value,
		// or no header at all, reads the body as is.
		if(contentEncoding != null && "gzip".equals(contentEncoding.getValue())){
			InputStream gis = new GZIPInputStream(response.getEntity().getContent());
			bufferedReader = new BufferedReader(new InputStreamReader(gis));
		}else{
			bufferedReader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
		}
		final int capacity = 4096;
		StringBuilder buffer = new StringBuilder(capacity);
		String line;
		try {
			// readLine drops line terminators, so a multi-line body comes back joined with no
			// newlines between its lines.
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
		} finally {
			// Also closes the entity's stream, which releases the connection.
			bufferedReader.close();
		}
		return buffer.toString();
	}
	
}
