/*
 * Non-cancelable spinner with a fixed message; closeDialog dismisses it only while it is showing,
 * so extra calls do nothing.
 */
package com.dorrero.client.common.dialog;

import android.content.Context;

/**
 * Spinner dialog showing one message.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		setCancelable(false);
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
