/* Stand-in for the WeChat SDK: see openapi.WXAPIFactory. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
