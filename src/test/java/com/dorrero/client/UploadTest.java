/*
 * Drives the picture upload that the web page asks for through its android_upload JavaScript
 * interface. The path runs through the chooser dialog, the album or camera result, the crop and
 * the upload. The page gets its answer as a javascript:setPictureUrl url. The album and camera
 * tests both expect the same upload address. An empty JSON request must end with an empty url. A
 * minimal ContentProvider registered under the authority media answers the scan call that the
 * camera path makes.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class UploadTest extends AppTestBase {
	/**
	 * Started afresh before each test; choose, answer and uploadFromAlbum all read from this
	 * activity and its web page.
	 */
	private MainActivity main;

	@Before
	public void startWithAlbumFolder() {
		// The crop folder is created before the activity starts; mkdirs leaves an existing folder
		// as it is.
		new File(MainActivity.CROPPED_IMAGE_FILE_PATH).mkdirs();
		main = startMain();
	}

	/**
	 * Calls the page's upload hook directly with the JSON request, then clicks the given button in
	 * the dialog that the hook shows; the button id picks album or camera.
	 */
	private void choose(String json, int button) {
		((MainActivity.uploadObject) page(main).getJavascriptInterface("android_upload")).upload(json);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static File picture(File file, String format) throws Exception {
		// A blank 300 by 200 picture; the album test expects the uploaded result to be 200 by 200.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), format, file);
		return file;
	}

	/** The page asks for a picture, the album returns one, and the crop hands it on to the upload. */
	private String uploadFromAlbum(String json) throws Exception {
		choose(json, R.id.btnSelectFromAlbum);
		// Robolectric records the pick rather than opening an album, so the test feeds the result
		// back itself.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File album = picture(new File(main.getCacheDir(), "album.png"), "png");
		// The chosen picture comes back as a file Uri in the result's data.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		runForResult(main);
		return answer();
	}

	private String answer() throws Exception {
		// The upload completes later, so the test waits until the page's last loaded url is the
		// setPictureUrl call and returns it whole.
		await(() -> page(main).getLastLoadedUrl().startsWith("javascript:setPictureUrl("));
		return page(main).getLastLoadedUrl();
	}

	@Test
	public void albumPictureIsCroppedSquareAndUploaded() throws Exception {
		// The address ends in 1.jpg even though the request named head.jpg.
		assertEquals("javascript:setPictureUrl('http://upload.shop.example/pictures/shop/1.jpg')", uploadFromAlbum("{\"domain\":\"shop\",\"imagename\":\"head.jpg\"}"));
		// Reading the picture back from its address checks that the uploaded image is a 200 by 200
		// square.
		BufferedImage uploaded = ImageIO.read(new URL("http://upload.shop.example/pictures/shop/1.jpg"));
		assertEquals(200, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
	}

	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws Exception {
		// The provider is registered before the camera button is pressed, so the camera path finds
		// something under the authority media.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		choose("{\"domain\":\"shop\",\"imagename\":\"head.jpg\"}", R.id.btnTakePhoto);
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture is imitated by writing a jpg at the EXTRA_OUTPUT path that the app put in
		// its intent.
		picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "jpg");
		// The result carries no data intent, so the app must take the photo from the path it
		// chose.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		runForResult(main);
		assertEquals("javascript:setPictureUrl('http://upload.shop.example/pictures/shop/1.jpg')", answer());
	}

	/** The phone's media provider, as far as a camera intent needs it: a scanned file keeps its file Uri. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Any method gets a Bundle with the file Uri of the path in arg under EXTRA_STREAM; method
		 * and extras are ignored. A null arg would make new File throw.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		/**
		 * Queries, inserts, deletes and updates do nothing: a query gives null and a change
		 * reports 0 rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void refusedUploadGivesEmptyUrl() throws Exception {
		// A request with no fields still gets an answer, with an empty string as the url.
		assertEquals("javascript:setPictureUrl('')", uploadFromAlbum("{}"));
	}
}
