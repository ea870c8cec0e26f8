/*
 * Decodes the picture named by the intent's data, cuts the largest centred area with the requested
 * aspect, scales it if asked, and writes it as a JPEG at quality 90 to the EXTRA_OUTPUT uri,
 * reporting RESULT_OK only after the write.
 */
package com.dorrero.client.common.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at the intent's data to aspectX:aspectY around its centre, scales it to
 * outputX x outputY when given, and writes it as a JPEG to EXTRA_OUTPUT.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Set first, so an undecodable picture or an IOException ends as cancelled.
		setResult(RESULT_CANCELED);
		try {
			InputStream in = getContentResolver().openInputStream(intent.getData());
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			if (source != null) {
				int width = source.getWidth();
				int height = source.getHeight();
				int aspectX = intent.getIntExtra("aspectX", 0);
				int aspectY = intent.getIntExtra("aspectY", 0);
				if (aspectX > 0 && aspectY > 0) {
					// Compares width/height with aspectX/aspectY without dividing: a 400x300
					// picture at 1:1 gives 400 > 300, so width becomes 300 and the crop starts at
					// x 50, y 0.
					if (width * aspectY > height * aspectX) {
						width = height * aspectX / aspectY;
					} else {
						height = width * aspectY / aspectX;
					}
				}
				// The offsets centre the crop; integer division leaves an odd spare pixel on the
				// right or bottom.
				Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
						(source.getHeight() - height) / 2, width, height);
				int outputX = intent.getIntExtra("outputX", 0);
				int outputY = intent.getIntExtra("outputY", 0);
				// Both outputs must be positive; otherwise the cropped size is kept.
				if (outputX > 0 && outputY > 0) {
					cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
				}
				OutputStream out = getContentResolver().openOutputStream(output);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
