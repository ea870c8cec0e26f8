/*
 * Unbound service: each start command runs the download on a new thread, then posts back to the
 * main looper, which opens the package installer on the file or shows a failure toast, and stops
 * the service in both cases.
 */
package com.dorrero.client.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dorrero.client.common.HostAddress;
import com.dorrero.client.common.QjbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK off the main thread, then opens the installer on it.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Bound to the main looper, so the toast and startActivity run on the main thread rather
		// than on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Needed to start an activity from a service context, which has no
							// task of its own.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							QjbUtils.showShortToast(DownloadService.this, "下载失败!");
						}
						stopSelf();
					}
				});
			}
		}).start();
		// The system does not restart the service after killing it, so an interrupted download is
		// dropped.
		return START_NOT_STICKY;
	}

	private File download() {
		// Fixed name in the app's external downloads directory, so each download overwrites the
		// previous one.
		File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "dorrero.apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(HostAddress.G_APK_URL).openConnection();
			// Any status other than 200 is a failure and gives null, just like an IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
