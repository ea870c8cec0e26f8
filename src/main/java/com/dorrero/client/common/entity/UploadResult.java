/*
 * Holds an upload response: result string, content string and message.
 */
package com.dorrero.client.common.entity;

public class UploadResult {

	public String result;
	public String content;
	public String message;

}
