/*
 * Stand-in for the Getui push SDK (a push service that can't be had here). initialize assigns this
 * install a client id, kept across starts, and broadcasts it as the push service would (extras
 * action 10002 and clientid) to the app's receiver for com.igexin.sdk.action.PUSH. Payloads come
 * from the push server; a broadcast with action 10001 and payload plays it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.PUSH";
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public boolean initialize(Context context) {
		SharedPreferences store = context.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
		String clientId = store.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
		return true;
	}
}
