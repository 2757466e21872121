/*
 * Memoizes item details by URL in a process-wide LRU cache of 50 entries and fetches through
 * ExpressNewsFeedItemDetailReader on a miss. Both read overloads follow the same path: look up,
 * fetch on a miss, and store only non-null results, so a failed fetch is retried on the next call
 * instead of being cached. The refresh overload first drops the entry to force a network fetch.
 */
package com.ixvavia.express.reader;

import android.support.v4.util.LruCache;

import com.ixvavia.express.parser.NewsFeedItemDetail;

import java.util.Date;

public class CachingNewsFeedItemDetailReader {
	
	private static CachingNewsFeedItemDetailReader instance;
	private static final String TAG = CachingNewsFeedItemDetailReader.class.getName();
	
	//LruCache which stores the 50 most recently accessed news item details.
	private LruCache<String, NewsItemHolder> cache = new LruCache<String, NewsItemHolder>(50);

	private CachingNewsFeedItemDetailReader() {
	}
	
	public static CachingNewsFeedItemDetailReader getInstance() {
		// Created lazily on the first call; later calls return the same object and therefore share
		// one cache.
		if (instance == null) {
			instance = new CachingNewsFeedItemDetailReader();
		}
		return instance;
	}

	public NewsFeedItemDetail read(String url) {

		// LruCache.get also marks the entry as most recently used, so frequently read items
		// survive eviction longest.
		NewsItemHolder itemHolder = cache.get(url);
		if (itemHolder == null) {
			NewsFeedItemDetail item = new ExpressNewsFeedItemDetailReader(url).read();
			if (item != null) {
				itemHolder = new NewsItemHolder(url, item);
				// sizeOf is not overridden, so each entry counts as 1 and the limit of 50 is an
				// entry count. Storing the 51st distinct URL evicts the least recently used entry.
				cache.put(url, itemHolder);
			}
		}
		return itemHolder == null ? null : itemHolder.getNewsFeedItemDetail();
	}
	
	
	public NewsFeedItemDetail read(String url, boolean refresh) {
		if (refresh) {
			// Removing before the lookup means a refresh always goes to the network. If that fetch
			// fails, the old entry is already gone and null is returned.
			cache.remove(url);
		}
		NewsItemHolder itemHolder = cache.get(url);
		if (itemHolder == null) {
			NewsFeedItemDetail item = new ExpressNewsFeedItemDetailReader(url).read();
			if (item != null) {
				itemHolder = new NewsItemHolder(url, item);
				cache.put(url, itemHolder);
			}
		}
		return itemHolder == null ? null : itemHolder.getNewsFeedItemDetail();
	}
	
	

	private static class NewsItemHolder {
		
		private static final int TEN_MINUTES = 10 * 60 * 1000; 
		private String url;
		private Date cachedAt;
		private NewsFeedItemDetail newsFeedItemDetail;

		public NewsItemHolder(String url, NewsFeedItemDetail newsFeedItemDetail) {
			this.url = url;
			this.newsFeedItemDetail = newsFeedItemDetail;
			cachedAt = new Date();
		}

		public NewsFeedItemDetail getNewsFeedItemDetail() {
			return newsFeedItemDetail;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Equality and hash use only the URL and the store time, never the detail. Two holders
			// for one URL stored at different moments are therefore unequal.
			result = prime * result + ((cachedAt == null) ? 0 : cachedAt.hashCode());
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			NewsItemHolder other = (NewsItemHolder) obj;
			if (cachedAt == null) {
				if (other.cachedAt != null)
					return false;
			} else if (!cachedAt.equals(other.cachedAt))
				return false;
			if (url == null) {
				if (other.url != null)
					return false;
			} else if (!url.equals(other.url))
				return false;
			return true;
		}
	}
	
	public void clear(){
		cache.evictAll();
	}
	
	public boolean containsKey(String key){
		// Because this reads through get, a membership check counts as a use under LRU ordering.
		return cache.get(key)!=null;
	}
	
	public void RemoveKey(String key){
		 cache.remove(key);
	}
}
