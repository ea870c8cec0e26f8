/*
 * Runs the page's Alipay and WeChat pay bridges and checks the pay_result the page receives: 1
 * only when one of the payer shadows below reports a payment, 0 otherwise, and nothing at all for
 * a result broadcast sent outside the app.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dorrero.client.common.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class PayTest extends AppTestBase {
	private static final String WEIXIN_ORDER = "{\"appid\":\"wx01\",\"partnerid\":\"p02\",\"prepayid\":\"pre03\","
			+ "\"nonceStr\":\"n04\",\"timeStamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s05\"}";

	/** Alipay as a payer who pays. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			// An answer in the resultStatus, result, memo format that PayResult parses; the test
			// expects this status to become pay_result('1').
			return "resultStatus={9000};result={success=\"true\"};memo={}";
		}
	}

	/** WeChat as a payer who pays; keeps the request it was sent. */
	@Implements(className = "com.tencent.mm.sdk.openapi.WXAPIFactory$StandIn")
	public static class PaidWeChat {
		/**
		 * The last request the app sent, read by the test after paying.
		 */
		static PayReq request;

		@Implementation
		protected int answer(PayReq req) {
			request = req;
			// Returns 0 and keeps the request, so its fields can be checked.
			return 0;
		}
	}

	private static String alipay() throws Exception {
		MainActivity main = startMain();
		((MainActivity.aliPayObject) page(main).getJavascriptInterface("android_alipay")).alipay("partner=\"2088\"&total_fee=\"9.90\"");
		// Alipay pays off the main thread, so this waits until the page receives a pay_result.
		await(() -> page(main).getLastLoadedUrl().startsWith("javascript:pay_result"));
		return page(main).getLastLoadedUrl();
	}

	private static String weixinpay() throws Exception {
		MainActivity main = startMain();
		((MainActivity.weixinPayObject) page(main).getJavascriptInterface("android_weixinpay")).weixinpay(WEIXIN_ORDER);
		// Runs the activity the bridge started, whose answer is broadcast back to main; idling
		// delivers that broadcast.
		launch(nextStarted());
		idle(0);
		return page(main).getLastLoadedUrl();
	}

	@Test
	public void alipayUnpaidGivesZero() throws Exception {
		assertEquals("javascript:pay_result('0')", alipay());
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void alipayPaidGivesOne() throws Exception {
		assertEquals("javascript:pay_result('1')", alipay());
	}

	@Test
	public void weixinpayUnpaidGivesZero() throws Exception {
		assertEquals("javascript:pay_result('0')", weixinpay());
	}

	@Test
	@Config(shadows = PaidWeChat.class)
	public void weixinpayPaidGivesOneForThePagesRequest() throws Exception {
		assertEquals("javascript:pay_result('1')", weixinpay());
		// The request carries the page's order fields unchanged.
		assertEquals("wx01", PaidWeChat.request.appId);
		assertEquals("pre03", PaidWeChat.request.prepayId);
		assertEquals("Sign=WXPay", PaidWeChat.request.packageValue);
		assertEquals("s05", PaidWeChat.request.sign);
	}

	@Test
	public void payResultBroadcastFromAnotherAppIsIgnored() {
		MainActivity main = startMain();
		// Sent as a global broadcast rather than a local one, so MainActivity is expected not to
		// pass it on to the page.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.WEIXIN_PAYRESULT).putExtra(Constants.PAY_CODE, "0"));
		idle(0);
		assertFalse(page(main).getLastLoadedUrl().startsWith("javascript:pay_result"));
	}
}
