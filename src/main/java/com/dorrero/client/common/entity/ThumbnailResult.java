/*
 * A thumbnail's URL with nullable Integer width and height.
 */
package com.dorrero.client.common.entity;

public class ThumbnailResult {

	public String url;
	public Integer width;
	public Integer height;

}
