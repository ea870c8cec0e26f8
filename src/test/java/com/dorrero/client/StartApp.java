package com.dorrero.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorrero.client.common.dialog.SelectUpdateDialog;
import com.dorrero.client.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the launcher activity under Robolectric, with the shop's server
 * stand-in, as a new user meets it: launch, let time pass, press skip on the guide.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch(new Intent(Intent.ACTION_MAIN).setClassName("com.dorrero.client", WelcomeActivity.class.getName()));
		System.out.println("screen: " + screen.getClass().getSimpleName());
		idle(1000);
		screen = launch(nextStarted());
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("press: " + ((TextView) screen.findViewById(R.id.skip)).getText());
		screen.findViewById(R.id.skip).performClick();
		screen = launch(nextStarted());
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("page: " + page(screen).getLastLoadedUrl());
		await(() -> ShadowDialog.getLatestDialog() instanceof SelectUpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + ((TextView) update.findViewById(R.id.tvSelectDialogTitle)).getText()
				+ " / " + ((TextView) update.findViewById(R.id.tvSelectDialogContent)).getText());
	}
}
