/*
 * Calls MainActivity's share, location and scan JavaScript bridges through the interfaces
 * registered on its WebView, and checks which activity each one started and what it loaded into
 * the page.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The page's share, location and scan bridges. */
public class BridgeTest extends AppTestBase {
	/**
	 * The start page with the default coordinate that MainActivity loads when no fix is known;
	 * comparing against it shows that nothing else was loaded.
	 */
	private static final String HOME = "https://m.shop.example/?trk=app_android&coordinate=31.204306,121.455022";

	private static void share(MainActivity main, String json) {
		((MainActivity.shareObject) page(main).getJavascriptInterface("android_share")).share(json);
	}

	private static void locate(MainActivity main) {
		((MainActivity.locationObject) page(main).getJavascriptInterface("android_location")).locate();
		// Runs the main-thread work that the bridge posted, so the page load it triggers can be
		// seen.
		idle(0);
	}

	private static void scan(MainActivity main) throws Exception {
		((MainActivity.scanQRCodeObject) page(main).getJavascriptInterface("android_scan")).scanQRCode();
		// The scan bridge starts an activity for a result; this runs that activity and returns its
		// result to main.
		runForResult(main);
	}

	@Test
	public void shareHandsOnToTheShareSheet() {
		MainActivity main = startMain();
		share(main, "{\"sharetitle\":\"好物推荐\",\"sharedesc\":\"快来看看\",\"shareimage\":\"http://m.shop.example/a.png\","
				+ "\"shareurl\":\"http://m.shop.example/item/7\"}");
		// The started intent is a chooser that wraps the ACTION_SEND being shared.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好物推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("快来看看"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.shop.example/item/7"));
		// After sharing, the page is told the outcome through share_result('1').
		assertEquals("javascript:share_result('1')", page(main).getLastLoadedUrl());
	}

	@Test
	public void shareWithoutTitleSharesNothing() {
		MainActivity main = startMain();
		// Without sharetitle, nothing is started and the page stays on the start page.
		share(main, "{\"sharedesc\":\"快来看看\"}");
		assertNull(nextStarted());
		assertEquals(HOME, page(main).getLastLoadedUrl());
	}

	@Test
	public void locateWithNetworkFixSavesAndSetsIt() {
		MainActivity main = startMain();
		networkFix(39.5, 116.25);
		locate(main);
		assertEquals("javascript:setCoordinate('39.5,116.25')", page(main).getLastLoadedUrl());
		// The saved fix is also reported as JSON, with both values as strings.
		assertEquals("{\"latitude\":\"39.5\",\"lontitude\":\"116.25\"}", main.toLocationJson());
	}

	@Test
	public void locateWithoutFixGivesZeros() {
		MainActivity main = startMain();
		locate(main);
		// With no fix at all, the page is given 0,0.
		assertEquals("javascript:setCoordinate('0,0')", page(main).getLastLoadedUrl());
	}

	@Test
	public void scanGivesThePageTheCodesText() throws Exception {
		MainActivity main = startMain();
		// A 240x240 QR code whose text contains quotes is drawn black on white and saved as
		// camera.png in the app's external files directory, where the scan is expected to read it.
		BitMatrix code = new QRCodeWriter().encode("SKU \"42\"", BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage frame = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				frame.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ImageIO.write(frame, "png", new File(main.getExternalFilesDir(null), "camera.png"));
		scan(main);
		// The quotes come back escaped inside a double-quoted JavaScript string.
		assertEquals("javascript:setScanQRCode(\"SKU \\\"42\\\"\")", page(main).getLastLoadedUrl());
	}

	@Test
	public void scanWithNothingInViewGivesThePageNothing() throws Exception {
		MainActivity main = startMain();
		scan(main);
		// When there is no readable code, the page is not called.
		assertEquals(HOME, page(main).getLastLoadedUrl());
	}
}
