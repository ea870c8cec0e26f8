/*
 * One image's URL, nullable Integer size and list of thumbnails.
 */
package com.dorrero.client.common.entity;

import java.util.List;

public class ImageResult {

	// 图片的URL
	public String url;
	// 图片的宽度
	public Integer width;
	// 图片的高度
	public Integer height;
	// 图片缩略图
	public List<ThumbnailResult> thumbnail;

}
