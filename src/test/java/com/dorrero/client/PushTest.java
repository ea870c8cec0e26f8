/*
 * Sends push broadcasts that carry a payload and checks the custom notification with id 1000: a
 * JSON payload shows its msg and opens its url on tap, plain text is shown as it is, and the clear
 * action removes the notification.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	private void push(String payload) {
		// The broadcast is limited to this app's package, the way the push receiver gets it; the
		// payload travels as bytes.
		app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		idle(0);
	}

	private View shown() {
		// Builds the notification's custom view, so its text and its click target can be read.
		return notifications.getNotification(1000).contentView.apply(app, null);
	}

	private String shownText() {
		return ((TextView) shown().findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void payloadNotificationOpensItsUrlAndIsCancelled() throws Exception {
		push("{\"msg\":\"限时特卖\",\"url\":\"http://m.shop.example/sale\"}");
		assertEquals("限时特卖", shownText());
		shown().findViewById(R.id.rlNotify).performClick();
		MainActivity main = launch(nextStarted());
		// The opened url gets the default coordinate appended, and the tap cancels the
		// notification.
		assertEquals("http://m.shop.example/sale?coordinate=31.204306,121.455022", page(main).getLastLoadedUrl());
		assertNull(notifications.getNotification(1000));
	}

	@Test
	public void plainPayloadIsShownAsItIs() {
		push("今日上新");
		assertEquals("今日上新", shownText());
	}

	@Test
	public void clearActionCancelsTheNotification() {
		push("今日上新");
		app.sendBroadcast(new Intent("com.meishangmen.meiup.receiver.CLEAR_NOTIFY_ACTION").setPackage(app.getPackageName()));
		idle(0);
		assertNull(notifications.getNotification(1000));
	}
}
