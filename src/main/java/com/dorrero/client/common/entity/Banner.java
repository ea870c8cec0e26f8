/*
 * Plain data holder for one banner: picture URL, link, titles, text and an index number, with no
 * logic.
 */
package com.dorrero.client.common.entity;

public class Banner {

	public int adtype;
	public String pictureurl;
	public String attribute2;
	public String publishtime;
	public String desc;
	public String subtitle;
	public String attribute1;
	public String content;
	public int indexno;
	public String url;
	public String title;
}
