/*
 * Contract for a source that yields a full news feed on read.
 */
package com.ixvavia.express.reader;

import com.ixvavia.express.parser.NewsFeed;

public interface NewsFeedReader {
	public NewsFeed read();
}
