/*
 * Keeps at most one progress dialog open through static state, and closes it on its own after
 * about three seconds, or earlier through dismissProgressDialog. A show call made while one is
 * already open is ignored.
 */
package com.dorrero.client.common.dialog;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ProgressUtil {
	private static ProgressDialog progressDialog;
	private static Handler handler = new Handler();
	private static int runCount = 0;
	private static Runnable runnable = null;
	public static void showProgressDialog(Context context, String msg) {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context, msg);
			progressDialog.show();
			runCount = 0;
			Log.d("show...", "" + runCount);
			runnable = new Runnable()
			{
				@Override
				public void run()
				{
					// The first run comes one second after show and sees runCount 0, so it reposts
					// itself for two seconds and sets runCount to 1. The second run then
					// dismisses, about three seconds in all.
					if (runCount > 0)
					{
						handler.removeCallbacks(this);
						dismissProgressDialog();
						return;
					}
					handler.postDelayed(this, 2000);
					runCount++;
					Log.d("run...", "" + runCount);
				}
			};
			handler.postDelayed(runnable, 1 * 1000);
		}
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
				runnable = null;
			}
			progressDialog.closeDialog();
			progressDialog = null;
		}
	}
}
