/*
 * Extends a feed item with the full article text, which the detail parser fills from the "detail"
 * key.
 */
package com.ixvavia.express.parser;

public class NewsFeedItemDetail extends NewsFeedItem {

	private static final long serialVersionUID = 5499688894768288493L;
	private String detail;	

	public NewsFeedItemDetail(String title,String group) {
		super(title,group);
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	
	
}
