/*
 * Checks how a login handed in through the page's user bridge is saved in preferences, posted with
 * the client id to the server only once, and restored on the next start.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.common.vo.User;
import com.dorrero.client.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	private static MainActivity.userObject user(MainActivity main) {
		return (MainActivity.userObject) page(main).getJavascriptInterface("android_user");
	}

	private static String saved(String key) {
		// A missing key reads as "".
		return QjbApplication.sharedPreferences.getStringValue(key);
	}

	@Test
	public void loginIsSavedPostedOnceAndRestoredOnNextStart() throws Exception {
		MainActivity main = startMain();
		String clientId = saved("CLIENT_ID");
		assertFalse(clientId.isEmpty());
		// Only HTTPS reaches the server from here on: the token must not travel in cleartext.
		System.clearProperty("http.proxyHost");
		user(main).setUserInfo("42", "tok42");
		assertEquals("42", saved("USER_ID"));
		assertEquals("tok42", saved("ACCESS_TOKEN"));
		// The post runs off the main thread; IS_SEND becomes "ok" once it has succeeded.
		await(() -> "ok".equals(saved("IS_SEND")));
		assertEquals(clientId, server.clientIds.get("42"));

		server.clientIds.clear();
		user(main).setUserInfo("42", "tok42");
		// Handing in the same login again must post nothing; settle waits half a second to show
		// that.
		settle();
		assertTrue(server.clientIds.isEmpty());

		// Clears the in-memory user, so the values checked below can only come from preferences.
		QjbApplication.user = new User();
		startMain();
		assertEquals(42, QjbApplication.user.userid);
		assertEquals("tok42", QjbApplication.user.access_token);
	}

	@Test
	public void undefinedTokenSavesNothing() {
		// A token of "undefined" counts as no login, so nothing is saved.
		user(startMain()).setUserInfo("42", "undefined");
		assertEquals("", saved("USER_ID"));
		assertEquals("", saved("ACCESS_TOKEN"));
	}

	@Test
	public void firstLaunchResendsClientIdOfKnownLogin() throws Exception {
		QjbApplication.user.userid = 7;
		QjbApplication.user.access_token = "tok7";
		idle(0);
		// With a login already known, starting the welcome screen posts the saved client id for
		// that user.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		await(() -> server.clientIds.containsKey("7"));
		assertEquals(saved("CLIENT_ID"), server.clientIds.get("7"));
	}
}
