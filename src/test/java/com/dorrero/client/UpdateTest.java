/*
 * Checks the update prompt that appears once the main screen starts. The dialog must show the
 * server's changelog. Confirming starts the download service, whose finished file reaches an
 * install intent; cancelling closes the dialog and starts no service. When the server's version is
 * 1.0, or its reply is empty, no prompt appears. Each test changes the shared server data before
 * calling startMain, and the tests that need the dialog wait for it with await.
 */
package com.dorrero.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorrero.client.common.dialog.SelectUpdateDialog;
import com.dorrero.client.common.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateTest extends AppTestBase {

	/**
	 * Starts the main screen and waits until the latest dialog is a SelectUpdateDialog, then
	 * returns that dialog so a test can read or click it.
	 */
	private static Dialog updateDialog() throws Exception {
		startMain();
		await(() -> ShadowDialog.getLatestDialog() instanceof SelectUpdateDialog);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		Dialog dialog = updateDialog();
		// The dialog body must be exactly the changelog string the server holds.
		assertEquals(server.data.getString("changelog"), ((TextView) dialog.findViewById(R.id.tvSelectDialogContent)).getText().toString());
		dialog.findViewById(R.id.btnSelectDialogDetermine).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric only records the startService call, so the test builds and starts the
		// service by hand from the captured intent.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		// The download finishes later, so the test waits until an activity start is recorded and
		// then takes it as the install intent.
		await(() -> peekStarted() != null);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must match, byte for byte, the apk under
		// stubs/server/data.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/dorrero.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void cancelClosesTheDialog() throws Exception {
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.btnSelectDialogCancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling must leave no recorded service start, so nothing is downloaded.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void newestVersionGetsNoDialog() throws Exception {
		// With the server's version set to 1.0, no update dialog may appear, so 1.0 must not count
		// as newer than the installed app.
		server.data.put("version", "1.0");
		startMain();
		settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof SelectUpdateDialog);
	}

	@Test
	public void emptyReplyGetsNoDialog() throws Exception {
		// Every request now gets an empty body, and the app must show no update dialog rather than
		// a broken one.
		answerEverythingWith("");
		startMain();
		settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof SelectUpdateDialog);
	}
}
