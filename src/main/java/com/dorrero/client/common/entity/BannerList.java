/*
 * Holds a result string, a message and a list of Banner items.
 */
package com.dorrero.client.common.entity;

import java.util.List;

public class BannerList {

	public String result;
	public List<Banner> content;
	public String message;

}
