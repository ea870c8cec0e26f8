/* Replacement for xUtils 2: see com.lidroid.xutils.HttpUtils. result is the body as a String. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
