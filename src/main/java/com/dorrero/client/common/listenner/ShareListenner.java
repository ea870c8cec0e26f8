package com.dorrero.client.common.listenner;

/**
 * 用于回调分享结果
 * 
 *
 */
public interface ShareListenner {
	/**
	 * 获取分享结果
	 */
	public void getShareResult(String tId);
}
