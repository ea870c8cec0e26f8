/*
 * Lets the user take a photo, pick from the album or cancel. Both choice handlers report the
 * chosen button id to the listener and then dismiss, while cancel only dismisses and never calls
 * the listener.
 */
package com.dorrero.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorrero.client.R;

public class SelectPictureDialog extends Dialog {

	 @ViewInject(R.id.btnTakePhoto)
	 Button mBtnTakePhoto;
	 @ViewInject(R.id.btnSelectFromAlbum)
	 Button mBtnSelectFromAlbum;
	 @ViewInject(R.id.btnCancel)
	 Button mBtnCancel;
	 /**
	  * Only the third constructor sets this. The others leave it null, which the click handlers
	  * check before calling it.
	  */
	 SelectPictureDialogButtonListener listener;
	
	public SelectPictureDialog(Context context) {
		super(context);
		
	}
	
	public SelectPictureDialog(Context context, int theme) {
		super(context, theme);
		
	}

	public SelectPictureDialog(Context context, SelectPictureDialogButtonListener listener){
		super(context, R.style.SelectPictureDialogStyle);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View container = getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
		setContentView(container);
		// xUtils binds the @ViewInject fields and @OnClick methods to views inside container. It
		// must therefore run after inflation, and the ids must exist in dialog_select_picture.
		ViewUtils.inject(this, container);
	}
	
	@OnClick(R.id.btnTakePhoto)
	void clickTakePhoto(View view) {
		if (listener != null) {
			listener.checkButton(R.id.btnTakePhoto);
		}
		this.dismiss();
	}
	
	@OnClick(R.id.btnSelectFromAlbum)
	void clickSelectFromAlbum(View view) {
		if (listener != null) {
			listener.checkButton(R.id.btnSelectFromAlbum);
		}
		this.dismiss();
	}
	
	@OnClick(R.id.btnCancel)
	void clickCancel(View view) {
		this.dismiss();
	}
	
	public interface SelectPictureDialogButtonListener {
		void checkButton(int id);
	}
	
}
