/*
 * Two-button prompt whose title and message come from the constructor: cancel closes it, and
 * confirm closes it and then tells the listener with the id btnSelectDialogDetermine. In onCreate
 * the views are looked up in the inflated container, filled with text, and given their click
 * handlers after setContentView.
 */
package com.dorrero.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrero.client.R;

public class SelectUpdateDialog extends Dialog {

	 TextView mTvSelectDialogTitle, mTvSelectDialogContent;
	 Button mBtnSelectDialogCancel, mBtnSelectDialogDetermine;
	 SelectDialogButtonListener listener;
	 Context context;
	 /**
	  * Only the four-argument constructor sets title, content and listener; the other constructors
	  * leave them null.
	  */
	 String title, content;
	public SelectUpdateDialog(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public SelectUpdateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SelectUpdateDialog(Context pContext, String pTitle,
			String pContent, SelectDialogButtonListener pListener) {
		super(pContext,R.style.SelectDialogStyle);
		context = pContext;
		content = pContent;
		title = pTitle;
		listener = pListener;}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View container = getLayoutInflater().inflate(R.layout.dialog_select_update, null);
		mTvSelectDialogTitle = (TextView) container.findViewById(R.id.tvSelectDialogTitle);
		mTvSelectDialogContent = (TextView) container.findViewById(R.id.tvSelectDialogContent);
		mBtnSelectDialogCancel = (Button) container.findViewById(R.id.btnSelectDialogCancel);
		mBtnSelectDialogDetermine = (Button) container.findViewById(R.id.btnSelectDialogDetermine);
		mTvSelectDialogTitle.setText(title);
		mTvSelectDialogContent.setText(content);
		setContentView(container);
		initButtonListener();
	}
	void initButtonListener(){
		mBtnSelectDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnSelectDialogDetermine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is called without a null check, so confirm must only be pressed on
				// a dialog built with the four-argument constructor. dismiss runs first, so the
				// dialog is already closing when the callback runs.
				listener.checkButton(R.id.btnSelectDialogDetermine);
			}
		});
	}
	
	public interface SelectDialogButtonListener {
		void checkButton(int id);
	}
	
}
