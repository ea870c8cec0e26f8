/*
 * Shows a confirm or cancel dialog built from a layout resource: confirm finishes the owning
 * activity and ends the process, and cancel only closes the dialog. Each constructor stores the
 * context and casts it to Activity, so the context passed in must be an Activity.
 */
package com.dorrero.client.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrero.client.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

	private Button confirmBtn, cancelBtn;
	Context context;
	int layoutRes;
	Activity mActivity;

	public ExitDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes = R.layout.custom_exit_dialog;
		// The cast happens at construction, so a context that is not an Activity fails with
		// ClassCastException before the dialog is ever shown.
		mActivity = (Activity)context;
	}

	public ExitDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		layoutRes = resLayout;
		mActivity = (Activity)context;
	}

	public ExitDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
		mActivity = (Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whatever layout is used must contain buttons with the ids confirm_btn and cancel_btn,
		// because both are used without null checks.
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			mActivity.finish();
			System.exit(0);
			break;
		case R.id.cancel_btn:
			this.dismiss();

			break;
		default:
			break;
		}

	}
}
