/*
 * Plain public fields for an update check's result code, version, message and changelog.
 */
package com.dorrero.client.common.vo;

public class CheckUpdateResult {
	public int result;
	public String version;
	public String message;
	public String changelog;
}
