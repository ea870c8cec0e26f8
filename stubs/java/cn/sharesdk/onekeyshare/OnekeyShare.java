/*
 * Stand-in for ShareSDK's one-key share (a sharing service that can't be had here): show hands the
 * title, text, image address and url on to Android's share sheet (ACTION_SEND), then tells the
 * callback onComplete, or onError when no sheet could be opened.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title, text, imageUrl, url;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUrl + "\n" + url);
		Platform platform = new Platform();
		try {
			context.startActivity(Intent.createChooser(send, title));
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onError(platform, Platform.ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
