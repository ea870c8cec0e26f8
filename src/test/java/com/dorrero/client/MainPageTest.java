/*
 * Checks MainActivity's WebView handling: the start page and its coordinate, link routing, the
 * progress dialog and its timeout, offline handling, page navigation, the back key and exit
 * dialog, blocking of foreign pages and geolocation, and the server prompt.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrero.client.common.dialog.ExitDialog;
import com.dorrero.client.common.dialog.ProgressDialog;
import com.dorrero.client.common.dialog.SelectPictureDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainPageTest extends AppTestBase {

	/**
	 * Calls the WebView client's link hook the way the WebView would for a clicked link.
	 */
	private static void link(MainActivity main, String url) {
		WebView view = main.findViewById(R.id.wvMain);
		page(main).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/**
	 * Passes a JSON method and url to the page's navigation bridge.
	 */
	private static void navigate(MainActivity main, String json) {
		((MainActivity.navigationObject) page(main).getJavascriptInterface("android_navigate")).navigation(json);
	}

	/**
	 * Sends both key down and key up, so the activity sees a full press whichever event it acts
	 * on.
	 */
	private static void press(MainActivity main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void loadsHomeHidesSplashAndFollowsLinks() {
		MainActivity main = startMain();
		// Default coordinate, because no fix exists yet.
		assertEquals("https://m.shop.example/?trk=app_android&coordinate=31.204306,121.455022", page(main).getLastLoadedUrl());
		// Progress at 100 hides the splash image.
		page(main).getWebChromeClient().onProgressChanged(main.findViewById(R.id.wvMain), 100);
		assertEquals(View.GONE, main.findViewById(R.id.imgvwMain).getVisibility());

		// tel links go to the dialer as ACTION_VIEW instead of loading in the page.
		link(main, "tel:4008001234");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// Web links load in the page and show the progress dialog until onPageFinished.
		link(main, "http://m.shop.example/item/7");
		assertEquals("http://m.shop.example/item/7", page(main).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		page(main).getWebViewClient().onPageFinished(main.findViewById(R.id.wvMain), "http://m.shop.example/item/7");
		assertFalse(progress.isShowing());
	}

	@Test
	public void homeCarriesTheKnownFix() {
		// A fix that is known before the activity starts goes into the start page's coordinate.
		networkFix(22.5, 113.75);
		assertEquals("https://m.shop.example/?trk=app_android&coordinate=22.5,113.75", page(startMain()).getLastLoadedUrl());
	}

	@Test
	public void progressDialogClosesByItselfAfterThreeSeconds() {
		MainActivity main = startMain();
		link(main, "http://m.shop.example/cart");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Still open at 2.5 s but closed by 3.1 s, so the timeout lies between those two times.
		idle(2500);
		assertTrue(progress.isShowing());
		idle(600);
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineShowsToastAndLoadsNothing() {
		// With no active network, both the start and a clicked link show the offline toast, and
		// the page keeps its start page.
		goOffline();
		MainActivity main = startMain();
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		link(main, "http://m.shop.example/cart");
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
		assertTrue(page(main).getLastLoadedUrl().startsWith("https://m.shop.example/?trk=app_android"));
	}

	@Test
	public void navigationGoesBackForwardAndHome() {
		MainActivity main = startMain();
		ShadowWebView web = page(main);
		// Two history entries let back and forward each happen once.
		web.pushEntryToHistory("http://m.shop.example/item/1");
		web.pushEntryToHistory("http://m.shop.example/item/2");
		navigate(main, "{\"method\":\"back\",\"url\":\"\"}");
		navigate(main, "{\"method\":\"forward\",\"url\":\"\"}");
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		navigate(main, "{\"method\":\"home\",\"url\":\"\"}");
		// home loads the start page without the coordinate parameter.
		assertEquals("https://m.shop.example/?trk=app_android", web.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackThenAsksToExit() {
		MainActivity main = startMain();
		// A volume key is pressed before back; the single goBack checked below shows that only the
		// back key goes back.
		press(main, KeyEvent.KEYCODE_VOLUME_UP);
		page(main).setCanGoBack(true);
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(1, page(main).getGoBackInvocations());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);

		page(main).setCanGoBack(false);
		// With no history left, back shows the exit dialog; cancel closes it and the activity
		// stays open.
		press(main, KeyEvent.KEYCODE_BACK);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		exit.findViewById(R.id.cancel_btn).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void exitAndPictureDialogsWorkWithoutLayoutOrListener() {
		MainActivity main = startMain();
		// Built directly, with no listener set, to show that both dialogs still work and that take
		// photo closes the picker.
		ExitDialog exit = new ExitDialog(main);
		exit.show();
		assertNotNull(exit.findViewById(R.id.confirm_btn));
		SelectPictureDialog picker = new SelectPictureDialog(main);
		picker.show();
		picker.findViewById(R.id.btnTakePhoto).performClick();
		assertFalse(picker.isShowing());
	}

	@Test
	public void foreignPagesAreStoppedAndGetNoLocation() {
		// A pushed notify_url outside the shop is not loaded; the start page is loaded in its
		// place.
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notify_url", "http://evil.example/");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
		assertTrue(page(main).getLastLoadedUrl().startsWith("https://m.shop.example/"));
		// Starting a foreign page shows the not-allowed toast.
		page(main).getWebViewClient().onPageStarted(main.findViewById(R.id.wvMain), "http://evil.example/", null);
		assertEquals("链接不允许访问!", ShadowToast.getTextOfLatestToast());
		boolean[] allowed = new boolean[2];
		// The geolocation prompt denies the foreign origin and grants the shop's.
		page(main).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://evil.example", (origin, allow, retain) -> allowed[0] = allow);
		page(main).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.shop.example", (origin, allow, retain) -> allowed[1] = allow);
		assertFalse(allowed[0]);
		assertTrue(allowed[1]);
	}

	@Test
	public void promptsLoadsTheEnteredServer() {
		MainActivity main = startMain();
		// The prompt is prefilled with an address; confirming it loads that address with trk
		// appended after "?".
		main.prompts(main);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = dialog.findViewById(R.id.editTextDialogUserInput);
		assertEquals("http://test.shop.example/", input.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("http://test.shop.example/?trk=app_android", page(main).getLastLoadedUrl());

		main.prompts(main);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("http://test.shop.example/?a=1");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("http://test.shop.example/?a=1&trk=app_android", page(main).getLastLoadedUrl());
	}
}
