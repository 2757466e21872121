/*
 * Contract for a source that yields one news item's detail on read.
 */
package com.ixvavia.express.reader;

import com.ixvavia.express.parser.NewsFeedItemDetail;

public interface NewsFeedItemDetailReader {
	public NewsFeedItemDetail read();
}
