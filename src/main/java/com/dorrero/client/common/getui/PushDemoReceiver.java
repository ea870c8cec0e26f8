/*
 * Turns push broadcasts into a status-bar notification and records the push client id. An intent
 * whose action matches the clear action, ignoring case, cancels the shown notification. Any other
 * intent is dispatched on its integer "action" extra: a payload becomes a custom notification that
 * opens MainActivity on tap, and a client id is saved. All notifications share one id, so each new
 * one replaces the last.
 */
package com.dorrero.client.common.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorrero.client.R;
import com.dorrero.client.common.Constants;
import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.common.QjbUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();
	private static final String CLEAR_NOTIFY_ACTION = "com.meishangmen.meiup.receiver.CLEAR_NOTIFY_ACTION";
	private static int NOTIFY_ID = 1000;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("", intent.getAction());
		if (CLEAR_NOTIFY_ACTION.equalsIgnoreCase(intent.getAction())) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFY_ID);
		} else {
			// Intents other than the clear action must carry extras, since bundle is used here
			// without a null check.
			switch (bundle.getInt("action")) {
			// push message payload
			case 10001:
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// The bytes are decoded with the platform default charset.
					String data = new String(payload);
					String content = data;
					String url = "";

					// Only text containing both quoted keys is parsed as JSON. For example,
					// {"msg":"Hi","url":"x"} shows "Hi" and passes "x" on, while plain text Hello
					// is shown as is. If parsing fails, content keeps the raw text.
					if (data.contains("\"msg\"") && data.contains("\"url\"")) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							content = jsonObject.getString("msg");
							url = jsonObject.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// An empty message, such as a msg of "", posts nothing.
					if (!TextUtils.isEmpty(content)) {
						// notify.
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification nf = new Notification();
						nf.icon = R.mipmap.push;
						nf.tickerText = content;
						nf.when = System.currentTimeMillis();
						nf.defaults = Notification.DEFAULT_SOUND;
						nf.flags = Notification.FLAG_AUTO_CANCEL;
						RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);

						remoteViews.setImageViewResource(R.id.iv_head, R.mipmap.push);
						remoteViews.setTextViewText(R.id.tv_content, content);
						remoteViews.setTextViewText(R.id.tv_timestamp, QjbUtils.dateToString(QjbUtils.today()));

						Intent appIntent = new Intent(CLEAR_NOTIFY_ACTION);
						appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// The target is <package>.MainActivity, so the app must declare an
						// activity by that name in its root package.
						appIntent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName()
								+ ".MainActivity"));
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						appIntent.setAction(CLEAR_NOTIFY_ACTION);

						if (!TextUtils.isEmpty(url)) {
							appIntent.putExtra("notify_url", url);
						}
						appIntent.putExtra("notify_id", String.valueOf(NOTIFY_ID));

						// The request code is taken from uptime and cut to int. This gives each
						// notification its own PendingIntent rather than updating the extras of an
						// earlier one.
						int requestCode = (int) SystemClock.uptimeMillis();
						PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, appIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews.setOnClickPendingIntent(R.id.rlNotify, pendingIntent);

						nf.contentView = remoteViews;
						nm.notify(NOTIFY_ID, nf);
					}
				}
				break;
			// client id assigned
			case 10002:
				String cid = bundle.getString("clientid");
				QjbApplication.sharedPreferences.saveString(Constants.CLIENT_ID, cid);
				break;
			default:
				break;
			}
		}
	}

}
