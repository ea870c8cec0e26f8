/*
 * Checks the launch screen's two paths and their timing. On the first launch it stores a location
 * fix and opens the guide after about a second. On later launches it loads the advert, shows the
 * jump button, and opens the main screen three to five seconds after that. An empty or non-JSON
 * banner reply opens the main screen at once, and a stopped server opens it after at least a
 * second. Pressing back during the wait opens nothing. The tests move time with idle and read
 * started activities with nextStarted and peekStarted.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.welcome.GuideActivity;
import com.dorrero.client.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeTest extends AppTestBase {

	/**
	 * Clearing IS_FIRST_IN in the app's shared preferences before building the activity sends it
	 * down the advert path rather than the guide.
	 */
	private static WelcomeActivity laterLaunch() {
		QjbApplication.sharedPreferences.saveBoolean("IS_FIRST_IN", false);
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void firstLaunchLocatesAndOpensGuideAfterOneSecond() {
		// The network fix must come back as latitude and longitude joined by a comma: 30.5 and
		// 114.25 give "30.5,114.25".
		networkFix(30.5, 114.25);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals("30.5,114.25", QjbApplication.locationService.getCoordinate());
		// Nothing is started at 900 ms and the guide is started at 1000 ms, which puts the delay
		// above 900 ms and at most 1000 ms.
		idle(900);
		assertNull(nextStarted());
		idle(100);
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bannerShowsAdvertThenJumpButtonThenMain() throws Exception {
		WelcomeActivity welcome = laterLaunch();
		ImageView advert = welcome.findViewById(R.id.iv_advertise);
		View jump = welcome.findViewById(R.id.btnJump);
		// The advert and the button arrive later, so the timing is counted from when both are
		// shown.
		await(() -> advert.getDrawable() != null && jump.getVisibility() == View.VISIBLE);
		// Nothing is started after 3000 ms and the main screen is started after 5000 ms in all.
		idle(3000);
		assertNull(nextStarted());
		idle(2000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void jumpButtonOpensMainOnce() throws Exception {
		WelcomeActivity welcome = laterLaunch();
		View jump = welcome.findViewById(R.id.btnJump);
		await(() -> jump.getVisibility() == View.VISIBLE);
		jump.performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Six more seconds bring no second start, so the pending timed jump must not also open the
		// main screen after a click.
		idle(6000);
		assertNull(nextStarted());
	}

	@Test
	public void emptyBannerListOpensMainAtOnce() throws Exception {
		// Emptying the server's banner array leaves no advert, and the main screen must open
		// without the timed wait.
		server.data.getJSONArray("banners").clear();
		laterLaunch();
		await(() -> peekStarted() != null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void advertReplyThatIsNotJsonOpensMainAtOnce() throws Exception {
		// Every reply becomes an HTML error page, which must send the app straight on rather than
		// stop it.
		answerEverythingWith("<html>502 Bad Gateway</html>");
		laterLaunch();
		await(() -> peekStarted() != null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverDownOpensMainAfterOneSecond() throws Exception {
		server.stop();
		long launched = SystemClock.uptimeMillis();
		laterLaunch();
		// With the server stopped, the test advances the clock 50 ms at a time until an activity
		// is started, then requires at least 1000 ms of uptime since launch.
		await(() -> {
			idle(50);
			return peekStarted() != null;
		});
		assertTrue(SystemClock.uptimeMillis() - launched >= 1000);
		assertNotNull(nextStarted());
	}

	@Test
	public void backCancelsThePendingJump() {
		goOffline();
		WelcomeActivity welcome = laterLaunch();
		// Back during the wait finishes the activity, and six seconds later still nothing has been
		// opened.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(6000);
		assertNull(nextStarted());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void backBeforeTheAdvertArrivesOpensNothing() throws Exception {
		WelcomeActivity welcome = laterLaunch();
		// Back comes before the advert is handled; the test expects that a reply arriving
		// afterwards opens nothing.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		idle(6000);
		assertNull(nextStarted());
	}
}
