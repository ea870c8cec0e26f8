/*
 * Stand-in for the zxing camera scanner (a camera device that can't be had here): the picture
 * camera.png in the app's external files folder stands for the camera's frame. Its code, decoded
 * with zxing core, is returned in the extra "result"; nothing found gives RESULT_CANCELED.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		Bitmap frame = BitmapFactory.decodeFile(new File(getExternalFilesDir(null), "camera.png").getPath());
		if (frame != null) {
			int width = frame.getWidth(), height = frame.getHeight();
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			try {
				Result result = new MultiFormatReader().decode(image);
				setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			} catch (NotFoundException e) {
				// no code in the frame
			}
		}
		finish();
	}
}
