/*
 * Entry activity for WeChat's payment answer: handleIntent passes the answer to onResp, which
 * broadcasts its errCode as a string under PAY_CODE within this app and closes the activity.
 */
package com.dorrero.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrero.client.common.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat with the payment's answer; hands its code on to MainActivity by broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// An intent the API does not handle closes the activity at once, since onResp will not be
		// called.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(Constants.WEIXIN_PAYRESULT);
		intent.putExtra(Constants.PAY_CODE, String.valueOf(resp.errCode));
		// A LocalBroadcastManager broadcast reaches only receivers registered in this process, so
		// the result never leaves the app.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
}
